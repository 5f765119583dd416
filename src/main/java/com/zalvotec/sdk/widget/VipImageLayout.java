/*
 * Shows a circular-style avatar stack: a centered avatar ImageView, a relation ring drawn over it,
 * a member badge added on demand at the avatar's bottom end, and headwear through HeaderDressView.
 * The avatar is built in initViews. The badge is created on the first updateVipIcon call that
 * needs it and reused afterward. Headwear state is shared through headerDressBuilder,
 * headerDressView and isHeaderShowed, so a builder must exist before applyHeaderDress runs.
 */
package com.zalvotec.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.headerdress.HeaderDressManager;
import com.zalvotec.sdk.headerdress.HeaderDressView;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.util.VipIconUrlUtils;
import com.zalvotec.util.DensityUtil;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class VipImageLayout extends RelativeLayout {
    /**
     * Its id vip_avatar_iv_id is the anchor the badge aligns to.
     */
    public ImageView avatarView;
    private Context context;
    private ImageView vipIconView;
    /**
     * Zero means no scaling; the value is applied only when the badge view is first created.
     */
    private float vipIconScale;

    /**
     * 头像外围关系环
     */
    private RelationRingView relationRingView;

    private HeaderDressView headerDressView;
    private HeaderDressView.Builder headerDressBuilder;
    /**
     * False until headwear is first applied and again after clearHeaderDress; on reloads, its
     * negation tells loadData whether the view was hidden.
     */
    private boolean isHeaderShowed = false;


    public void hideRelationRing() {
        relationRingView.setVisibility(View.GONE);
    }


    public VipImageLayout(Context context) {
        this(context, null);
    }

    public VipImageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * width and height are the avatar size used when the XML gives no inner size; 0 leaves the
     * avatar at MATCH_PARENT.
     */
    public VipImageLayout(Context context, @Nullable AttributeSet attrs, int width, int height) {
        super(context, attrs);
        initViews(context, attrs, width, height);
    }

    public void initViews(Context context, AttributeSet attrs, int width, int height) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VipImageLayout);
        Drawable drawable = typedArray.getDrawable(R.styleable.VipImageLayout_src);
        int imgWidth = typedArray.getDimensionPixelSize(R.styleable.VipImageLayout_inner_img_width,width);
        int imgHeight = typedArray.getDimensionPixelSize(R.styleable.VipImageLayout_inner_img_height,height);
        typedArray.recycle();

        avatarView = new ImageView(context);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (imgWidth != 0) {
            params.width = imgWidth;
        }
        if (imgHeight != 0) {
            params.height = imgHeight;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        avatarView.setId(R.id.vip_avatar_iv_id);
        avatarView.setLayoutParams(params);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (drawable != null) {
            avatarView.setImageDrawable(drawable);
        }
        addView(avatarView);

        // Added after the avatar so the ring is drawn on top of it, filling the whole layout.
        RelativeLayout.LayoutParams relationRingParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relationRingView = new RelationRingView(context);
        relationRingView.setLayoutParams(relationRingParams);
        relationRingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(relationRingView);

    }

    /**
     * An empty URL hides the whole layout. Padding and background are applied only when non-zero,
     * so zero keeps whatever was set before.
     */
    public void setAvatar(String url, int innerPadding, int bgId) {
        if (!TextUtils.isEmpty(url)) {
            setVisibility(VISIBLE);
            if (innerPadding != 0) {
                avatarView.setPaddingRelative(innerPadding, innerPadding, innerPadding, innerPadding);
            }
            if (bgId != 0) {
                avatarView.setBackgroundResource(bgId);
            }
            ImageLoaderUtils.loadUrlWithIntPlaceholder(context, url, R.drawable.default_user_icon, avatarView);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Passes 0 as the background, so the avatar background is left unchanged.
     */
    public void setShowVip(String url, int innerPadding, int memberLevel, int width, int higth, float marginBottom, float marginRight) {
        setAvatar(url, innerPadding, 0);
        updateVipIcon(memberLevel, width, higth, marginBottom, marginRight);
    }
    /**
     * @param level 展示的等级，从0开始；小于0时统一传入-1。
     */
    public void setHeaderDressListWithLevel(List<HeadDressBean> list, int level, boolean animated) {
        if (headerDressBuilder == null) {
            headerDressBuilder = HeaderDressView.builder(context).setEnabled(false);
        }
        applyHeaderDress(list, level > -1 ? level + 1 : -1);
    }

    /**
     * The first call creates the view through HeaderDressManager; later calls reload the existing
     * view with the new list.
     */
    private void applyHeaderDress(List<HeadDressBean> list, int level) {
        headerDressBuilder.setTargetAt(avatarView, level).setLoops(1);
        if (headerDressView == null) {
            headerDressView = HeaderDressManager.loadInView(this, headerDressBuilder, list);
        } else {
            headerDressView.loadData(list, null, !isHeaderShowed);
        }
        isHeaderShowed = true;
    }

    /**
     * Hides and empties the view but keeps it, so the next apply reloads it instead of creating a
     * new one.
     */
    public void clearHeaderDress() {
        if (headerDressView != null) {
            headerDressView.setVisibility(GONE);
            headerDressView.setData(null);
            isHeaderShowed = false;
        }
    }

    /**
     * A null builder is stored and returns without loading; otherwise headwear is applied at level
     * 1.
     */
    public void setHeaderDressBuilder(List<HeadDressBean> list, HeaderDressView.Builder builder) {
        this.headerDressBuilder = builder;
        if (headerDressBuilder == null) {
            return;
        }
        applyHeaderDress(list, 1);
    }

    public HeaderDressView getHeaderDressView() {
        return headerDressView;
    }

    /**
     * Level 0 here becomes level 1 inside applyHeaderDress.
     */
    public void setHeaderDressList(List<HeadDressBean> list, boolean animated) {
        setHeaderDressListWithLevel(list, 0, animated);
    }

    public void setVipIconVisible(boolean isVisible){
        if(vipIconView != null){
            vipIconView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The badge is shown only when the app setting equals 1 and memberLevel is above 0; otherwise
     * an existing badge is hidden.
     */
    public void updateVipIcon(int memberLevel, int width, int higth, float marginBottom, float marginRight) {


        if (AppInfoSPManager.getInstance().getVipIconShow() == 1) {

            if (memberLevel > 0) {

                String vipIconUrl = VipIconUrlUtils.getSmallIconUrl(memberLevel);

                // Once the badge exists, only its image is reloaded, so size, margins and scale
                // passed in later calls are ignored.
                if (vipIconView != null) {
                    ImageLoaderUtils.loadUrl(context, vipIconUrl, vipIconView);
                    vipIconView.setVisibility(VISIBLE);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Sizes and margins are given in dp, so width 14 becomes dp2px(14) pixels.
                    params.width = DensityUtil.dp2px(context, width);
                    params.height = DensityUtil.dp2px(context, higth);
                    params.addRule(RelativeLayout.ALIGN_END, avatarView.getId());
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, avatarView.getId());
                    params.bottomMargin = DensityUtil.dp2px(context, marginBottom);
                    params.setMarginEnd(DensityUtil.dp2px(context, marginRight));
                    vipIconView = new ImageView(context);
                    vipIconView.setLayoutParams(params);
                    vipIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoaderUtils.loadUrl(context, vipIconUrl, vipIconView);
                    addView(vipIconView);


                    if(vipIconScale!=0) {
                        vipIconView.setScaleX(vipIconScale);
                        vipIconView.setScaleY(vipIconScale);
                    }

                    vipIconView.setVisibility(VISIBLE);
                }

            } else {
                if (vipIconView != null) {
                    vipIconView.setVisibility(GONE);
                }
            }

        } else {
            if (vipIconView != null) {
                vipIconView.setVisibility(GONE);
            }
        }

    }



    public void setAvatarIvBg(int avatarRes){
        avatarView.setBackgroundResource(avatarRes);
    }

    /**
     * Uses the same resource as image and placeholder and hides the badge.
     */
    public void setEmptyIcon(int resId) {
        ImageLoaderUtils.loadResourceWithPlaceholder(getContext(), resId, resId, avatarView);
        setVipIconVisible(false);
    }
    public void setEmptyIcon(Drawable resId) {
        ImageLoaderUtils.loadDrawableWithPlaceholder(getContext(), resId, resId, avatarView);
        setVipIconVisible(false);
    }

    public void setPaddings(int innerPadding) {
        avatarView.setPaddingRelative(innerPadding, innerPadding, innerPadding, innerPadding);
    }

    /**
     * 设置头像外层框
     * @param url 图片地址
     * @param svgaUrl SVGA地址
     */
    public void setRelationBg(String url, String svgaUrl) {
        // Makes the ring visible again after hideRelationRing and passes both the image and SVGA
        // URLs to the ring.
        relationRingView.setVisibility(View.VISIBLE);
        relationRingView.setUrls(url, svgaUrl);
    }

    /**
     * Only affects a badge created after this call.
     */
    public void setVipIconScale(float vipIcoScale) {

        this.vipIconScale=vipIcoScale;
    }
}
