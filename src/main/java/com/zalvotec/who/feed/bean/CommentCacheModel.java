/*
 * Serializable holder for cached comment data: image URL, text, a count and an audio recorder.
 */
package com.zalvotec.who.feed.bean;

import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;

import java.io.Serializable;

public class CommentCacheModel implements Serializable{

    public String imageUrl;
    public String content;
    public int count;

    public AudioRecoder audioRecoder;
}
