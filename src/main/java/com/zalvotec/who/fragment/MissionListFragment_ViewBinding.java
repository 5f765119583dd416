/*
 * Binds the mission list and the empty-state layout into the fragment's fields and sets them to
 * null on unbind. Both views are required, so a layout lacking either id fails at bind time.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class MissionListFragment_ViewBinding implements Unbinder {
  private MissionListFragment target;

  @UiThread
  public MissionListFragment_ViewBinding(MissionListFragment target, View source) {
    this.target = target;

    target.lvMission = Utils.findRequiredViewAsType(source, R.id.list_mission, "field 'lvMission'", RecyclerView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared on the first call, so a second unbind throws instead of running again.
    MissionListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.lvMission = null;
    target.layoutEmpty = null;
  }
}
