package com.zalvotec.sdk.widget.emoji.utils;

import android.widget.EditText;

/** Runs on each text change of an input to turn typed or pasted emoji into image spans. */
public abstract class EmojiFilter {
    public abstract void apply(EditText editText, CharSequence text, int start, int before, int count);
}
