/*
 * Empty-state view that inflates its message layout into itself. The message can be set from XML
 * through the EmptyView styleable or later by code, and hide and show switch it between GONE and
 * VISIBLE.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.who.R;

public class BattleEmptyView extends FrameLayout {
    @BindView(R.id.empty_text)
    TextView emptyText;

    private void initView(AttributeSet attrs) {

        LayoutInflater.from(getContext()).inflate(R.layout.battle_empty_view, this, true);

        // Binding has to come after inflating, because empty_text only exists once the layout is
        // attached.
        ButterKnife.bind(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);

        // Index 0 of the EmptyView styleable; a missing or empty value keeps the layout's own
        // text.
        String message = typedArray.getString(0);
        if (!TextUtils.isEmpty(message)) {
            emptyText.setText(message);
        }
        typedArray.recycle();
    }

    public BattleEmptyView(Context context) {
        this(context, null);
    }

    public BattleEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BattleEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        emptyText.setText(message);
    }

}
