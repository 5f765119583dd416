/*
 * A FrameLayout that inflates web_empty_view into itself, binds its text view with ButterKnife and
 * shows a placeholder message. show and hide switch its visibility between VISIBLE and GONE.
 */
package com.zalvotec.sdk.psm.hybrid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;

public class WebEmptyView extends FrameLayout {

    @BindView(R2.id.empty_text)
    TextView emptyText;

    public WebEmptyView(Context context) {
        this(context, null);
    }

    public WebEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.web_empty_view, this, true);
        // Binding must follow inflation, because empty_text only exists once the layout is
        // attached.
        ButterKnife.bind(this);
        // A non-empty message attribute from the EmptyView styleable replaces the layout's default
        // text. The TypedArray is recycled afterwards.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
        String msg = typedArray.getString(R.styleable.EmptyView_message);
        if (!TextUtils.isEmpty(msg)) {
            emptyText.setText(msg);
        }
        typedArray.recycle();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setMessage(String msg) {
        emptyText.setText(msg);
    }
}
