/*
 * Shows one red packet with the creator's avatar, a background image loaded from a URL, and a
 * countdown whose colours and borders come from the package data. Construction inflates the
 * layout, binds the child views and registers with the shared TimeCutDownUtil ticker, and
 * detaching from the window unregisters. setData replaces the shown package and resets the
 * remaining seconds. Each onCutDown tick from the ticker then lowers and redraws that count until
 * it reaches zero.
 */
package com.zalvotec.sdk.widget.redpacket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.psm.redpacket.util.TimeCutDownUtil;

/**
 * 红包的Item View
 */

public class RedPackageItemView extends FrameLayout implements TimeCutDownUtil.OnCutDownListener {

    @BindView(R2.id.red_user_icon_iv)
    ImageView redUserIconIv;

    @BindView(R2.id.red_package_time_tv)
    TextView timeTv;

    @BindView(R2.id.red_package_layout)
    RelativeLayout redPackageLayout;

    @BindView(R2.id.user_icon_border)
    View userIconBorder;

    /**
     * Package last passed to setData; the image callbacks compare against it so a late load for an
     * earlier package does not overwrite the current one.
     */
    RedPackageBean.RedPackage currentPackage;
    /**
     * Seconds left on the countdown, set by setData and lowered once per tick; values of zero or
     * below make onCutDown do nothing.
     */
    int remainingSeconds = 0;

    public RedPackageItemView(@NonNull Context context) {
        this(context,null);
    }

    public RedPackageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onCutDown() {
        // Pre-decrement lowers the value and then shows it. After setData(3), ticks show
        // 2, 1, 0 and then stop at zero.
        if (remainingSeconds > 0) {
            timeTv.setText(TimeUtils.formatMinutesSeconds(--remainingSeconds));
        }
    }

    /**
     * Inflating with attachToRoot true makes the layout a child of this FrameLayout.
     * ButterKnife.bind must run after that, or the bound views would not be found.
     */
    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.red_package_item_view_layout,this,true);
        ButterKnife.bind(this);
        TimeCutDownUtil.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the singleton ticker would keep a reference to the detached view and keep
        // calling onCutDown on it.
        TimeCutDownUtil.getInstance().removeListener(this);
    }

    public void setData(final RedPackageBean.RedPackage redPackage){
        currentPackage = redPackage;
        // The count is reset here and the full value is drawn at once, so the first tick after
        // setData shows one second less.
        remainingSeconds = redPackage.timeCountDownSeconds;
        timeTv.setText(TimeUtils.formatMinutesSeconds(redPackage.timeCountDownSeconds));
        ImageLoaderUtils.loadCircleWithDefaultPlaceholderSimple(getContext(),redPackage.createUidIcon,redUserIconIv);
        ImageLoaderUtils.loadDrawableToTarget(getContext(), redPackage.redPacketImageUrl, new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Reference equality: if setData was called with a different package while this
                // load was pending, the drawable is dropped.
                if (currentPackage == redPackage) {
                    redPackageLayout.setBackground(resource);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // The null check skips the reset when the bound fields have already been cleared
                // by unbind.
                if (redPackageLayout != null && currentPackage == redPackage) {
                    redPackageLayout.setBackground(null);
                }
            }
        });
        // The avatar border shows only when the flag is exactly 1 and a colour string is present.
        // Color.parseColor throws IllegalArgumentException on a malformed colour.
        if (redPackage.uidIconBorder == 1 && !TextUtils.isEmpty(redPackage.uidIconBorderColor)) {
            // mutate() gives this view its own drawable state, so changing the stroke does not
            // alter other drawables loaded from the same resource.
            GradientDrawable userIconBorderDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_red_icon_border).mutate();
            userIconBorderDrawable.setStroke(ViewUtils.dipToPx(getContext(),1), Color.parseColor(redPackage.uidIconBorderColor));
            userIconBorder.setBackground(userIconBorderDrawable);
            userIconBorder.setVisibility(VISIBLE);
        } else {
            userIconBorder.setVisibility(GONE);
        }
        GradientDrawable drawableTime = (GradientDrawable) getResources().getDrawable(R.drawable.red_package_time_bg).mutate();
        if (redPackage.countDownBorder == 1 && !TextUtils.isEmpty(redPackage.countDownBorderColor)) {
            drawableTime.setStroke(ViewUtils.dipToPx(getContext(),1), Color.parseColor(redPackage.countDownBorderColor));
        } else {
            // Sets a zero-width, transparent stroke, so no border is visible whatever stroke the
            // resource defines.
            drawableTime.setStroke(ViewUtils.dipToPx(getContext(),0), Color.TRANSPARENT);
        }

        if (!TextUtils.isEmpty(redPackage.countDownBackgroundColor)) {
            drawableTime.setColor(Color.parseColor(redPackage.countDownBackgroundColor));
        } else {
            // Fallback fill for the timer background when the package gives no colour.
            drawableTime.setColor(Color.parseColor("#FFFFD49F"));
        }
        timeTv.setBackground(drawableTime);

        if (!TextUtils.isEmpty(redPackage.countDownTextColor)) {
            timeTv.setTextColor(Color.parseColor(redPackage.countDownTextColor));
        } else {
            // Fallback text colour when the package gives none.
            timeTv.setTextColor(Color.parseColor("#FF000000"));
        }
    }
}
