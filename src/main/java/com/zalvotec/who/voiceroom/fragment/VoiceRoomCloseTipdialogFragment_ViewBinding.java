/*
 * Binds VoiceRoomCloseTipdialogFragment's three views and routes taps on out_btn to its onClick,
 * following ButterKnife's Unbinder contract. unbind clears the fields and detaches the click
 * listener.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class VoiceRoomCloseTipdialogFragment_ViewBinding implements Unbinder {
    private VoiceRoomCloseTipdialogFragment target;

    /**
     * Kept so unbind can remove the click listener it installed.
     */
    private View outButton;

    @UiThread
    public VoiceRoomCloseTipdialogFragment_ViewBinding(final VoiceRoomCloseTipdialogFragment target, View source) {
        this.target = target;

        target.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", RelativeLayout.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.out_btn, "method 'onClick'");
        outButton = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks that arrive before the
        // previous one has been handled, so onClick is not called twice by a rapid double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls the target first, so a repeated call throws. It also removes the listener, so the
     * button no longer points back to the fragment.
     */
    @Override
    @CallSuper
    public void unbind() {
        VoiceRoomCloseTipdialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipLayout = null;
        target.tipTv = null;
        target.timeTv = null;

        outButton.setOnClickListener(null);
        outButton = null;
    }
}
