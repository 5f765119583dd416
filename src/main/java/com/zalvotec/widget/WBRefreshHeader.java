/*
 * Provides a pull-to-refresh header for SmartRefreshLayout that inflates its own layout and
 * returns itself as the header view. The layout drives it through onStateChanged, which swaps the
 * status icon and, on Refreshing, starts an endlessly spinning loading image. onFinish then stops
 * that spin and hides the image. The animator field is shared by startRotation and stopRotation,
 * so a finish pairs with an earlier Refreshing state.
 */
package com.zalvotec.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peng.one.push.core.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class WBRefreshHeader extends LinearLayout implements RefreshHeader {

    private ImageView dotaView;
    private ImageView rotateLoading;
    private ImageView statusImage;

    private ObjectAnimator rotateAnimator;

    public WBRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public WBRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WBRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's views as children of this
        // LinearLayout, so the lookups below search inside this header.
        View view = inflater.inflate(R.layout.basic_base_header_layout, this, true);

        dotaView = view.findViewById(R.id.dota_view);
        rotateLoading = view.findViewById(R.id.rotate_loading);
        statusImage = view.findViewById(R.id.img);
    }

    /**
     * Each call builds a new animator that turns the image one full circle every 500 ms at a
     * constant rate and restarts from 0 without end until it is cancelled.
     */
    private void startRotation() {
        rotateLoading.setVisibility(View.VISIBLE);

        rotateAnimator = ObjectAnimator.ofFloat(rotateLoading, "rotation", 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
    }

    /**
     * Cancelling freezes the image at its current angle, and GONE also frees its space in the row.
     */
    private void stopRotation() {
        rotateAnimator.cancel();
        rotateLoading.setVisibility(View.GONE);
    }

    /**
     * The kernel and sizes are not kept, because this header reacts only to state changes and to
     * finish.
     */
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * Scale makes the layout resize the header as it is dragged rather than slide it.
     */
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Returning 0 asks the layout for no extra delay before it closes the header once the spin has
     * stopped.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stopRotation();
        return 0;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    /**
     * Only ReleaseToRefresh shows the pull icon. Refreshing and every other state, pull-down
     * included, show the loading icon, and only Refreshing starts the spin.
     */
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                statusImage.setImageResource(R.drawable.basic_base_down_refresh_statue);
                break;
            case Refreshing:
                startRotation();
                statusImage.setImageResource(R.drawable.basic_base_loading_refresh_statue);
                break;
            default:
                statusImage.setImageResource(R.drawable.basic_base_loading_refresh_statue);
                break;
        }
    }
}
