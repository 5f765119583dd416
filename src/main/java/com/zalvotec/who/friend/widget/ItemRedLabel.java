/*
 * Compound row view that inflates its own layout into itself, fills the title, its color and the
 * underline from XML attributes, then lets callers change the title, title color, flag image and
 * underline at run time. All three constructors funnel into initView, which must finish before any
 * getter or setter is used, since those read fields that ButterKnife fills only after the inflate.
 */
package com.zalvotec.who.friend.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;

public class ItemRedLabel extends LinearLayout {

    @BindView(R2.id.first_divider)
    View firstDivider;
    @BindView(R2.id.item_title)
    TextView itemTitle;
    @BindView(R2.id.item_flag_img)
    ImageView itemFlagImg;
    @BindView(R2.id.item_layout)
    RelativeLayout itemLayout;
    @BindView(R2.id.underline)
    View underline;


    public ItemRedLabel(Context context) {
        this(context, null);
    }

    public ItemRedLabel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRedLabel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Attributes are read and the TypedArray recycled before inflating; text may come back
        // null, textColor defaults to the color_313131 resource and showUnderline defaults to
        // true.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemRedLabel);
        String text = typedArray.getString(R.styleable.ItemRedLabel_text);
        int textColor = typedArray.getColor(R.styleable.ItemRedLabel_textColor, getResources().getColor(R.color.color_313131));
        boolean underline = typedArray.getBoolean(R.styleable.ItemRedLabel_showUnderline, true);
        typedArray.recycle();

        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // and bind must follow it so the @BindView fields are non-null before the lines below use
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_red_label, this, true);
        ButterKnife.bind(this);

        itemTitle.setText(text);
        itemTitle.setTextColor(textColor);
        // The local flag shadows the field of the same name, so the view is reached through
        // this.underline.
        if(underline) {
            this.underline.setVisibility(VISIBLE);
        } else {
            this.underline.setVisibility(GONE);
        }
    }

    public ImageView getFlagImg() {
        return itemFlagImg;
    }

    public CharSequence getTitle() {
        return itemTitle.getText();
    }

    public void setFlagVisible(boolean show) {
        itemFlagImg.setVisibility(show ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        itemTitle.setText(title);
    }

    /**
     * Takes a color resource id, not a packed color value; the id is resolved to a color here
     * before being applied.
     */
    public void setTitleTextColor(@ColorRes int color) {
        itemTitle.setTextColor(getResources().getColor(color));
    }

    public void setUnderlineVisible(boolean show) {
        underline.setVisibility(show ? VISIBLE : GONE);
    }
}
