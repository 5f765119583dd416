/*
 * A titleless dialog that shows an inflated loading layout over a transparent window background.
 * Every constructor runs init, so each instance has the same content and setup. A touch outside
 * the dialog does not dismiss it. setFullScreen swaps the window background for plain white or a
 * shaped loading drawable.
 */
package com.zalvotec.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peng.one.push.core.R;

/**
 * Title: LoadingView
 */
public class LoadingView extends Dialog {

    /**
     * Holds the layout's message_tv view, which is found in init.
     */
    private TextView messageView;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LoadingView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // This must come before setContentView, because window features can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.basic_base_dialog_loading, null);
        messageView = (TextView) v.findViewById(R.id.message_tv);
        setContentView(v);
        // This only blocks outside touches; whether the dialog can be cancelled at all is left as
        // the constructor set it.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(R.color.basic_base_basic_transparent);
    }

    /**
     * true gives an opaque white window. false gives the shaped drawable, not the transparent
     * background that init set.
     */
    public void setFullScreen(boolean full) {
        if (full) {
            getWindow().setBackgroundDrawableResource(R.color.basic_base_basic_white);
        } else {
            getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.basic_base_shape_background_loading));
        }
    }
}
