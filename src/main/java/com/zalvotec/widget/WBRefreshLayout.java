package com.zalvotec.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class WBRefreshLayout extends SmartRefreshLayout {

    WBRefreshHeader refreshHeader;

    public WBRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WBRefreshLayout(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        configure();
    }

    /**
     * Reuses an existing header; otherwise one is created with this layout's context.
     */
    private void configure() {
        if (refreshHeader == null) {
            refreshHeader = new WBRefreshHeader(getContext());
        }
        setRefreshHeader(refreshHeader);
        setHeaderHeight(50f);
        setHeaderMaxDragRate(2.5f);
        setReboundDuration(500);
        setHeaderTriggerRate(0.8f);
    }

    public WBRefreshHeader getHeaderView() {
        return refreshHeader;
    }

    // Past the header/footer height the drag is damped: the offset approaches its limit as 1 - 100^(-drag/span).
    @Override
    protected void moveSpinnerInfinitely(float spinner) {
        if (this.mNestedInProgress && !this.mEnableLoadMoreWhenContentNotFull && spinner < 0.0f && !this.mRefreshContent.canLoadMore()) {
            spinner = 0.0f;
        }
        // In TwoLevel a positive spinner moves undamped, capped at the measured height.
        if (mState == RefreshState.TwoLevel && spinner > 0.0f) {
            this.mKernel.moveSpinner(Math.min((int) spinner, getMeasuredHeight()), true);
        } else if (mState == RefreshState.Refreshing && spinner >= 0.0f) {
            int headerHeight = this.mHeaderHeight;
            // Below mHeaderHeight the content follows the spinner 1:1; only the part past mHeaderHeight is damped,
            // capped by mHeaderHeight * (mHeaderMaxDragRate - 1).
            if (spinner < headerHeight) {
                this.mKernel.moveSpinner((int) spinner, true);
            } else {
                double extraHeader = headerHeight * (this.mHeaderMaxDragRate - 1.0f);
                // Integer division: mScreenHeightPixels 600 gives 800, and the larger of that and the view height
                // is used.
                int dragSpan = Math.max((this.mScreenHeightPixels * 4) / 3, getHeight());
                int currentHeaderHeight = this.mHeaderHeight;
                double span = dragSpan - currentHeaderHeight;
                double dragged = Math.max(0.0f, (spinner - currentHeaderHeight) * this.mDragRate);
                // The min keeps the offset at or below the raw dragged distance, since the curve
                // can rise faster than 1:1 near zero. With mHeaderHeight 100, mHeaderMaxDragRate 2.5, mDragRate 1, span 900 and
                // spinner 1000: dragged 900, 150 * (1 - 0.01) = 148.5, so moveSpinner gets 248.
                double offset = Math.min(extraHeader * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), dragged);
                mKernel.moveSpinner((int) offset + this.mHeaderHeight, true);
            }
        } else if (spinner < 0.0f && (mState == RefreshState.Loading || (this.mEnableFooterFollowWhenNoMoreData && this.mFooterNoMoreData && this.mFooterNoMoreDataEffective && isEnableRefreshOrLoadMore(this.mEnableLoadMore)) || (this.mEnableAutoLoadMore && !this.mFooterNoMoreData && isEnableRefreshOrLoadMore(this.mEnableLoadMore)))) {
            int footerHeight = this.mFooterHeight;
            if (spinner > (-footerHeight)) {
                this.mKernel.moveSpinner((int) spinner, true);
            } else {
                double extraFooter = footerHeight * (this.mFooterMaxDragRate - 1.0f);
                int dragSpan = Math.max((this.mScreenHeightPixels * 4) / 3, getHeight());
                int currentFooterHeight = this.mFooterHeight;
                double span = dragSpan - currentFooterHeight;
                double dragged = -Math.min(0.0f, (currentFooterHeight + spinner) * this.mDragRate);
                double draggedLimit = dragged;
                double offset = -Math.min(extraFooter * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), draggedLimit);
                this.mKernel.moveSpinner(((int) offset) - this.mFooterHeight, true);
            }
        } else if (spinner >= 0.0f) {
            // Outside refresh and loading the whole drag is damped up to mHeaderMaxDragRate * mHeaderHeight, over a span of
            // at least mScreenHeightPixels / 2.
            double maxHeaderSpinner = this.mHeaderMaxDragRate * this.mHeaderHeight;
            double span = Math.max(this.mScreenHeightPixels / 2, getHeight());
            double dragged = Math.max(0.0f, this.mDragRate * spinner);
            double draggedLimit = dragged;
            this.mKernel.moveSpinner((int) Math.min(maxHeaderSpinner * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), draggedLimit), true);
        } else {
            double maxFooterSpinner = this.mFooterMaxDragRate * this.mFooterHeight;
            double span = Math.max(this.mScreenHeightPixels / 2, getHeight());
            double dragged = -Math.min(0.0f, this.mDragRate * spinner);
            double draggedLimit = dragged;
            double offset = -Math.min(maxFooterSpinner * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), draggedLimit);
            this.mKernel.moveSpinner((int) offset, true);
        }
        // A negative spinner with these flags starts loading unless a refresh or load is running
        // or finishing; listeners run after mReboundDuration milliseconds.
        if (this.mEnableAutoLoadMore && !this.mFooterNoMoreData && isEnableRefreshOrLoadMore(this.mEnableLoadMore) && spinner < 0.0f) {
            RefreshState currentState = mState;
            if (currentState != RefreshState.Refreshing && currentState != RefreshState.Loading && currentState != RefreshState.LoadFinish) {
                if (this.mDisableContentWhenLoading) {
                    this.animationRunnable = null;
                    this.mKernel.animSpinner(-this.mFooterHeight);
                }
                setStateDirectLoading(false);
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When both mLoadMoreListener and mOnMultiListener are set, both get onLoadMore; finishLoadMore(2000) runs only when neither
                        // is set.
                        if (WBRefreshLayout.this.mLoadMoreListener != null) {
                            WBRefreshLayout.this.mLoadMoreListener.onLoadMore(WBRefreshLayout.this);
                        } else if (WBRefreshLayout.this.mOnMultiListener == null) {
                            WBRefreshLayout.this.finishLoadMore(2000);
                        }
                        OnLoadMoreListener listener = WBRefreshLayout.this.mOnMultiListener;
                        if (listener != null) {
                            listener.onLoadMore(WBRefreshLayout.this);
                        }
                    }
                }, this.mReboundDuration);
            }
        }
    }

    @Override
    public boolean autoRefresh(int delayed, final int duration, final float dragRate, final boolean animationOnly) {
        // Starts only from None; true means the refresh was started or scheduled, not that it ran.
        if (this.mState == RefreshState.None && isEnableRefreshOrLoadMore(this.mEnableRefresh)) {
            Runnable runableRefresh = new Runnable() {
                @Override
                public void run() {
                    // A delayed run is dropped if mViceState is no longer Refreshing by then.
                    if (WBRefreshLayout.this.mViceState != RefreshState.Refreshing) {
                        return;
                    }
                    if (WBRefreshLayout.this.reboundAnimator != null) {
                        // cancel() also fires the old animator's onAnimationEnd, which clears reboundAnimator
                        // and may set ReleaseToRefresh before the new animator is assigned.
                        WBRefreshLayout.this.reboundAnimator.cancel();
                    }
                    WBRefreshLayout layout = WBRefreshLayout.this;
                    layout.mLastTouchX = layout.getMeasuredWidth() / 2.0f;
                    WBRefreshLayout.this.mKernel.setState(RefreshState.PullDownToRefresh);
                    WBRefreshLayout target = WBRefreshLayout.this;
                    // Animates from mSpinner to mHeaderHeight scaled by dragRate; mHeaderHeight 100 and dragRate 1.5 end at
                    // 150.
                    target.reboundAnimator = ValueAnimator.ofInt(target.mSpinner, (int) (WBRefreshLayout.this.mHeaderHeight * dragRate));
                    WBRefreshLayout.this.reboundAnimator.setDuration(duration);
                    WBRefreshLayout.this.reboundAnimator.setInterpolator(new SmartUtil(SmartUtil.INTERPOLATOR_VISCOUS_FLUID));
                    WBRefreshLayout.this.reboundAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames are applied only while reboundAnimator is set, so once it is cleared the
                            // remaining frames do nothing.
                            if (WBRefreshLayout.this.reboundAnimator != null) {
                                WBRefreshLayout.this.mKernel.moveSpinner(((Integer) animation.getAnimatedValue()).intValue(), true);
                            }
                        }
                    });
                    WBRefreshLayout.this.reboundAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (WBRefreshLayout.this.reboundAnimator != null) {
                                WBRefreshLayout.this.reboundAnimator = null;
                                if (WBRefreshLayout.this.mState == RefreshState.PullDownToRefresh) {
                                    WBRefreshLayout.this.mKernel.setState(RefreshState.ReleaseToRefresh);
                                }
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            // With animationOnly set, the refresh state is entered without
                            // notifying listeners.
                            WBRefreshLayout.this.setStateRefreshing(!animationOnly);
                        }
                    });
                    WBRefreshLayout.this.reboundAnimator.start();
                }
            };
            setViceState(RefreshState.Refreshing);
            // A delay of zero or less runs the refresh right away on the calling thread.
            if (delayed > 0) {
                this.mHandler.postDelayed(runableRefresh, delayed);
            } else {
                runableRefresh.run();
            }
            return true;
        }
        return false;
    }
}
