/*
 * Binds four views from the layout onto fields of a PkEndDialogFragment and clears them again in
 * unbind. The constructor must run before unbind, and unbind may run only once.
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

public class PkEndDialogFragment_ViewBinding implements Unbinder {
  private PkEndDialogFragment target;

  @UiThread
  public PkEndDialogFragment_ViewBinding(PkEndDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, so a layout
    // missing any of these views fails during binding rather than later.
    target.pkEndRecycler = Utils.findRequiredViewAsType(source, R.id.pk_end_recycler, "field 'pkEndRecycler'", RecyclerView.class);
    target.pkEndLayout = Utils.findRequiredViewAsType(source, R.id.pk_end_layout, "field 'pkEndLayout'", RelativeLayout.class);
    target.endTitleTv = Utils.findRequiredViewAsType(source, R.id.end_title_tv, "field 'endTitleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkEndDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pkEndRecycler = null;
    target.pkEndLayout = null;
    target.endTitleTv = null;
    target.timeTv = null;
  }
}
