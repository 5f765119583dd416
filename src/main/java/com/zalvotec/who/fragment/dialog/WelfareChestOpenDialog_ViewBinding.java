/*
 * Wires WelfareChestOpenDialog's annotated fields and click handler to views found in a source
 * view. The constructor looks up the two reward lists and the two layouts by id, stores the
 * layouts, and routes clicks on both to onClickDismiss through debouncing listeners. unbind
 * reverses this by clearing the target's fields and the listeners, and it can run only once per
 * binding.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class WelfareChestOpenDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a second unbind can be detected.
   */
  private WelfareChestOpenDialog target;

  private View layoutContentView;
  private View layoutDialogAnimView;

  @UiThread
  public WelfareChestOpenDialog_ViewBinding(final WelfareChestOpenDialog target, View source) {
    this.target = target;

    target.listReward = Utils.findRequiredViewAsType(source, R.id.list_reward, "field 'listReward'", RecyclerView.class);
    target.listReward2 = Utils.findRequiredViewAsType(source, R.id.list_reward2, "field 'listReward2'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent' and method 'onClickDismiss'");
    target.layoutContent = Utils.castView(view, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    // Kept so that unbind can detach this view's click listener.
    layoutContentView = view;
    // The debouncing listener drops rapid repeated taps before they reach onClickDismiss.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDismiss(p0);
      }
    });
    View view2 = Utils.findRequiredView(source, R.id.layout_dialog_anim, "field 'layoutDialogAnim' and method 'onClickDismiss'");
    target.layoutDialogAnim = Utils.castView(view2, R.id.layout_dialog_anim, "field 'layoutDialogAnim'", LinearLayout.class);
    layoutDialogAnimView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDismiss(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareChestOpenDialog target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listReward = null;
    target.listReward2 = null;
    target.layoutContent = null;
    target.layoutDialogAnim = null;

    // Removing the listeners drops their references to the target dialog.
    layoutContentView.setOnClickListener(null);
    layoutContentView = null;
    layoutDialogAnimView.setOnClickListener(null);
    layoutDialogAnimView = null;
  }
}
