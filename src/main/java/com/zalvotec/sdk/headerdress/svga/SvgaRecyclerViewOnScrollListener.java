/*
 * Pauses and resumes avatar-dress SVGA playback in a RecyclerView as it scrolls. onScrolled
 * records whether the latest movement was mostly horizontal or vertical. onScrollStateChanged acts
 * only when that direction matches the one the listener was built for. While the list is dragging
 * or settling, it marks each tagged HeaderDressView among the attached children as scrolling; on
 * idle it clears that mark, bounds the loop count and resumes display. Children are searched by
 * one or more view tags, which default to "HeaderDressView".
 */
package com.zalvotec.sdk.headerdress.svga;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.headerdress.HeaderDressConfig;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;

public class SvgaRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    public static final int DIRECTION_VERTICAL = 1;
    public static final int DIRECTION_HORIZONTAL = 2;
    /**
     * Shared by every listener and read from HeaderDressConfig by the first constructor that finds
     * it zero; with no config it becomes 1.
     */
    private static int maxLoopCount;

    private int scrollDirection = DIRECTION_VERTICAL;
    //RecyclerView 滚动时要处理的方式
    private int targetDirection;
    //RecyclerView 需要监听的 item view
    private String[] viewTags;

    public SvgaRecyclerViewOnScrollListener() {
        this("HeaderDressView");
    }

    public SvgaRecyclerViewOnScrollListener(String viewTag) {
        this(new String[] { viewTag });
    }

    public SvgaRecyclerViewOnScrollListener(int targetDirection) {
        this(targetDirection, "HeaderDressView");
    }

    public SvgaRecyclerViewOnScrollListener(int targetDirection, String viewTag) {
        this(targetDirection, new String[] { viewTag });
    }

    public SvgaRecyclerViewOnScrollListener(String[] viewTags) {
        this(DIRECTION_VERTICAL, viewTags);
    }

    public SvgaRecyclerViewOnScrollListener(int targetDirection, String[] viewTags) {
        this.targetDirection = targetDirection;
        this.viewTags = viewTags;
        if (maxLoopCount == 0) {
            HeaderDressConfig config = HeaderDressManager.getInstance().getConfig();
            maxLoopCount = config != null ? config.getMaxSvgaLoopCount() : 1;
        }
    }

    private void stopSvgaView(View view, String tag) {
        // findViewWithTag also matches the child itself, so a child that carries the tag is found
        // directly.
        HeaderDressView headerDressView = view.findViewWithTag(tag);
        if (headerDressView != null) {
            headerDressView.setScrolling(false);
            // Hidden views only get their scrolling flag cleared and are not resumed.
            if (headerDressView.getVisibility() == View.VISIBLE) {
                int loop = headerDressView.getLoops();
                //循环次数无效或超过最大限制时，重置为最大循环次数
                if (loop <= 0 || loop > maxLoopCount) {
                    // For example, with maxLoopCount 3, a loop of -1 or 5 becomes 3, while a loop
                    // of 2 is kept.
                    headerDressView.setLoops(maxLoopCount);
                }
                headerDressView.resumeDisplay();
            }
        }
    }

    private void startSvgaView(View view, String tag) {
        HeaderDressView headerDressView = view.findViewWithTag(tag);
        if (headerDressView != null) {
            headerDressView.setScrolling(true);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                // A listener built for DIRECTION_HORIZONTAL therefore ignores state changes after
                // a mostly vertical scroll.
                if (scrollDirection == targetDirection) {
                    // Only children currently attached to the RecyclerView are visited.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View view = recyclerView.getChildAt(i);
                        if (view != null) {
                            for (String tag : viewTags) {
                                stopSvgaView(view, tag);
                            }
                        }
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://拖动用户界面
            case RecyclerView.SCROLL_STATE_SETTLING://由于触摸而滚动，然后执行动画以解决成最终位置
                if (scrollDirection == targetDirection) {
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View view = recyclerView.getChildAt(i);
                        if (view != null) {
                            for (String tag : viewTags) {
                                startSvgaView(view, tag);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Ties count as vertical: dx 10 with dy -4 gives horizontal, while dx 3 with dy 3 gives
        // vertical.
        if (Math.abs(dx) > Math.abs(dy)) {
            scrollDirection = DIRECTION_HORIZONTAL;
        } else {
            scrollDirection = DIRECTION_VERTICAL;
        }
    }
}
