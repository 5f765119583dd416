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
        D(refreshHeader);
        O(50f);
        k0(2.5f);
        g0(500);
        w0(0.8f);
    }

    public WBRefreshHeader getHeaderView() {
        return refreshHeader;
    }

    // Past the header/footer height the drag is damped: the offset approaches its limit as 1 - 100^(-drag/span).
    @Override
    protected void K0(float spinner) {
        if (this.ih && !this.Ug && spinner < 0.0f && !this.zh.j()) {
            spinner = 0.0f;
        }
        // In TwoLevel a positive spinner moves undamped, capped at the measured height.
        if (Dh == RefreshState.TwoLevel && spinner > 0.0f) {
            this.Ch.g(Math.min((int) spinner, getMeasuredHeight()), true);
        } else if (Dh == RefreshState.Refreshing && spinner >= 0.0f) {
            int headerHeight = this.mh;
            // Below mh the content follows the spinner 1:1; only the part past mh is damped,
            // capped by mh * (sh - 1).
            if (spinner < headerHeight) {
                this.Ch.g((int) spinner, true);
            } else {
                double extraHeader = headerHeight * (this.sh - 1.0f);
                // Integer division: lg 600 gives 800, and the larger of that and the view height
                // is used.
                int dragSpan = Math.max((this.lg * 4) / 3, getHeight());
                int currentHeaderHeight = this.mh;
                double span = dragSpan - currentHeaderHeight;
                double dragged = Math.max(0.0f, (spinner - currentHeaderHeight) * this.qg);
                // The min keeps the offset at or below the raw dragged distance, since the curve
                // can rise faster than 1:1 near zero. With mh 100, sh 2.5, qg 1, span 900 and
                // spinner 1000: dragged 900, 150 * (1 - 0.01) = 148.5, so Ch.g gets 248.
                double offset = Math.min(extraHeader * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), dragged);
                Ch.g((int) offset + this.mh, true);
            }
        } else if (spinner < 0.0f && (Dh == RefreshState.Loading || (this.Mg && this.Yg && this.Zg && I0(this.Hg)) || (this.Qg && !this.Yg && I0(this.Hg)))) {
            int footerHeight = this.oh;
            if (spinner > (-footerHeight)) {
                this.Ch.g((int) spinner, true);
            } else {
                double extraFooter = footerHeight * (this.th - 1.0f);
                int dragSpan = Math.max((this.lg * 4) / 3, getHeight());
                int currentFooterHeight = this.oh;
                double span = dragSpan - currentFooterHeight;
                double dragged = -Math.min(0.0f, (currentFooterHeight + spinner) * this.qg);
                double draggedLimit = dragged;
                double offset = -Math.min(extraFooter * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), draggedLimit);
                this.Ch.g(((int) offset) - this.oh, true);
            }
        } else if (spinner >= 0.0f) {
            // Outside refresh and loading the whole drag is damped up to sh * mh, over a span of
            // at least lg / 2.
            double maxHeaderSpinner = this.sh * this.mh;
            double span = Math.max(this.lg / 2, getHeight());
            double dragged = Math.max(0.0f, this.qg * spinner);
            double draggedLimit = dragged;
            this.Ch.g((int) Math.min(maxHeaderSpinner * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), draggedLimit), true);
        } else {
            double maxFooterSpinner = this.th * this.oh;
            double span = Math.max(this.lg / 2, getHeight());
            double dragged = -Math.min(0.0f, this.qg * spinner);
            double draggedLimit = dragged;
            double offset = -Math.min(maxFooterSpinner * (1.0d - Math.pow(100.0d, -(dragged / (span == 0.0d ? 1.0d : span)))), draggedLimit);
            this.Ch.g((int) offset, true);
        }
        // A negative spinner with these flags starts loading unless a refresh or load is running
        // or finishing; listeners run after kg milliseconds.
        if (this.Qg && !this.Yg && I0(this.Hg) && spinner < 0.0f) {
            RefreshState currentState = Dh;
            if (currentState != RefreshState.Refreshing && currentState != RefreshState.Loading && currentState != RefreshState.LoadFinish) {
                if (this.Xg) {
                    this.Oh = null;
                    this.Ch.d(-this.oh);
                }
                setStateDirectLoading(false);
                this.Bh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When both eh and fh are set, both get q; G(2000) runs only when neither
                        // is set.
                        if (WBRefreshLayout.this.eh != null) {
                            WBRefreshLayout.this.eh.q(WBRefreshLayout.this);
                        } else if (WBRefreshLayout.this.fh == null) {
                            WBRefreshLayout.this.G(2000);
                        }
                        OnLoadMoreListener listener = WBRefreshLayout.this.fh;
                        if (listener != null) {
                            listener.q(WBRefreshLayout.this);
                        }
                    }
                }, this.kg);
            }
        }
    }

    @Override
    public boolean w(int delayed, final int duration, final float dragRate, final boolean animationOnly) {
        // Starts only from None; true means the refresh was started or scheduled, not that it ran.
        if (this.Dh == RefreshState.None && I0(this.Gg)) {
            Runnable runableRefresh = new Runnable() {
                @Override
                public void run() {
                    // A delayed run is dropped if Eh is no longer Refreshing by then.
                    if (WBRefreshLayout.this.Eh != RefreshState.Refreshing) {
                        return;
                    }
                    if (WBRefreshLayout.this.Ph != null) {
                        // cancel() also fires the old animator's onAnimationEnd, which clears Ph
                        // and may set ReleaseToRefresh before the new animator is assigned.
                        WBRefreshLayout.this.Ph.cancel();
                    }
                    WBRefreshLayout layout = WBRefreshLayout.this;
                    layout.og = layout.getMeasuredWidth() / 2.0f;
                    WBRefreshLayout.this.Ch.m(RefreshState.PullDownToRefresh);
                    WBRefreshLayout target = WBRefreshLayout.this;
                    // Animates from gg to mh scaled by dragRate; mh 100 and dragRate 1.5 end at
                    // 150.
                    target.Ph = ValueAnimator.ofInt(target.gg, (int) (WBRefreshLayout.this.mh * dragRate));
                    WBRefreshLayout.this.Ph.setDuration(duration);
                    WBRefreshLayout.this.Ph.setInterpolator(new SmartUtil(SmartUtil.a));
                    WBRefreshLayout.this.Ph.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Frames are applied only while Ph is set, so once it is cleared the
                            // remaining frames do nothing.
                            if (WBRefreshLayout.this.Ph != null) {
                                WBRefreshLayout.this.Ch.g(((Integer) animation.getAnimatedValue()).intValue(), true);
                            }
                        }
                    });
                    WBRefreshLayout.this.Ph.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (WBRefreshLayout.this.Ph != null) {
                                WBRefreshLayout.this.Ph = null;
                                if (WBRefreshLayout.this.Dh != RefreshState.ReleaseToRefresh) {
                                    WBRefreshLayout.this.Ch.m(RefreshState.ReleaseToRefresh);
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
                    WBRefreshLayout.this.Ph.start();
                }
            };
            setViceState(RefreshState.Refreshing);
            // A delay of zero or less runs the refresh right away on the calling thread.
            if (delayed > 0) {
                this.Bh.postDelayed(runableRefresh, delayed);
            } else {
                runableRefresh.run();
            }
            return true;
        }
        return false;
    }
}
