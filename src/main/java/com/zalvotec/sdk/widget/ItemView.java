/*
 * A settings-style row built from an inflated layout: a left icon, a key label, a value icon and
 * text, a right arrow and a bottom divider. The constructor first reads the XML attributes, then
 * inflates the layout and binds the child views, then applies the attribute values. The public
 * setters therefore only work after construction. They change text, colours and icons at runtime,
 * with URL icons loaded through Glide or the image loader helper.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.widget.transformations.CropCircleTransformation;

/**
 * 统一的设置或事件view
 */

public class ItemView extends FrameLayout {
    /**
     * These fields are filled by ButterKnife.bind inside applyAttributes and stay null until that
     * call.
     */
    @BindView(R2.id.icon_iv)
    ImageView iconIv;
    @BindView(R2.id.key_tv)
    TextView keyTv;
    @BindView(R2.id.value_icon)
    ImageView valueIcon;
    @BindView(R2.id.value_tv)
    TextView valueTv;
    @BindView(R2.id.right_arrow_iv)
    ImageView rightArrowIv;
    @BindView(R2.id.bottom_line)
    View bottomLine;
    @BindView(R2.id.item_layout)
    LinearLayout itemLayout;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * All attributes are copied into locals and the TypedArray is recycled before inflating, since
     * nothing reads the array after this point.
     */
    private void applyAttributes(AttributeSet attrs) {
        boolean showBottomLine;
        boolean showRightArrow;
        int leftIcon;
        int rightArrowIcon;
        int keyTextColor;
        int valueTextColor;
        int keyTextSize;
        String key;
        String value;
        int paddingTop;
        int paddingBottom;
        int paddingL;
        int paddingR;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        showBottomLine = typedArray.getBoolean(R.styleable.ItemView_showBottomLine, true);
        showRightArrow = typedArray.getBoolean(R.styleable.ItemView_showRightArrow, true);
        leftIcon = typedArray.getResourceId(R.styleable.ItemView_leftIcon, 0);
        rightArrowIcon = typedArray.getResourceId(R.styleable.ItemView_rightArrowIcon, 0);
        // Colours are read as resource ids and resolved later with getColor, so the attribute must
        // reference a colour resource; a literal colour value falls back to the default id.
        keyTextColor = typedArray.getResourceId(R.styleable.ItemView_keyTextColor, R.color.text_grey);
        valueTextColor = typedArray.getResourceId(R.styleable.ItemView_valueTextColor, R.color.color_333333);
        // Zero means unset, in which case the layout's own text size is kept (see the check
        // below).
        keyTextSize = typedArray.getDimensionPixelSize(R.styleable.ItemView_keyTextSize, 0);
        key = typedArray.getString(R.styleable.ItemView_key);
        value = typedArray.getString(R.styleable.ItemView_value);
        // Paddings default to 8dp at the top and bottom and 12dp at the sides, converted to
        // pixels.
        paddingTop = typedArray.getDimensionPixelSize(R.styleable.ItemView_paddingTop, ViewUtils.dpToPx(getContext(), 8f));
        paddingBottom = typedArray.getDimensionPixelSize(R.styleable.ItemView_paddingBottom, ViewUtils.dpToPx(getContext(), 8f));
        paddingL = typedArray.getDimensionPixelSize(R.styleable.ItemView_paddingLeft, ViewUtils.dpToPx(getContext(), 12f));
        paddingR = typedArray.getDimensionPixelSize(R.styleable.ItemView_paddingRight, ViewUtils.dpToPx(getContext(), 12f));
        typedArray.recycle();

        // Inflation attaches the layout's views to this FrameLayout, and the binding must come
        // after it, or every bound field stays null.
        LayoutInflater.from(getContext()).inflate(R.layout.view_item, this, true);
        ButterKnife.bind(this);

        // Relative padding treats the left and right attributes as start and end, so they swap in
        // right-to-left layouts.
        itemLayout.setPaddingRelative(paddingL, paddingTop, paddingR, paddingBottom);

        rightArrowIv.setVisibility(showRightArrow ? VISIBLE : GONE);

        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);

        keyTv.setText(key);
        valueTv.setText(value);
        keyTv.setTextColor(getResources().getColor(keyTextColor));
        valueTv.setTextColor(getResources().getColor(valueTextColor));
        if (keyTextSize != 0) {
            // The size is already in pixels, so the pixel unit keeps it from being scaled a second
            // time.
            keyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        }

        // The left icon is only shown when a drawable is given; otherwise its visibility comes
        // from the layout.
        if (leftIcon != 0) {
            iconIv.setVisibility(VISIBLE);
            iconIv.setImageResource(leftIcon);
        }
        // A custom arrow drawable makes the arrow visible even when showRightArrow is false,
        // because this runs after the visibility was set above.
        if (rightArrowIcon != 0) {
            rightArrowIv.setVisibility(VISIBLE);
            rightArrowIv.setImageResource(rightArrowIcon);
        }

    }

    public void setKey(CharSequence text) {
        keyTv.setText(text);
    }

    /**
     * Limits key text set after this call to 6 characters and keeps it on one line, ending in an
     * ellipsis when it does not fit the width.
     */
    public void setKeyMaxLength() {
        keyTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        keyTv.setSingleLine();
        keyTv.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setValue(CharSequence text) {
        valueTv.setText(text);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void setValue(int textId) {
        valueTv.setText(textId);
    }

    public void setLeftIconResId(int resId) {
        iconIv.setVisibility(VISIBLE);
        iconIv.setImageResource(resId);
    }

    /**
     * Loads the image from the URL with Glide, cropped into a circle.
     */
    public void setLeftIconUrl(String url) {
        iconIv.setVisibility(VISIBLE);
        Glide.with(getContext()).load(url).transform(new CropCircleTransformation()).into(iconIv);
    }

    public void setLeftIconOnClickListener(OnClickListener listener) {
        iconIv.setOnClickListener(listener);
    }

    public ImageView getLeftIconImageView() {
        return iconIv;
    }

    /**
     * A null or empty URL hides the value icon and clears any drawable left from an earlier load.
     */
    public void setValueIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            valueIcon.setVisibility(GONE);
            valueIcon.setImageDrawable(null);
            return;
        }

        valueIcon.setVisibility(VISIBLE);
        ImageLoaderUtils.loadUrl(getContext(), iconUrl, valueIcon);
    }

    /**
     * Works like setValueIcon, but the image is loaded with rounded corners of the given radius.
     */
    public void setValueRoundIcon(String iconUrl, int cornerRadius) {
        if (TextUtils.isEmpty(iconUrl)) {
            valueIcon.setVisibility(GONE);
            valueIcon.setImageDrawable(null);
            return;
        }

        valueIcon.setVisibility(VISIBLE);
        ImageLoaderUtils.loadRoundedBitmap(getContext(), iconUrl, valueIcon, cornerRadius);
    }

    public CharSequence getValue() {
        return valueTv.getText();
    }

    /**
     * Takes a colour resource id, not a packed colour value.
     */
    public void setValueTextColor(int colorId) {
        valueTv.setTextColor(getResources().getColor(colorId));
    }
}
