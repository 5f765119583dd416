/*
 * Data holder for a play list of audio entries, each with source ids, image and audio URLs,
 * length, type, like flag and a list of action buttons carrying an image, toast text and action
 * code.
 */
package com.zalvotec.who.feed.widget.floatview.play.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 播放列表
 */
@Keep
public class PlayListModel {

    public List<PlayList> playList;

    @Keep
    public class PlayList {
        public String id;
        public String sourceId;
        public String sourceType;
        public String sourceOwnerId;
        public String iconImgUrl;
        public String audioUrl;
        public String feedId;
        public String commentId;
        public int audioLength;
        public int type;
        public int likeFlag;
        public List<Button> buttons;
    }

    @Keep
    public class Button {
        public String opt;
        public String imgUrl;
        public String toast;
        public int action;
    }
}
