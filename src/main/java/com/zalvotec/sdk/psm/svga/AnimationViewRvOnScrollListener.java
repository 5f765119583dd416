/*
 * Starts and stops animated item views in a RecyclerView as scrolling changes. Items mark their
 * animated views with one of the configured tags. Each onScrolled call records whether the last
 * movement was mostly horizontal or vertical, and a scroll state change acts only when that
 * direction matches the configured orientation. Going idle plays every tagged view whose
 * shouldPlay holds, capping its loop count, while dragging or settling stops every tagged view.
 */
package com.zalvotec.sdk.psm.svga;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 *  实现RecyclerView动画资源的自动播放和停止
 *
 */
@SuppressWarnings("unused")
public class AnimationViewRvOnScrollListener<AnimationView extends IAnimationViewRvItem> extends RecyclerView.OnScrollListener {
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    /**
     * Each attached child is searched once per tag, so one child can have several animated views
     * started or stopped.
     */
    private final String[] tags;
    private final int orientation;
    /**
     * Defaults to VERTICAL, so before any onScrolled call a vertical listener acts and a
     * horizontal one does not.
     */
    private int scrollDirection = VERTICAL;

    /**
     * @param tag   设置需要管理动画见View的时候,同时会给这个View设置一个标签,之后会根据这个来标签查找View
     */

    public AnimationViewRvOnScrollListener(String tag){
        this(new String[] {tag});
    }

    /**
     * @param orientation {@link #VERTICAL} 或者 {@link #HORIZONTAL}
     * @param tag {@link AnimationViewRvOnScrollListener#AnimationViewRvOnScrollListener(String) }
     */
    public AnimationViewRvOnScrollListener(int orientation, String tag){
        this(orientation, new String[] {tag});
    }

    public AnimationViewRvOnScrollListener(String[] tags) {
        this(VERTICAL, tags);
    }

    public AnimationViewRvOnScrollListener(int orientation, String[] tags) {
        this.orientation = orientation;
        this.tags = tags;
    }

    @Nullable
    private AnimationView findTaggedItemView(View itemView, String tag) {
        // findViewWithTag also checks the item view itself and returns only the first match for
        // this tag within the item.
        View taggedView = itemView.findViewWithTag(tag);
        if (taggedView instanceof IAnimationViewRvItem) {
            //noinspection unchecked
            return (AnimationView) taggedView;
        }
        return null;
    }

    /**
     * 自动播放时的最大循环次数
     */
    private static final int MAX_LOOP_COUNT = 3;

    private void startAnimation(AnimationView animationView) {
        if(animationView == null){
            return;
        }
        if(animationView.shouldPlay()){
            int loop = animationView.getLoopCount();
            // A loop count of 0 or below, or above 3, is replaced by 3: 0 becomes 3, 2 stays 2, 5
            // becomes 3.
            if(loop <=0 || loop > MAX_LOOP_COUNT){
                animationView.setLoopCount(MAX_LOOP_COUNT);
            }
            animationView.startPlaying();
        }
    }

    private void stopAnimation(AnimationView animationView) {
        if(animationView == null){
            return;
        }
        animationView.stopPlaying();
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Going idle after a movement in the other direction does nothing, so a vertical
                // list that last moved sideways does not restart animations.
                if (scrollDirection == orientation) {
                    // Only attached children are visited; items already scrolled off screen are
                    // neither started nor stopped here.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View itemView = recyclerView.getChildAt(i);
                        if (itemView == null) {
                            continue;
                        }
                        for (String tag : tags) {
                            AnimationView animationView = findTaggedItemView(itemView, tag);
                            startAnimation(animationView);
                        }
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
            case RecyclerView.SCROLL_STATE_SETTLING:
                //结束所有动画
                if (scrollDirection == orientation) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View itemView = recyclerView.getChildAt(i);
                        if (itemView == null) {
                            continue;
                        }
                        for (String tag : tags) {
                            AnimationView animationView = findTaggedItemView(itemView, tag);
                            stopAnimation(animationView);
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Equal deltas, including 0 and 0, count as vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            scrollDirection = HORIZONTAL;
        } else {
            scrollDirection = VERTICAL;
        }
    }
}
