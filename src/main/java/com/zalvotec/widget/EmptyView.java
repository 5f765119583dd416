/*
 * A FrameLayout that shows an empty-state icon and message. Its constructors all lead to init.
 * init inflates the layout into this view, binds the two child fields through ButterKnife and, if
 * the XML sets the message attribute, puts that text in the label. hide and show switch visibility
 * between GONE and VISIBLE, and setIcon and setMessage change the children at runtime.
 */
package com.zalvotec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peng.one.push.core.R;
import com.peng.one.push.core.R2;

public class EmptyView extends FrameLayout {

    @BindView(R2.id.empty_text)
    TextView emptyText;
    @BindView(R2.id.label_background)
    ImageView labelIconIv;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The layout is attached to this view so that ButterKnife.bind(this) on the next line can
        // find its children. Binding has to happen before emptyText is used below.
        LayoutInflater.from(getContext()).inflate(R.layout.basic_base_empty_view, this, true);
        ButterKnife.bind(this);
        //读取xml中所设置的属性值
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
        final String message = typedArray.getString(R.styleable.EmptyView_message);
        // A missing or empty attribute leaves the text from the inflated layout unchanged.
        if (!TextUtils.isEmpty(message))
            emptyText.setText(message);
        // The TypedArray is recycled only after the value has been read; it must not be used after
        // this point.
        typedArray.recycle();
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void setIcon(int id) {
        labelIconIv.setImageResource(id);
    }

    public void setMessage(final String text) {
        emptyText.setText(text);
    }
}
