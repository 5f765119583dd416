/*
 * Fills the menuRecycler field of an AudioMenuLayout from the view with id menu_recycler and
 * clears it again on unbind.
 */
package com.zalvotec.who.voiceroom.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class AudioMenuLayout_ViewBinding implements Unbinder {
  private AudioMenuLayout target;

  @UiThread
  public AudioMenuLayout_ViewBinding(AudioMenuLayout target) {
    // The target view is also the root searched for child views.
    this(target, target);
  }

  @UiThread
  public AudioMenuLayout_ViewBinding(AudioMenuLayout target, View source) {
    this.target = target;

    // Throws if no view has this id or it is not a RecyclerView; the quoted field name goes into
    // the message.
    target.menuRecycler = Utils.findRequiredViewAsType(source, R.id.menu_recycler, "field 'menuRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioMenuLayout target = this.target;
    // A second unbind call fails here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRecycler = null;
  }
}
