/*
 * Binds the home game fragment's refreshable list and floating operation view from an inflated
 * layout into its fields, and clears them on unbind. Both views are required, so a layout missing
 * either id fails when the binding is constructed.
 */
package com.zalvotec.who.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.who.voiceroom.widget.floatoperation.FloatOperationView;
import com.zalvotec.widget.RefreshRecyclerView;

public class HomeGameFragment_ViewBinding implements Unbinder {
  private HomeGameFragment target;

  @UiThread
  public HomeGameFragment_ViewBinding(HomeGameFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.home_game, "field 'recyclerView'", RefreshRecyclerView.class);
    target.floatOperationView = Utils.findRequiredViewAsType(source, R.id.float_view, "field 'floatOperationView'", FloatOperationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is cleared on the first unbind, a second unbind throws instead of running
    // again.
    HomeGameFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerView = null;
    target.floatOperationView = null;
  }
}
