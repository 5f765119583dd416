/*
 * Connects a PrivacySettingActivity to its layout. Two check ImageViews, the block item row and
 * the toggle are stored on the activity. Three clickable views (block item, default layout and
 * anonymous layout) all report to the single onClick method, which must tell them apart by the
 * view it receives. The view references kept in this class exist so that unbind can detach those
 * listeners.
 */
package com.zalvotec.who.user.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.user.R;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  /**
   * The click views are held here, apart from the activity's fields, because two of them have no
   * field on the activity.
   */
  private View viewBlockItem;

  private View viewDefaultLayout;

  private View viewAnonymousLayout;

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    target.defaultCheck = Utils.findRequiredViewAsType(source, R.id.default_check, "field 'defaultCheck'", ImageView.class);
    target.anonymousCheck = Utils.findRequiredViewAsType(source, R.id.anonymous_check, "field 'anonymousCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.block_item, "field 'blockItem' and method 'onClick'");
    target.blockItem = Utils.castView(view, R.id.block_item, "field 'blockItem'", LinearLayout.class);
    viewBlockItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // ButterKnife's debouncing listener ignores further clicks until the main thread has
        // re-enabled it after the current one, so a fast double tap does not run onClick twice.
        target.onClick(v);
      }
    });
    target.moggleBt = Utils.findRequiredViewAsType(source, R.id.privacy_toggle, "field 'moggleBt'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.default_layout, "method 'onClick'");
    viewDefaultLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.anonymous_layout, "method 'onClick'");
    viewAnonymousLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaultCheck = null;
    target.anonymousCheck = null;
    target.blockItem = null;
    target.moggleBt = null;

    viewBlockItem.setOnClickListener(null);
    viewBlockItem = null;
    viewDefaultLayout.setOnClickListener(null);
    viewDefaultLayout = null;
    viewAnonymousLayout.setOnClickListener(null);
    viewAnonymousLayout = null;
  }
}
