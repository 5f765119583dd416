/*
 * Binds six views of VoiceRoomChatPlusFragment by id and clears them again on unbind, following
 * ButterKnife's Unbinder contract. findRequiredViewAsType throws if a view is missing or of the
 * wrong type.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.voiceroom.R;

public class VoiceRoomChatPlusFragment_ViewBinding implements Unbinder {
    private VoiceRoomChatPlusFragment target;

    /**
     * Assigns each field directly on the target, so those fields must not be private; the quoted
     * field names are used only in the error message for a missing view.
     */
    @UiThread
    public VoiceRoomChatPlusFragment_ViewBinding(VoiceRoomChatPlusFragment target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.audio_plus_page_indicator, "field 'circlePageIndicator'", CirclePageIndicator2.class);
        target.qh = Utils.findRequiredViewAsType(source, R.id.sound_quality_high, "field 'qh'", ToggleButton.class);
        target.qhText = Utils.findRequiredViewAsType(source, R.id.sound_quality_high_text, "field 'qhText'", TextView.class);
        target.managerLayout = Utils.findRequiredViewAsType(source, R.id.manager_layout, "field 'managerLayout'", RelativeLayout.class);
        target.publicMessage = Utils.findRequiredViewAsType(source, R.id.public_message, "field 'publicMessage'", ToggleButton.class);
    }

    /**
     * Nulls the target reference first, so a second unbind throws IllegalStateException; then it
     * drops every view field so the fragment no longer holds views.
     */
    @Override
    @CallSuper
    public void unbind() {
        VoiceRoomChatPlusFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.circlePageIndicator = null;
        target.qh = null;
        target.qhText = null;
        target.managerLayout = null;
        target.publicMessage = null;
    }
}
