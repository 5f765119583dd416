/*
 * Connects the set-position fragment's fields to its layout, sends clicks on the three seat
 * options to onClick, and undoes both on unbind. The constructor must run on the UI thread, after
 * the layout holding all these ids has been inflated.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.voiceroom.R;

public class AudioRoomSetPositionFragment_ViewBinding implements Unbinder {
    private AudioRoomSetPositionFragment target;

    private View fourPositionView;
    private View eightPositionView;
    private View closeAllPositionView;

    @UiThread
    public AudioRoomSetPositionFragment_ViewBinding(final AudioRoomSetPositionFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if an id is missing or the view has another type.
        target.fPositionSwitch = Utils.findRequiredViewAsType(source, R.id.f_position_switch, "field 'fPositionSwitch'", ToggleButton.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.f_position_tips_tv, "field 'tipTv'", TextView.class);
        target.positionLabelTv = Utils.findRequiredViewAsType(source, R.id.position_label_tv, "field 'positionLabelTv'", TextView.class);
        target.fPositionLabelTv = Utils.findRequiredViewAsType(source, R.id.f_position_label_tv, "field 'fPositionLabelTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.four_position_tv, "method 'onClick'");
        fourPositionView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the main thread
        // re-enables it, so one tap makes one seat change.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.eight_position_tv, "method 'onClick'");
        eightPositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.close_all_position_tv, "method 'onClick'");
        closeAllPositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The array is built in four, eight, close-all order, which the fragment's index-based
        // code relies on. arrayFilteringNull drops nulls, but the required lookups already
        // guarantee three entries.
        target.postionTvs = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.four_position_tv, "field 'postionTvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.eight_position_tv, "field 'postionTvs'", TextView.class), Utils.findRequiredViewAsType(source, R.id.close_all_position_tv, "field 'postionTvs'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomSetPositionFragment target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one nulled target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.fPositionSwitch = null;
        target.line = null;
        target.tipTv = null;
        target.positionLabelTv = null;
        target.fPositionLabelTv = null;
        target.postionTvs = null;

        // The listeners are removed so these views can no longer call into the fragment after
        // unbinding; the three view fields are kept only for this.
        fourPositionView.setOnClickListener(null);
        fourPositionView = null;
        eightPositionView.setOnClickListener(null);
        eightPositionView = null;
        closeAllPositionView.setOnClickListener(null);
        closeAllPositionView = null;
    }
}
