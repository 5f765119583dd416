/*
 * Connects the user-panel fragment's fields to views under a given root view and sends five of
 * those views' clicks to the fragment's onClick. unbind undoes both steps. The constructor finds
 * each view by id, casts it to the field's type and stores it on the fragment. The clickable views
 * are also kept in this class so their listeners can still be removed after the fragment's fields
 * are nulled. The fragment's fields are valid only between construction and unbind, and unbind may
 * run only once.
 */
package com.zalvotec.who.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.FamilyTagView;
import com.zalvotec.sdk.widget.UserTitleView;
import com.zalvotec.sdk.widget.shimmer.ShimmerTextView;
import com.zalvotec.who.R;

public class NativePaintUserPanelFragment_ViewBinding implements Unbinder {
  /**
   * The constructor sets this and unbind nulls it. unbind uses the null value to detect a second
   * call.
   */
  private NativePaintUserPanelFragment target;

  /**
   * This field and the next four hold the clickable views, so unbind can clear their listeners
   * after it has set the matching fragment fields to null.
   */
  private View paintPanelAtView;

  private View paintPanelAddFriendView;

  private View paintPanelRoseView;

  private View panelUserIconView;

  private View reportImageView;

  /**
   * Must run on the UI thread. Every lookup here is required. If an id is missing from source, or
   * the view has another class, ButterKnife's Utils throws an IllegalStateException that names the
   * quoted field, so the layout and the fragment must stay in step.
   */
  @UiThread
  public NativePaintUserPanelFragment_ViewBinding(final NativePaintUserPanelFragment target,
      View source) {
    this.target = target;

    target.panelLayout = Utils.findRequiredViewAsType(source, R.id.panel_layout, "field 'panelLayout'", RelativeLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.panel_user_name, "field 'userName'", ShimmerTextView.class);
    // For clickable views, lookup and cast are separate steps, so the raw view can be stored and
    // also given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.paint_panel_at, "field 'paintPanelAt' and method 'onClick'");
    target.paintPanelAt = Utils.castView(view, R.id.paint_panel_at, "field 'paintPanelAt'", TextView.class);
    paintPanelAtView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, then passes the clicked view to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners forward to the same target.onClick and pass along the clicked view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_panel_add_friend, "field 'paintPanelAddFriend' and method 'onClick'");
    target.paintPanelAddFriend = Utils.castView(view, R.id.paint_panel_add_friend, "field 'paintPanelAddFriend'", TextView.class);
    paintPanelAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.addFriendLayout = Utils.findRequiredViewAsType(source, R.id.add_friend_layout, "field 'addFriendLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.paint_panel_rose, "field 'paintPanelRose' and method 'onClick'");
    target.paintPanelRose = Utils.castView(view, R.id.paint_panel_rose, "field 'paintPanelRose'", TextView.class);
    paintPanelRoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.panel_user_icon, "field 'panelUserIcon' and method 'onClick'");
    target.panelUserIcon = Utils.castView(view, R.id.panel_user_icon, "field 'panelUserIcon'", ImageView.class);
    panelUserIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.paint_report_image, "field 'reportImage' and method 'onClick'");
    target.reportImage = Utils.castView(view, R.id.paint_report_image, "field 'reportImage'", ImageView.class);
    reportImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining views are only bound to fields and get no listeners.
    target.paintPanelOperation = Utils.findRequiredViewAsType(source, R.id.paint_panel_operation, "field 'paintPanelOperation'", LinearLayout.class);
    target.levelTv = Utils.findRequiredViewAsType(source, R.id.level, "field 'levelTv'", TextView.class);
    target.levelLabelTv = Utils.findRequiredViewAsType(source, R.id.level_label, "field 'levelLabelTv'", TextView.class);
    target.exRelativeLayout = Utils.findRequiredViewAsType(source, R.id.experience_layout, "field 'exRelativeLayout'", RelativeLayout.class);
    target.needRose = Utils.findRequiredViewAsType(source, R.id.need_rose, "field 'needRose'", TextView.class);
    target.userTitleView = Utils.findRequiredViewAsType(source, R.id.user_title_view, "field 'userTitleView'", UserTitleView.class);
    target.familyTagView = Utils.findRequiredViewAsType(source, R.id.family_tag_view, "field 'familyTagView'", FamilyTagView.class);
    target.vipSvgaIcon = Utils.findRequiredViewAsType(source, R.id.vip_icon, "field 'vipSvgaIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativePaintUserPanelFragment target = this.target;
    // A second unbind finds target already null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call fail the check above.
    this.target = null;

    target.panelLayout = null;
    target.userName = null;
    target.paintPanelAt = null;
    target.paintPanelAddFriend = null;
    target.addFriendLayout = null;
    target.paintPanelRose = null;
    target.panelUserIcon = null;
    target.reportImage = null;
    target.paintPanelOperation = null;
    target.levelTv = null;
    target.levelLabelTv = null;
    target.exRelativeLayout = null;
    target.needRose = null;
    target.userTitleView = null;
    target.familyTagView = null;
    target.vipSvgaIcon = null;

    // Listeners are removed through the stored views because the fragment fields now hold null.
    // Removing them also drops each view's reference to a listener that captures the fragment.
    paintPanelAtView.setOnClickListener(null);
    paintPanelAtView = null;
    paintPanelAddFriendView.setOnClickListener(null);
    paintPanelAddFriendView = null;
    paintPanelRoseView.setOnClickListener(null);
    paintPanelRoseView = null;
    panelUserIconView.setOnClickListener(null);
    panelUserIconView = null;
    reportImageView.setOnClickListener(null);
    reportImageView = null;
  }
}
