/*
 * Places a single EmptyView, and optionally a loading spinner, into a FrameLayout, RelativeLayout
 * or ConstraintLayout container, creating each on first use and reusing it afterwards. Rate,
 * height and reverse are applied only when the EmptyView is created, so they must be set before
 * the first show. show and showWithRetry pick content from EmptySource by type, and showLoading,
 * hide and setEnabled switch what is visible.
 */
package com.zalvotec.sdk.widget.empty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvotec.widget.WBLoadingView;

/**
 * 管理EmptyView
 */
public class EmptyViewManager {
    private Context context;
    private EmptySource source;
    private ViewGroup container;
    private EmptyView emptyView;
    /**
     * Read only when the EmptyView is first created; it defaults to MATCH_PARENT.
     */
    private int heightPx; //高度
    private boolean reverse;//是否插入到末尾

    /**
     * Icon vertical bias applied at creation; the default of 0 keeps the template's own bias.
     */
    private float rate;

    /**
     * While false, show and showWithRetry show nothing.
     */
    private boolean enabled = true;

    /**
     * Spinner shown in the container while the first result loads; created on first use.
     */
    private WBLoadingView loadingView;

    private EmptyViewManager(Context context) {
        this.context = context;
        this.heightPx = RelativeLayout.LayoutParams.MATCH_PARENT;
        source = new EmptySource();
    }

    public static EmptyViewManager create(Context context) {
        EmptyViewManager manager = new EmptyViewManager(context);
        return manager;
    }

    /**
     * 初始化EmptyView container，只支持FrameLayout, RelativeLayout, ConstraintLayout，其他类型被忽略。
     */
    public EmptyViewManager setContainer(ViewGroup container) {
        // Any other type, or null, keeps the previous container, which is null on a new manager,
        // so show then does nothing.
        if (container instanceof FrameLayout
                || container instanceof RelativeLayout
                || container instanceof ConstraintLayout) {
            this.container = container;
            return this;
        }
        return this;
    }

    public EmptySource getSource() {
        return source;
    }

    /**
     * 隐藏EmptyView
     */
    public void hide() {
        // Also stops the spinner, so one call clears both the loading and the empty state.
        showLoading(false);
        if (null != emptyView) {
            emptyView.hide();
        }
    }

    /**
     * 释放EmptyView引用
     */
    public void reset() {
        // Only drops the reference: the old view stays in the container, and the next show adds a
        // new one beside it.
        emptyView = null;
    }

    /**
     * 自定义Content和Drawable
     */
    public EmptyViewManager setDrawableAndContent(Drawable drawable, String content) {
        if (null != source) {
            source.setDrawableAndContent(drawable, content);
        }
        return this;
    }

    /**
     * 设置EmptyView 高度
     */
    public EmptyViewManager setHeightPx(int height) {
        this.heightPx = height;
        return this;
    }

    /**
     * emptyView 插入到最尾部，布局可能被覆盖
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /**
     * Shows a loading spinner centred in the container until the first result arrives; show and
     * hide take it away again, as does false here.
     */
    public void showLoading(boolean show) {
        // Without a container, a request to show is ignored; the spinner is added once and is only
        // toggled after that.
        if (show) {
            if (null == container) {
                return;
            }
            if (null == loadingView) {
                loadingView = new WBLoadingView(context);
                int size = ViewGroup.LayoutParams.WRAP_CONTENT;
                // RelativeLayout and ConstraintLayout do not extend FrameLayout, so each container
                // matches exactly one branch.
                if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    loadingView.setLayoutParams(layoutParams);
                } else if (container instanceof FrameLayout) {
                    loadingView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                } else if (container instanceof ConstraintLayout) {
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    loadingView.setLayoutParams(layoutParams);
                }
                container.addView(loadingView);
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startSpin();
        } else if (null != loadingView) {
            loadingView.stopSpin();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Turning it off hides a shown EmptyView; later shows do nothing until it is turned on again.
     */
    public EmptyViewManager setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            hide();
        }
        return this;
    }

    public EmptyViewManager setRate(float rate) {
        this.rate = rate;
        return this;
    }

    /**
     * 显示 EmptyView
     */
    public void show(int type) {
        // Stops the spinner even when the view is then not shown because the manager is disabled
        // or has no container.
        showLoading(false);
        if (null == container || !enabled) {
            return;
        }
        if (null == emptyView) {
            // Created once per manager or after reset; rate and heightPx are read only here, so
            // changing them later does not affect this view.
            emptyView = new EmptyView(context);
            if (0 != rate) {
                emptyView.setIconBias(rate);
            }
            if (container instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightPx);
                emptyView.setLayoutParams(layoutParams);
            } else if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
                emptyView.setLayoutParams(layoutParams);
            } else if (container instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, heightPx);
                emptyView.setLayoutParams(layoutParams);
            }
            // Index 0 puts the view first in drawing order, under the container's other children;
            // with reverse set, or an empty container, it is appended and drawn on top.
            if (container.getChildCount() > 0 && !reverse) {
                container.addView(emptyView, 0);
            } else {
                container.addView(emptyView);
            }

        }
        // buildBean always returns a bean, because source is set in the constructor and never
        // reassigned.
        EmptyBean bean = null;
        if (null != source) {
            bean = source.buildBean(type);
            if (null != bean) {
                emptyView.setData(bean);
            }
        }
        // Each show hides the retry button and drops any earlier listener; showWithRetry turns
        // retry back on right after.
        emptyView.setRetry(false, null);
        emptyView.show();
    }

    /**
     * 显示带重试功能的 EmptyView
     */
    public void showWithRetry(int type, EmptyView.OnRetryClickListener onRetryClickListener){
        // Repeats show's guard because, when show returns early, emptyView can still be null and
        // setRetry on it would throw.
        if (null == container || !enabled) {
            return;
        }
        show(type);
        emptyView.setRetry(true, onRetryClickListener);
    }
}
