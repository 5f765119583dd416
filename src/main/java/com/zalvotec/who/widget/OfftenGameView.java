/*
 * Shows a horizontal row of game-name tags. Each tag is an inflated TextView whose background is
 * tinted with the game's colour. addGameTag adds a tag only while the row still fits within the
 * screen width minus 25 dp on each side. It returns false when the tag is rejected, so callers can
 * stop adding tags at that point.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalvotec.bean.OffenGames;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

public class OfftenGameView extends LinearLayout {

    public OfftenGameView(Context context) {
        super(context);
    }

    public boolean addGameTag(OffenGames.OffenGame item) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout params are set by hand below.
        TextView textView = (TextView) inflater.inflate(R.layout.offten_game_item_layout,null,false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.setMarginEnd(ViewUtils.dp2px(getContext(),5));
        textView.setLayoutParams(layoutParams);
        textView.setText(item.game_name);
        textView.setBackgroundResource(R.drawable.game_name_bg);
        int verticalPadding = ViewUtils.dp2px(getContext(),3);
        int horizonalPadding = ViewUtils.dp2px(getContext(),5);
        textView.setPaddingRelative(horizonalPadding,verticalPadding,horizonalPadding,verticalPadding);
        // mutate gives this tag its own drawable, so the colour change does not tint other views
        // that use the same background resource. The cast needs the background to be a
        // GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
        drawable.setColor(Color.parseColor(item.name_colour));

        // Measure specs of 0 are UNSPECIFIED, which yields natural widths. For example, on a 1080
        // px screen at density 3 the limit is 1080 - 150 = 930 px for the current row plus the new
        // tag.
        measure(0,0);
        textView.measure(0,0);
        int width = getMeasuredWidth() + textView.getMeasuredWidth();
        if(width > DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dp2px(getContext(),25) * 2) {
            return false;
        }
        addView(textView);
        return true;
    }

    public OfftenGameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
