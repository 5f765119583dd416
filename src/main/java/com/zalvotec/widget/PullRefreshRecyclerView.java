/*
 * A FrameLayout that wraps a pull-to-refresh layout and a recycler view, both inflated from a
 * layout and bound by ButterKnife. Adapter, layout manager, decorations, animator, padding, margin
 * and scrollbar settings are passed through to the recycler. A pull, or a call to autoRefresh,
 * reaches the OnRefreshListener, and the caller ends the refresh with finishRefresh. The
 * canRefresh flag is only stored and returned here; nothing in this class applies it to the
 * refresh layout.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peng.one.push.core.R;
import com.peng.one.push.core.R2;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PullRefreshRecyclerView extends FrameLayout {

    @BindView(R2.id.refreshLayout)
    WBRefreshLayout refreshLayout;

    @BindView(R2.id.refresh_view)
    WBRecyclerView recyclerView;
    private boolean canRefresh = true;
    private OnRefreshListener refreshListener;

    public PullRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.basic_base_view_pullrefresh_recycler_view, this, true);
        // Binding must come before the listener is attached, because refreshLayout is null until
        // bind fills it.
        ButterKnife.bind(this);

        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With a listener set, nothing here ends the refresh until finishRefresh is
                // called. Without one, finishRefresh() is called at once.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Same effect as addDecoration; both add to the recycler's existing decorations instead of
     * replacing them.
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addDecoration(RecyclerView.ItemDecoration decoration){
        recyclerView.addItemDecoration(decoration);
    }

    public void finishRefresh() {
        // Closes whichever header or footer is open, so it ends a load-more as well as a refresh.
        refreshLayout.closeHeaderOrFooter();
    }

    public boolean isCanRefresh() {
        return canRefresh;
    }

    public void autoRefresh() {
        // Starts the refresh animation, which reaches the same onRefresh path as a manual pull.
        refreshLayout.autoRefresh();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }


    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        if (recyclerView != null) {
            recyclerView.setItemAnimator(animator);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setRecyclerViewBottomSpace(int bottom) {
        if (recyclerView != null) {
            // Turning off padding clipping lets items scroll through the extra bottom space, and
            // the scrollbar is drawn over the padding.
            recyclerView.setClipToPadding(false);
            // The space is added to the current bottom padding, so the calls add up: calling twice
            // with 50 gives 100 px more than the original.
            recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom() + bottom);
            recyclerView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }

    public void setRecyclerViewMarginTop(int margin) {
        if (recyclerView != null && recyclerView.getLayoutParams() != null) {
            // The recycler's layout params must be MarginLayoutParams, or the cast throws. Setting
            // them again triggers a new layout with the changed margin.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = margin;
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    public void setRecyclerViewScrollBarShow(boolean show) {
        if (recyclerView != null) {
            recyclerView.setVerticalScrollBarEnabled(show);
        }
    }

    /**
     * The field is read each time a refresh starts, so a listener set later applies to the next
     * pull.
     */
    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
