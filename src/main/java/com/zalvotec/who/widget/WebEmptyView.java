/*
 * A FrameLayout that shows a load-failure message. It inflates its own layout, binds the message
 * text, and takes an optional starting message from XML. setMessage, show and hide change it
 * afterwards.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.who.R;

/**
 * 加载失败页
 */
public class WebEmptyView extends FrameLayout {

    @BindView(R.id.empty_text)
    TextView emptyText;

    public WebEmptyView(Context context) {
        this(context, null);
    }

    public WebEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // The layout must be inflated and attached before ButterKnife.bind, because binding looks
        // up empty_text among this view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.web_empty_view, this, true);
        ButterKnife.bind(this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // Index 0 is the first attribute of the EmptyView styleable. A missing or empty value
        // keeps the layout's default text.
        String message = typedArray.getString(0);
        if (!TextUtils.isEmpty(message)) {
            emptyText.setText(message);
        }
        // The TypedArray is recycled after reading, as the Android styled-attributes API requires.
        typedArray.recycle();
    }


    public void setMessage(String message) {
        emptyText.setText(message);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
