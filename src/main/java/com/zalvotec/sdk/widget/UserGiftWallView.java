/*
 * Shows a horizontal row with a 12sp "lit/total" count text, followed by up to four 24dp gift
 * icons that Glide loads from the gift list. The row starts hidden. setData shows it for non-null
 * info and rebuilds the icons on every call.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.util.List;

/**
 * Row on the user panel showing "lit / total" gift-wall counts followed by the first few lit gift icons.
 */
public class UserGiftWallView extends LinearLayout {
    /**
     * Caps the icons: with six gifts in the list, only the first four are shown.
     */
    private static final int MAX_ICONS = 4;
    private final TextView countView;
    private final LinearLayout iconContainer;

    public UserGiftWallView(Context context) {
        this(context, null);
    }

    public UserGiftWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGiftWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        iconContainer = new LinearLayout(context);
        iconContainer.setOrientation(HORIZONTAL);
        addView(iconContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Hidden until setData receives non-null info, so an empty row takes no space.
        setVisibility(GONE);
    }

    public void setData(UserInfo.GiftWallInfo info) {
        // Old icons are always cleared first, so repeated calls never stack icons, even when the
        // call then hides the row.
        iconContainer.removeAllViews();
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The count is shown even when the icon list is null.
        countView.setText(info.getLightGiftCount() + "/" + info.getAllGiftCount());
        List<UserInfo.GiftWallInfo.UserGiftInfo> gifts = info.getUserGiftInfos();
        if (gifts == null) {
            return;
        }
        // 24dp converted to pixels; on a density-3 screen this gives 72px squares.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < gifts.size() && i < MAX_ICONS; i++) {
            ImageView icon = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            // The gap before each icon is a sixth of its size, so 72px icons get a 12px left
            // margin.
            lp.leftMargin = size / 6;
            iconContainer.addView(icon, lp);
            // Glide is bound to the view's context and loads asynchronously into the icon just
            // added.
            Glide.with(getContext()).load(gifts.get(i).getGiftIcon()).into(icon);
        }
    }
}
