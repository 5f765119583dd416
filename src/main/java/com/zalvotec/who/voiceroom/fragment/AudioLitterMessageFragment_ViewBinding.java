/*
 * Binds the panel layout, message RecyclerView and clear button of an AudioLitterMessageFragment
 * layout to the fragment's fields by id. Each lookup throws if the view is missing or has the
 * wrong type. unbind sets the same three fields back to null and throws if the bindings were
 * already cleared.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioLitterMessageFragment_ViewBinding implements Unbinder {
  private AudioLitterMessageFragment target;

  @UiThread
  public AudioLitterMessageFragment_ViewBinding(AudioLitterMessageFragment target, View source) {
    this.target = target;

    target.litterMessageLayout = Utils.findRequiredViewAsType(source, R.id.litter_message_layout, "field 'litterMessageLayout'", RelativeLayout.class);
    target.litterMessageRecycler = Utils.findRequiredViewAsType(source, R.id.litter_message_recycler, "field 'litterMessageRecycler'", RecyclerView.class);
    target.cleatLitterMessageTv = Utils.findRequiredViewAsType(source, R.id.clear_litter_message, "field 'cleatLitterMessageTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioLitterMessageFragment target = this.target;
    // A second unbind throws here, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, any later use such as refreshList's adapter access must not
    // touch the views.
    target.litterMessageLayout = null;
    target.litterMessageRecycler = null;
    target.cleatLitterMessageTv = null;
  }
}
