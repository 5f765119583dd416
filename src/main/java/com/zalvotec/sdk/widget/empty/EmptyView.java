/*
 * A FrameLayout that inflates one template holding an icon, two text lines and a retry button, and
 * fills them from XML attributes, from an EmptyBean or from the setters. Pressing retry swaps the
 * button label for a spinner and disables the button until hideLoading runs through hide or
 * setRetry. A caller therefore gets one onRetry per press and must call one of those methods to
 * re-enable the button.
 */
package com.zalvotec.sdk.widget.empty;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.widget.WBLoadingView;

/**
 * 加载没有数据View
 */
public class EmptyView extends FrameLayout {

    /**
     * The template's root view, which addContentView adds to this view.
     */
    private View root;
    /**
     * Found by id in root during init, so they are set before any public method runs.
     */
    private ImageView icon;
    private TextView contentText;
    private TextView content2Text;

    private FrameLayout retryLayout;
    private TextView retryText;
    private WBLoadingView retryLoading;

    /**
     * Called on each retry press; it is null until setRetry supplies one, and each setRetry
     * replaces or clears it.
     */
    private OnRetryClickListener retryClickListener;

    public interface OnRetryClickListener{
        void onRetry();
    }

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflated without attaching, so that addContentView can add it once and give it its own
        // params.
        root = LayoutInflater.from(getContext()).inflate(R.layout.basic_base_view_empty_template, this, false);
        addContentView();

        icon = root.findViewById(R.id.empty_img);
        contentText = root.findViewById(R.id.empty_content);
        content2Text = root.findViewById(R.id.empty_content_2);
        // Must run after root is inflated and before the attribute block below, which uses
        // retryLayout.
        bindRetryViews();

        // Attributes only override: a missing src or an empty text keeps the template's icon and
        // text, while showRetry defaults to false and so hides the button.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
            Drawable src = a.getDrawable(R.styleable.EmptyView_src);
            String text = a.getString(R.styleable.EmptyView_text);
            String text2 = a.getString(R.styleable.EmptyView_text2);
            boolean retry = a.getBoolean(R.styleable.EmptyView_showRetry, false);
            a.recycle();

            if (null != src) {
                icon.setImageDrawable(src);
            }

            if (!TextUtils.isEmpty(text)) {
                contentText.setText(text);
            }

            if (!TextUtils.isEmpty(text2)) {
                content2Text.setText(text2);
            }

            retryLayout.setVisibility(retry?VISIBLE:GONE);
        }

    }

    private void bindRetryViews(){
        retryLayout = root.findViewById(R.id.retry_layout);
        retryText = root.findViewById(R.id.retry_tv);
        retryLoading = root.findViewById(R.id.retry_loading);

        retryLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The button is disabled before the listener runs, so further taps are ignored
                // until hideLoading restores it.
                showLoading();
                if(retryClickListener != null){
                    retryClickListener.onRetry();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The label becomes INVISIBLE rather than GONE, so the button keeps its size while the spinner
     * shows.
     */
    private void showLoading(){
        retryText.setVisibility(INVISIBLE);
        retryLoading.setVisibility(VISIBLE);
        retryLoading.startSpin();
        retryLayout.setEnabled(false);
    }

    private void hideLoading(){
        retryText.setVisibility(VISIBLE);
        retryLoading.stopSpin();
        retryLoading.setVisibility(GONE);
        retryLayout.setEnabled(true);
    }

    public void addContentView() {
        // Guards against adding root twice, since adding a view that already has a parent throws.
        if (root.getParent() == null) {
            addView(root);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        root.setLayoutParams(layoutParams);
    }

    /**
     * Resets the retry button first, so a pending spinner does not carry over into the next show.
     */
    public void hide() {
        hideLoading();
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * 设置是否显示重试按钮
     */
    public void setRetry(boolean show, OnRetryClickListener onRetryClickListener) {
        // Clears any pending retry state first; passing false with a null listener, as
        // EmptyViewManager.show does, turns retry off entirely.
        hideLoading();
        retryLayout.setVisibility(show ? VISIBLE:GONE);
        retryClickListener = onRetryClickListener;
    }

    /**
     * 调整ICON 高度
     */
    public void setIconBias(float bias) {
        // The cast expects the icon's parent to be a ConstraintLayout. A bias of 0 moves the icon
        // to the top of its constraints and 1 to the bottom, so 0.3 places it 30% down the free
        // space.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.verticalBias = bias;
        }
        icon.setLayoutParams(layoutParams);
    }

    /**
     * 设置EmptyBean
     */
    public void setData(EmptyBean data) {
        // For both icon and text, a nonzero resource id wins over the literal value. A bean with
        // neither keeps the current icon or text, and a null bean changes nothing.
        if (null != data) {
            if (0 != data.getDrawResId()) {
                icon.setImageResource(data.getDrawResId());
            } else if (null != data.getDrawable()) {
                icon.setImageDrawable(data.getDrawable());
            }

            if (0 != data.getStrResId()) {
                contentText.setText(data.getStrResId());
            } else if (!TextUtils.isEmpty(data.getContent())) {
                contentText.setText(data.getContent());
            }
        }
    }

    /**
     * 设置TextColor
     */
    public void setEmptyTextColor(int color) {
        // The argument is a color resource id, not a color value.
        contentText.setTextColor(getResources().getColor(color));
    }

    /**
     * 设置图片
     */
    public void setIcon(int drawable) {
        icon.setImageResource(drawable);
    }

    /**
     * 设置内容文本
     */
    public void setMessage(String message) {
        contentText.setText(message);
    }

    /**
     * 设置第二行内容文本
     */
    public void setMessage2(String message) {
        content2Text.setText(message);
    }

    /**
     * 设置text2Color
     */
    public void setMessage2TextColor(int color) {
        // Also takes a color resource id, like setEmptyTextColor.
        content2Text.setTextColor(getResources().getColor(color));
    }

}
