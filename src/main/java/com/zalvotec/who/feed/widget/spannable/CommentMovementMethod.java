package com.zalvotec.who.feed.widget.spannable;

/**
 * The comment text movement method of the feed: highlights the tapped name or topic while it is
 * pressed (see the voice room's {@link com.zalvotec.who.voiceroom.widget.CommentMovementMethod}).
 * {@link #backgroundResId} is the background a comment line gets back after a long press.
 */
public class CommentMovementMethod extends com.zalvotec.who.voiceroom.widget.CommentMovementMethod {

    public static int backgroundResId = transparentBgId;

    public CommentMovementMethod(int clickableSpanBgColorId, int textViewBgColorId) {
        super(clickableSpanBgColorId, textViewBgColorId);
    }
}
