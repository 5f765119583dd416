package com.zalvotec.sdk.widget.emoji.data;

/** One emoji cell: its image resource and the unicode text it inserts. */
public class EmojiBean {
    /** Image resource id. */
    public int icon;
    /** Same value as {@link #icon}; both names are read by callers. */
    public int resId;
    /** Text inserted for the emoji; empty for the delete cell. */
    public String text;

    public EmojiBean(int icon, String text) {
        this.icon = icon;
        this.resId = icon;
        this.text = text;
    }
}
