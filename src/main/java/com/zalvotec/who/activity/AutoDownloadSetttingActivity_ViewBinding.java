/*
 * Binds AutoDownloadSetttingActivity's toggle, the two check-mark images and the range layout, and
 * sends clicks on both range rows to onViewClicked. The two row views are kept in fields so unbind
 * can detach their listeners after clearing the activity's fields. A second unbind is detected
 * through the nulled target and throws.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public class AutoDownloadSetttingActivity_ViewBinding implements Unbinder {
  private AutoDownloadSetttingActivity target;

  /**
   * Kept only so unbind can remove this row's click listener.
   */
  private View partGameDownloadLayout;

  private View allGameDownloadLayout;

  @UiThread
  public AutoDownloadSetttingActivity_ViewBinding(AutoDownloadSetttingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoDownloadSetttingActivity_ViewBinding(final AutoDownloadSetttingActivity target,
      View source) {
    this.target = target;

    View view;
    target.updateToggle = Utils.findRequiredViewAsType(source, R.id.update_toggle, "field 'updateToggle'", ToggleButton.class);
    target.selectPart = Utils.findRequiredViewAsType(source, R.id.select_part, "field 'selectPart'", ImageView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.select_all, "field 'selectAll'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    // The description string names the onViewClicked method if the row is missing from the layout.
    view = Utils.findRequiredView(source, R.id.part_game_download_layout, "method 'onViewClicked'");
    partGameDownloadLayout = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its re-enable runs on
    // the main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_game_download_layout, "method 'onViewClicked'");
    allGameDownloadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoDownloadSetttingActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateToggle = null;
    target.selectPart = null;
    target.selectAll = null;
    target.layout = null;

    // Removing the listeners means the rows no longer hold the listeners, which refer to the
    // activity.
    partGameDownloadLayout.setOnClickListener(null);
    partGameDownloadLayout = null;
    allGameDownloadLayout.setOnClickListener(null);
    allGameDownloadLayout = null;
  }
}
