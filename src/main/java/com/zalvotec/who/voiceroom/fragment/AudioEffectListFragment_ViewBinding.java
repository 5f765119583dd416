/*
 * Binds AudioEffectListFragment's pager and page indicator fields to their views by id, and nulls
 * them on unbind.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.who.voiceroom.R;

public class AudioEffectListFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which clears it to release the fragment.
     */
    private AudioEffectListFragment target;

    @UiThread
    public AudioEffectListFragment_ViewBinding(AudioEffectListFragment target, View source) {
        this.target = target;

        // The required lookup fails with an exception if the view is missing or has a different
        // type.
        target.audioEffectViewPager = Utils.findRequiredViewAsType(source, R.id.audio_effect_viewPager, "field 'audioEffectViewPager'", ViewPager2.class);
        target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.audio_effect_page_indicator, "field 'circlePageIndicator'", CirclePageIndicator2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioEffectListFragment target = this.target;
        // Unbinding twice throws, because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.audioEffectViewPager = null;
        target.circlePageIndicator = null;
    }
}
