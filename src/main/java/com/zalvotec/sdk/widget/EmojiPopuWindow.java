/*
 * Popup that previews an emoji image loaded with Glide in a square window emojiSize dp on a side,
 * over a transparent background. It installs a touch listener on the given view that dismisses the
 * popup when that view gets an up or cancel event, so the preview lasts while the view is pressed.
 * The constructor only builds it; the caller must show it.
 */
package com.zalvotec.sdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.util.DensityUtil;

/**
 * description： 表情 UI 控件
 */

public class EmojiPopuWindow extends PopupWindow {


    public EmojiPopuWindow(Context context, String gif, View view, float emojiSize) {
        setupView(context, gif, view, emojiSize);
    }

    private void setupView(final Context context, String gif, View view, float emojiSize) {
        // With no context or no inflater, setup stops early and the popup is left without content
        // or size.
        if (null == context) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == inflater) {
            return;
        }
        View mView = inflater.inflate(R.layout.emoji_popuwindow, null);
        ImageView gifView = (ImageView) mView.findViewById(R.id.gif_view);
        // DiskCacheStrategy.DATA caches the downloaded source data, so the same image can be shown
        // again without being fetched again.
        Glide.with(context).load(gif).placeholder(BaseApplication.emojiPlaceholderDrawable).diskCacheStrategy(DiskCacheStrategy.DATA).into(gifView);
        setContentView(mView);
        //出入的动画效果
        setAnimationStyle(R.style.AnimBottom);
        //键盘不挡住popupwindow
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Width and height both come from emojiSize converted to pixels, so the window is always
        // square.
        int size = DensityUtil.dip2px(context, emojiSize);
        setWidth(size);
        setHeight(size);
        setBackgroundDrawable(new ColorDrawable(0));
        // Replaces any touch listener already set on the view; returning false leaves the view's
        // own touch handling running.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dismiss();
                        break;
                }
                return false;
            }
        });
    }
}
