/*
 * Shows a family tag built from a stretchable background image, an icon and a text, or hides
 * itself. setData checks the tag with isInvalidTag and sets the view GONE for a null tag or any
 * empty field. Otherwise applyTag makes it visible and loads the background as a bitmap, the icon
 * by URL, and the text. The background bitmap's aspect ratio sets the width of the background view
 * and of its parent from the view's existing height.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

/**
 * 用户信息 -> 家族自定义标签
 */
public class FamilyTagView extends RelativeLayout {
    ImageView tagBgView;
    ImageView tagIconView;
    TextView tagTextView;

    public FamilyTagView(Context context) {
        this(context, null);
    }

    public FamilyTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public FamilyTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this view as root, inflate returns this view itself, so the lookups below search
        // its children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.family_tag_layout, this);
        tagBgView = contentView.findViewById(R.id.family_tag_bg);
        tagIconView = contentView.findViewById(R.id.family_tag_icon);
        tagTextView = contentView.findViewById(R.id.family_tag_text);
    }

    /**
     * Re-checks the three values on its own, so any empty value still hides the view.
     */
    private void applyTag(String tagBgUrl, String tagIcon, String tagText) {
        if (TextUtils.isEmpty(tagBgUrl) || TextUtils.isEmpty(tagIcon) || TextUtils.isEmpty(tagText)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            setTagBgIv(tagBgUrl);
            setTagIcon(tagIcon);
            setTagText(tagText);
        }
    }

    // 标签是可以拉伸的图片
    private void setTagBgIv(String bgImgUrl) {
        if (tagBgView != null) {
            ImageLoaderUtils.loadBitmapIntoCustomTarget(getContext(), bgImgUrl, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Example: a 300x60 bitmap gives scale 5, so a 40px-high background gets width
                    // 200, and its parent is widened to 200 too. lp.height must already be a pixel
                    // height for this to yield a size.
                    float scale = (float) resource.getWidth() / (float) resource.getHeight();
                    ViewGroup.LayoutParams lp = tagBgView.getLayoutParams();
                    lp.width = (int) (lp.height * scale);
                    tagBgView.setImageBitmap(resource);
                    ((View) tagBgView.getParent()).getLayoutParams().width = lp.width;
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    private void setTagIcon(String iconUrl) {
        if (tagIconView != null) {
            ImageLoaderUtils.loadUrl(getContext(), iconUrl, tagIconView);
        }
    }

    private void setTagText(String text) {
        if (tagTextView != null) {
            tagTextView.setText(text);
        }
    }

    private void setTagText(@StringRes int textRes) {
        if (tagTextView != null) {
            tagTextView.setText(textRes);
        }
    }

    // 判断标签是否合法
    public boolean isInvalidTag(UserInfo.FamilyTagInfo tagInfo) {
        // A null tag or any empty field counts as invalid.
        if (tagInfo == null) return true;
        return TextUtils.isEmpty(tagInfo.getTagBgUrl()) || TextUtils.isEmpty(tagInfo.getTagIconUrl()) || TextUtils.isEmpty(tagInfo.getTagText());
    }

    /**
     * Null only when the text view is missing from the inflated layout.
     */
    @Nullable
    public Paint getTextPaint() {
        if (tagTextView == null) return null;
        return tagTextView.getPaint();
    }

    public void setData(UserInfo.FamilyTagInfo tagData){
        if (isInvalidTag(tagData)) {
            setVisibility(View.GONE);
        } else {
            applyTag(tagData.getTagBgUrl(),tagData.getTagIconUrl(),tagData.getTagText());
        }
    }
}
