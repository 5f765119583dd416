package com.zalvotec.sdk.psm.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.business.base.R;

public class ReddotUtil {
    public static void setUnreadBadge(@NonNull TextView tvRedDot, int count) {
        setUnreadBadgeWithMore(tvRedDot, count, "···");
    }

    public static void setUnreadBadgeWithMore(@NonNull TextView tvRedDot, int count, String more) {
        // Padding is cleared first because a view reused after showing 10 or more would otherwise
        // keep the wide padding inside the 13dp circle.
        tvRedDot.setPaddingRelative(0, 0, 0, 0);

        // Only zero hides the badge. Any other count, negative included, is shown.
        if (count == 0) {
            tvRedDot.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = tvRedDot.getLayoutParams();
            if (count < 10) {
                tvRedDot.setVisibility(View.VISIBLE);
                tvRedDot.setBackgroundResource(R.drawable.bg_red_dot);
                tvRedDot.setText(String.valueOf(count));
                if (layoutParams != null) {
                    layoutParams.width = ViewUtils.dp2px(tvRedDot.getContext(), 13.0F);
                    layoutParams.height = ViewUtils.dp2px(tvRedDot.getContext(), 13.0F);
                    tvRedDot.setLayoutParams(layoutParams);
                }
            } else {
                tvRedDot.setVisibility(View.VISIBLE);
                int xPadding = DisplayUtil.dp2px(4f);
                int yPadding = DisplayUtil.dp2px(1.5f);
                tvRedDot.setPaddingRelative(xPadding, yPadding, xPadding, yPadding);
                tvRedDot.setBackgroundResource(R.drawable.bg_red_dot);
                // Counts 10 to 98 show their digits in a wrapping pill. 99 and above show the more
                // text, e.g. "99+" from setUnreadBadgeCapped.
                String text = count < 99 ? String.valueOf(count) : more;
                tvRedDot.setText(text);

                if (layoutParams != null) {
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    tvRedDot.setLayoutParams(layoutParams);
                }
            }
        }
    }

    public static void setUnreadBadgeCapped(@NonNull TextView tvRedDot, int count) {
        setUnreadBadgeWithMore(tvRedDot, count, "99+");
    }
}
