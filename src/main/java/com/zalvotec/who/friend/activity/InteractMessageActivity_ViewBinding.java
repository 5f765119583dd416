/*
 * Finds recycler_view under the activity's decor view, or under a given root, and assigns it to
 * InteractMessageActivity.recyclerView; a missing view or one of another type fails at lookup.
 * unbind clears the field and can run only once, since a second call finds target already null and
 * throws.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.friend.R;
import com.zalvotec.widget.RefreshRecyclerView;

public class InteractMessageActivity_ViewBinding implements Unbinder {
  private InteractMessageActivity target;

  @UiThread
  public InteractMessageActivity_ViewBinding(InteractMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractMessageActivity_ViewBinding(InteractMessageActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RefreshRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
