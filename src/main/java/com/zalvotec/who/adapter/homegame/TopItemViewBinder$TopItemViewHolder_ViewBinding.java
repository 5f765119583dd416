/*
 * Connects a TopItemViewHolder to its three views and later releases them. The constructor finds
 * each view by id inside the source view and stores it in the holder's package-visible fields.
 * unbind undoes this by setting those fields to null.
 */
package com.zalvotec.who.adapter.homegame;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class TopItemViewBinder$TopItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is how a later unbind knows the binding is already cleared.
   */
  private TopItemViewBinder.TopItemViewHolder boundHolder;

  @UiThread
  public TopItemViewBinder$TopItemViewHolder_ViewBinding(TopItemViewBinder.TopItemViewHolder target,
      View source) {
    this.boundHolder = target;

    target.rvTop = Utils.findRequiredViewAsType(source, R.id.rv_top, "field 'rvTop'", RecyclerView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", RelativeLayout.class);
    target.moreGradualBg = Utils.findRequiredView(source, R.id.more_gradual_bg, "field 'moreGradualBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TopItemViewBinder.TopItemViewHolder target = this.boundHolder;
    // A second unbind finds the reference already null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundHolder = null;

    target.rvTop = null;
    target.more = null;
    target.moreGradualBg = null;
  }
}
