/*
 * Wraps a WBRecyclerView inside a WBRefreshLayout, inflates both from one layout and binds them to
 * fields with ButterKnife in the constructor, then forwards list setup, load-more and refresh
 * calls to them. A pull-to-refresh gesture on the frame goes to the caller's OnRefreshListener. If
 * no listener is set, the frame's refresh is finished at once so the indicator does not stay up.
 * Load-more state lives in the inner list: callers start loads through a listener on
 * WBRecyclerView and end them with finishLoadMore. The nested decoration draws a drawable divider
 * after each on-screen child and reserves the same space in the item offsets.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peng.one.push.core.R;
import com.peng.one.push.core.R2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.zalvotec.util.LayoutUtils;

import org.jetbrains.annotations.NotNull;

public class RefreshRecyclerView extends FrameLayout {
    /**
     * Both view fields are assigned by ButterKnife.bind in initView during construction, and are
     * non-null from then on unless the binding's unbind clears them.
     */
    @BindView(R2.id.refresh_view)
    WBRecyclerView recyclerView;
    @BindView(R2.id.refresh_frame)
    WBRefreshLayout refreshFrame;

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * May be null; initView checks it on every refresh, so it can be set or replaced at any time
     * after construction.
     */
    private OnRefreshListener refreshListener;
    private boolean canRefresh = true;

    /**
     * Draws one divider per attached child and reserves matching space. HORIZONTAL puts a line
     * under each item, sized by the drawable's intrinsic height. VERTICAL puts a strip after each
     * item's right edge, sized by its intrinsic width.
     */
    public static class RefreshRecyclerDecoration extends RecyclerView.ItemDecoration {

        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;

        private Context context;
        private Drawable divider;

        private int orientation;


        /**
         * The precondition is that drawableId resolves to a drawable, because onDraw and
         * getItemOffsets read its intrinsic size. Orientation is validated through setOrientation,
         * so a bad value fails here already.
         */
        public RefreshRecyclerDecoration(Context context, int orientation, int drawableId) {
            this.context = context;
            divider = ContextCompat.getDrawable(context, drawableId);
            setOrientation(orientation);
        }

        @Override
        public void onDraw(Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (orientation == HORIZONTAL) {
                drawHorizontalDivider(c, parent, state);
            } else {
                drawVerticalDivider(c, parent, state);
            }
        }

        /**
         * The divider spans the parent's width inside its left and right padding and starts just
         * below each child's bottom margin. Example: child bottom 200, bottomMargin 8, intrinsic
         * height 2 gives bounds with top 208 and bottom 210.
         */
        public void drawHorizontalDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int count = parent.getChildCount();
            for (int index = 0; index < count; index++) {
                View view = parent.getChildAt(index);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int top = view.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        /**
         * This mirrors drawHorizontalDivider. The divider spans the full height inside the
         * vertical padding and starts at the child's right edge plus its end margin. Example:
         * right 300, marginEnd 4, intrinsic width 2 gives left 304 and right 306.
         */
        public void drawVerticalDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int count = parent.getChildCount();
            for (int index = 0; index < count; index++) {
                View view = parent.getChildAt(index);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int left = view.getRight() + params.getMarginEnd();
                int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            if (orientation == HORIZONTAL) {
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
            LayoutUtils.flipRect(outRect);
        }

        /**
         * Only HORIZONTAL (0) and VERTICAL (1) are accepted. Any other value throws
         * IllegalArgumentException, including when it comes through the constructor.
         */
        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL && orientation != VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }
    }

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The layout is inflated with this view as parent and attached first, so the two children
     * exist before ButterKnife.bind looks them up by id. Binding first would throw, because both
     * views are required.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.basic_base_view_refresh_recycler_view, this, true);
        ButterKnife.bind(this);
        refreshFrame.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With a listener, ending the refresh is the listener's job, through
                // finishRefresh. Without one, the frame is finished immediately.
                if (refreshListener != null)
                    refreshListener.onRefresh();
                else refreshFrame.finishRefresh();
            }
        });
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public void addItemDecorationAlt(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    /**
     * Starts a refresh on the frame through autoRefresh; it does not change the list's load-more
     * flag.
     */
    public void resetLoadMore() {
        refreshFrame.autoRefresh();
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public boolean isLoadingMore() {
        return recyclerView.isLoadingMore();
    }

    public WBRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public WBRefreshLayout getRefreshFrame() {
        return refreshFrame;
    }

    /**
     * The guard means only a load-more in progress is cleared; calling this while idle does
     * nothing.
     */
    public void finishLoadMore() {
        if (recyclerView.isLoadingMore()) {
            recyclerView.finishLoadMore();
        }
    }

    public void finishRefresh() {
        refreshFrame.finishRefresh();
    }

    /**
     * WBRecyclerView installs a LinearLayoutManager in its constructor, so the first branch runs
     * unless setLayoutManager replaced it. scrollToPositionWithOffset(0, 0) aligns item 0's top
     * with the list's top, while scrollToPosition only brings it into view.
     */
    public void scrollToTop() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            //通过LinearLayoutManager 的方法才可以定位置顶
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            layoutManager.scrollToPosition(0);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        if (recyclerView != null) {
            recyclerView.setItemAnimator(itemAnimator);
        }
    }

    /**
     * The current animator must be non-null and a SimpleItemAnimator. RecyclerView's default
     * animator is one, but an animator passed to setItemAnimator must be one too. Passing false
     * stops the change animation that otherwise plays when an item is rebound after
     * notifyItemChanged.
     */
    public void setItemAnimatorStatus(boolean supportsChangeAnimations) {
        if (recyclerView != null) {
            SimpleItemAnimator animator = ((SimpleItemAnimator) recyclerView.getItemAnimator());
            animator.setSupportsChangeAnimations(supportsChangeAnimations);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void setLoadMoreListener(WBRecyclerView.OnLoadMoreListener loadMoreListener) {
        recyclerView.setLoadMoreListener(loadMoreListener);
    }

    /**
     * The cast requires the list's params to be MarginLayoutParams. Setting them again makes the
     * new margin take effect through a layout request.
     */
    public void setRecyclerViewMarginTop(int margin) {
        if (recyclerView == null || recyclerView.getLayoutParams() == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        params.topMargin = margin;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Keeps the start, top and end padding and replaces only the bottom. Clipping is turned off on
     * both the list and this wrapper, so items scroll into and draw over the padded area instead
     * of being cut off at it.
     */
    public void setRecyclerViewPaddingBottom(int bottomPadding) {
        if (recyclerView == null) return;
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingEnd(), bottomPadding);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setRecyclerViewScrollBarShow(boolean isShowSb) {
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(isShowSb);
        }
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Toggles the frame's enabled state, which is what switches the pull gesture on or off.
     */
    public void setRefreshable(boolean refreshable) {
        refreshFrame.setEnabled(refreshable);
    }

    /**
     * Forwarded to WBRecyclerView, where load-more fires once the last visible position comes
     * within this many items of the end.
     */
    public void setVisibleThreshold(int threshold) {
        if (recyclerView != null) {
            recyclerView.setVisibleThreshold(threshold);
        }
    }
}
