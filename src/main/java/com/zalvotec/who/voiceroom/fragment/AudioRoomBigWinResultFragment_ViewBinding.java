/*
 * Connects the big-win result dialog's fields to views in its inflated layout and later resets
 * them. The constructor fetches each required view by id, checks its class and assigns it to the
 * fragment. unbind works a single time: it releases the fragment and sets each of those fields to
 * null.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioRoomBigWinResultFragment_ViewBinding implements Unbinder {
    private AudioRoomBigWinResultFragment target;

    @UiThread
    public AudioRoomBigWinResultFragment_ViewBinding(AudioRoomBigWinResultFragment target, View source) {
        this.target = target;

        // Throws at bind time if the id is missing or of the wrong class; the quoted text names
        // the field in that error.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvWinDesc = Utils.findRequiredViewAsType(source, R.id.tv_win_desc, "field 'tvWinDesc'", TextView.class);
        target.ivWinGift = Utils.findRequiredViewAsType(source, R.id.iv_win_gift, "field 'ivWinGift'", ImageView.class);
        target.tvGiftTitle = Utils.findRequiredViewAsType(source, R.id.tv_gift_title, "field 'tvGiftTitle'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvOtherTitle = Utils.findRequiredViewAsType(source, R.id.tv_other_title, "field 'tvOtherTitle'", TextView.class);
        target.otherRecycler = Utils.findRequiredViewAsType(source, R.id.other_recycler, "field 'otherRecycler'", RecyclerView.class);
        target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioRoomBigWinResultFragment target = this.target;
        // Calling unbind again fails with this exception instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, which marks the binding as used before the fields are
        // reset.
        this.target = null;

        target.ivAvatar = null;
        target.tvWinDesc = null;
        target.ivWinGift = null;
        target.tvGiftTitle = null;
        target.tvNum = null;
        target.tvOtherTitle = null;
        target.otherRecycler = null;
        target.ivClose = null;
    }
}
