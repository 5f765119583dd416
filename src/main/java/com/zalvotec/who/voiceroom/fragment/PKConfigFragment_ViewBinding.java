/*
 * Connects PKConfigFragment's annotated fields to the views of an inflated layout and sends start
 * button clicks to its onClick, then undoes both in unbind. The constructor fails if a required
 * view is missing or has the wrong type, and unbind may run only once.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

public class PKConfigFragment_ViewBinding implements Unbinder {
    private PKConfigFragment target;

    /**
     * Kept so unbind can detach the click listener after target.startPktv has been cleared.
     */
    private View startPkTvView;

    @UiThread
    public PKConfigFragment_ViewBinding(final PKConfigFragment target, View source) {
        this.target = target;

        target.positionRecyler = Utils.findRequiredViewAsType(source, R.id.position_recycler, "field 'positionRecyler'", RecyclerView.class);
        target.pkTimeRecycler = Utils.findRequiredViewAsType(source, R.id.pk_time_recycler, "field 'pkTimeRecycler'", RecyclerView.class);
        target.pkTipTv = Utils.findRequiredViewAsType(source, R.id.pk_tip_tv, "field 'pkTipTv'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.start_pk_tv, "field 'startPktv' and method 'onClick'");
        target.startPktv = Utils.castView(view, R.id.start_pk_tv, "field 'startPktv'", TextView.class);
        startPkTvView = view;
        // Debounced listener, so repeat taps in quick succession do not each reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.roomOwnerLayout = Utils.findRequiredViewAsType(source, R.id.room_owner_layout, "field 'roomOwnerLayout'", VoicePlayerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PKConfigFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.positionRecyler = null;
        target.pkTimeRecycler = null;
        target.pkTipTv = null;
        target.startPktv = null;
        target.roomOwnerLayout = null;

        // Removes the listener so the view no longer points back at the fragment.
        startPkTvView.setOnClickListener(null);
        startPkTvView = null;
    }
}
