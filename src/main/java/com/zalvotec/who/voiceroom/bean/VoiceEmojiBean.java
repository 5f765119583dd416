/*
 * Pairs an emoji animation url with the uid that sent it.
 */
package com.zalvotec.who.voiceroom.bean;

public class VoiceEmojiBean {

    /**
     * 表情svga的url
     */
    public String svgaUrl;

    /**
     * 发出表情的uid
     */
    public String fromUid;

}
