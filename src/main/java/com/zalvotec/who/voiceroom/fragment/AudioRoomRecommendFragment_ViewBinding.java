/*
 * Binds the recommend fragment's single recycler field to the view with id recycle_view and clears
 * it on unbind. A second unbind throws IllegalStateException, because the first one nulls target.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomRecommendFragment_ViewBinding implements Unbinder {
    private AudioRoomRecommendFragment target;

    @UiThread
    public AudioRoomRecommendFragment_ViewBinding(AudioRoomRecommendFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomRecommendFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
    }
}
