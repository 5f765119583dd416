/*
 * ButterKnife binding class for AudioRoomContainerFragment: the constructor fills the fragment's
 * five @BindView fields from the inflated view, and unbind clears them again.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.voiceroom.R;

public class AudioRoomContainerFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind, which uses null to detect a repeated call.
     */
    private AudioRoomContainerFragment target;

    @UiThread
    public AudioRoomContainerFragment_ViewBinding(AudioRoomContainerFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the view or the view has another type,
        // naming the field in the message.
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", TextView.class);
        target.outerTab = Utils.findRequiredViewAsType(source, R.id.outer_tab, "field 'outerTab'", SlidingTabLayout2.class);
        target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
        target.openRoomIv = Utils.findRequiredViewAsType(source, R.id.open_room_iv, "field 'openRoomIv'", ImageView.class);
        target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ViewPager2.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioRoomContainerFragment target = this.target;
        // A second unbind call throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backBtn = null;
        target.outerTab = null;
        target.search = null;
        target.openRoomIv = null;
        target.vpContainer = null;
    }
}
