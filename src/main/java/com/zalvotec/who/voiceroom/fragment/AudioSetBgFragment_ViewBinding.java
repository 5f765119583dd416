/*
 * ButterKnife binding for AudioSetBgFragment. It assigns the background RecyclerView from the
 * inflated view and clears it again on unbind().
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioSetBgFragment_ViewBinding implements Unbinder {
    private AudioSetBgFragment target;

    @UiThread
    public AudioSetBgFragment_ViewBinding(AudioSetBgFragment target, View source) {
        this.target = target;

        target.bgRecycler = Utils.findRequiredViewAsType(source, R.id.bg_recycler, "field 'bgRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioSetBgFragment target = this.target;
        // The target is nulled before the field, so a repeated unbind() throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgRecycler = null;
    }
}
