package com.zalvotec.sdk.widget.emoji.utils;

import android.content.Context;
import android.text.Spannable;

import com.zalvotec.sdk.widget.emoji.EmojiconHandler;
import com.zalvotec.sdk.widget.emoji.EmojiconSpan;

/** Turns the emoji of a text into image spans for display. */
public final class EmojiDisplay {
    private EmojiDisplay() {
    }

    /**
     * @param spannable text to decorate (returned)
     * @param content   the plain text the spannable was built from (not read)
     * @param fontSize  image size in px, normally the TextView's font height
     */
    public static Spannable displayEmoji(Context context, Spannable spannable, String content, int fontSize) {
        EmojiconHandler.addEmojis(context, spannable, fontSize, EmojiconSpan.ALIGN_BOTTOM, fontSize);
        return spannable;
    }
}
