/*
 * Holds the action type value that emoji cells report with each tap.
 */
package com.zalvotec.sdk.widget.emoji.data;

public final class EmojiConstants {
    public static final int EMOJI_TYPE_DEFAULT = 0;

    private EmojiConstants() {
    }
}
