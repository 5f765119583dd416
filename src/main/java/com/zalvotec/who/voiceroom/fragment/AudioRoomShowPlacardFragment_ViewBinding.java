/*
 * ButterKnife binding for AudioRoomShowPlacardFragment. The constructor looks up the layout, title
 * image and text view in the inflated view and stores them in the fragment's fields. unbind()
 * nulls those fields and detaches the target.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomShowPlacardFragment_ViewBinding implements Unbinder {
    private AudioRoomShowPlacardFragment target;

    @UiThread
    public AudioRoomShowPlacardFragment_ViewBinding(AudioRoomShowPlacardFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong class. The
        // quoted field description goes into that error message.
        target.showPlacardLayout = Utils.findRequiredViewAsType(source, R.id.show_placard_layout, "field 'showPlacardLayout'", RelativeLayout.class);
        target.showPlacardTitleIv = Utils.findRequiredViewAsType(source, R.id.show_placard_title_iv, "field 'showPlacardTitleIv'", ImageView.class);
        target.placardTv = Utils.findRequiredViewAsType(source, R.id.placard_tv, "field 'placardTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomShowPlacardFragment target = this.target;
        // A second unbind() fails here. This is because target is cleared before the fields are
        // nulled, so a binding can be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.showPlacardLayout = null;
        target.showPlacardTitleIv = null;
        target.placardTv = null;
    }
}
