/*
 * Inflates a layout that holds an SVGA player view and lets callers start and stop its animation.
 */
package com.zalvotec.who.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.R;

public class PaintTipsView extends FrameLayout {

    /**
     * Set during construction by initView, so the start and stop methods can use it right away.
     */
    @BindView(R.id.svga)
    SVGAPlayerImageView svgaPlayer;

    public PaintTipsView(@NonNull Context context) {
        this(context, null);
    }

    public PaintTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.paint_tips_layout, this, true);
        // Must run after inflation, because the svga id only exists once the layout has been added
        // to this view.
        ButterKnife.bind(this);
        svgaPlayer = (SVGAPlayerImageView) findViewById(R.id.svga);
    }

    public void startAnimation() {
        svgaPlayer.startAnimation();
    }

    public void stopAnimation() {
        svgaPlayer.stopAnimation();
    }

}
