/*
 * Fills the two annotated view fields of OtherUserMonthContributesActivity from a view tree and
 * clears them again. The one-argument constructor searches from the activity window's decor view,
 * and each lookup is required, so a missing id fails at bind time. unbind nulls both fields and
 * throws if called a second time, because it also clears the stored activity.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public class OtherUserMonthContributesActivity_ViewBinding implements Unbinder {
  private OtherUserMonthContributesActivity activity;

  @UiThread
  public OtherUserMonthContributesActivity_ViewBinding(OtherUserMonthContributesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherUserMonthContributesActivity_ViewBinding(OtherUserMonthContributesActivity target,
      View source) {
    this.activity = target;

    target.wbRecyclerView = Utils.findRequiredViewAsType(source, R.id.play, "field 'wbRecyclerView'", WBRecyclerView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.no_receive_gift, "field 'imageView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherUserMonthContributesActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.wbRecyclerView = null;
    target.imageView = null;
  }
}
