package com.zalvotec.sdk.widget.emoji.listener;

import android.view.ViewGroup;

import com.zalvotec.sdk.widget.emoji.adapter.EmojiAdapter;

/** Binds one emoji cell: its image and its click handling. */
public interface EmojiDisplayListener<T> {

    void display(int position, ViewGroup parent, EmojiAdapter.ViewHolder holder, T object, boolean isDelBtn);
}
