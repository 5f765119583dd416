/*
 * Binds three layout views of a ProfileDetailFragment into its fields by id and sets them back to
 * null on unbind; with no listeners to detach, unbinding only drops references.
 */
package com.zalvotec.who.fragment.profile;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class ProfileDetailFragment_ViewBinding implements Unbinder {
  private ProfileDetailFragment target;

  @UiThread
  public ProfileDetailFragment_ViewBinding(ProfileDetailFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here with the field name in the message.
    target.customLayout = Utils.findRequiredViewAsType(source, R.id.custom_layout, "field 'customLayout'", LinearLayout.class);
    target.itemLayout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileDetailFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customLayout = null;
    target.itemLayout = null;
    target.mScrollView = null;
  }
}
