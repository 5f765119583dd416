/*
 * Describes a dialog with a type, a title, content text, an image and two optional buttons, all
 * kept private behind getters and setters. Each ButtonBean holds its label text and a jump URL. A
 * null button field leaves that button unset. The nested bean is Serializable too, so the whole
 * dialog can travel in an Intent or Bundle.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Dialog pushed to the room.
 */
public class LiveRoomDialogBean implements Serializable {
    private int type;
    private String title;
    private String content;
    private String img;
    private ButtonBean positiveButton;
    private ButtonBean negativeButton;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ButtonBean getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(ButtonBean positiveButton) {
        this.positiveButton = positiveButton;
    }

    public ButtonBean getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(ButtonBean negativeButton) {
        this.negativeButton = negativeButton;
    }

    /**
     * Must stay Serializable, because serializing the outer bean also writes both button fields.
     */
    public static class ButtonBean implements Serializable {
        private String text;
        private String jumpUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
