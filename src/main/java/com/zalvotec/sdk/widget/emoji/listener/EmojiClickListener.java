package com.zalvotec.sdk.widget.emoji.listener;

/** A tap on an emoji cell; o is the cell's emoji, null for an empty delete cell. */
public interface EmojiClickListener<T> {

    void onEmojiClick(T o, int actionType, boolean isDelBtn);
}
