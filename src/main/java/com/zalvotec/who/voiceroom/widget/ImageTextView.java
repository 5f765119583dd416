/*
 * Builds a horizontal row in code: a 14dp square icon, then a single-line white 10sp text with
 * start and end margins. It binds the two fields through ButterKnife using the ids it set on the
 * views. setData then fills the row from one ImageText item and hides the icon when there is no
 * icon URL.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;

/**
 * One icon followed by a short text, as shown in the party room list rows.
 */
public class ImageTextView extends LinearLayout {

    @BindView(R.id.icon_iv)
    ImageView iconIV;
    @BindView(R.id.text_tv)
    TextView textTv;

    public ImageTextView(Context context) {
        this(context, null);
    }

    public ImageTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = dp(14);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.icon_iv);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(icon, new LayoutParams(iconSize, iconSize));
        TextView text = new TextView(context);
        text.setId(R.id.text_tv);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.setMarginStart(dp(2));
        textParams.setMarginEnd(dp(6));
        addView(text, textParams);
        // Binding must come after both addView calls, because ButterKnife looks the views up by
        // the ids set above; binding earlier would leave iconIV and textTv unset.
        ButterKnife.bind(this);
    }

    /**
     * Converts dp to pixels, truncating the fraction; e.g. 14 at density 2.0 gives 28, and 2 at
     * density 1.5 gives 3.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * An empty icon hides the image, so only the text shows.
     */
    public void setData(AudioRoomRecommendBean.ListBean.ShowMapBeanX.ImageText data) {
        // A null item leaves the previous icon and text in place.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.icon)) {
            iconIV.setVisibility(GONE);
        } else {
            iconIV.setVisibility(VISIBLE);
            ImageLoaderUtils.loadUrl(getContext(), data.icon, iconIV);
        }
        // The text is set whether or not the icon shows; a null text leaves the view blank.
        textTv.setText(data.text);
    }
}
