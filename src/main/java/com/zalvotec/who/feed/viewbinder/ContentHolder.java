/*
 * Holds a content view and answers position and recycling queries by passing them to its frame
 * holder. Callers must assign the public frameHolder field before using these methods, or they
 * throw NullPointerException.
 */
package com.zalvotec.who.feed.viewbinder;

import android.view.View;

import androidx.annotation.NonNull;

public class ContentHolder {


    public View itemView;
    public FeedFrameBinder.FrameHolder frameHolder;

    public ContentHolder(View itemView) {
        this.itemView = itemView;
    }

    public final int getAdapterPosition() {
        return getFrameHolder().getAdapterPosition();
    }

    public final int getLayoutPosition() {
        return getFrameHolder().getLayoutPosition();
    }

    public final int getOldPosition() {
        return getFrameHolder().getOldPosition();
    }

    @NonNull
    public FeedFrameBinder.FrameHolder getFrameHolder() {
        return frameHolder;
    }

    public final boolean isRecyclable() {
        return getFrameHolder().isRecyclable();
    }

    /**
     * Applies to the whole frame row, not just this content view.
     */
    public final void setRecyclable(boolean recyclable) {
        getFrameHolder().setIsRecyclable(recyclable);
    }
}
