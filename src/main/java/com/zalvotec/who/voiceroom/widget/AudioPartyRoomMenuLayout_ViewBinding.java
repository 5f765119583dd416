/*
 * Fills the menuRecycler field of an AudioPartyRoomMenuLayout from the view with id menu_recycler
 * and nulls it on unbind.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioPartyRoomMenuLayout_ViewBinding implements Unbinder {
  private AudioPartyRoomMenuLayout target;

  @UiThread
  public AudioPartyRoomMenuLayout_ViewBinding(AudioPartyRoomMenuLayout target) {
    // Uses the target view itself as the root searched for the RecyclerView.
    this(target, target);
  }

  @UiThread
  public AudioPartyRoomMenuLayout_ViewBinding(AudioPartyRoomMenuLayout target, View source) {
    this.target = target;

    // Throws if the id is missing or the view found is not a RecyclerView.
    target.menuRecycler = Utils.findRequiredViewAsType(source, R.id.menu_recycler, "field 'menuRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioPartyRoomMenuLayout target = this.target;
    // unbind works once; after that target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRecycler = null;
  }
}
