/*
 * Binds the views of a user settings screen to fields of UserSettingActivity and routes clicks on
 * seven views to the activity's single onClick method, then undoes both in unbind. The constructor
 * finds each view by resource id under source and stores it on the target. Each clickable view is
 * also kept in a private field of this binding so that unbind can later remove its listener.
 * unbind can succeed only once per binding, because it nulls target and a second call throws.
 */
package com.zalvotec.who.friend.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.SwitchButton;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.widget.ItemRedLabel;

public class UserSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared and makes any later unbind
   * throw.
   */
  private UserSettingActivity target;

  /**
   * Views that got a click listener are kept here, apart from the target's fields, because three
   * of them (item, report and user info layouts) have no target field and unbind must reach every
   * one to clear its listener.
   */
  private View remarkItemView;

  private View recommendItemView;

  private View blockItemView;

  private View blockBtnView;

  private View itemLayoutView;

  private View reportItemView;

  private View userInfoLayoutView;

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // Searches from the window's decor view, so every bound id must exist somewhere in the
    // activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error message.
    target.notificationSb = Utils.findRequiredViewAsType(source, R.id.notification_sb, "field 'notificationSb'", SwitchButton.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    // A view that fills a field and also takes a click is fetched once untyped and then cast, so
    // the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.remark_item, "field 'remarkItem' and method 'onClick'");
    target.remarkItem = Utils.castView(view, R.id.remark_item, "field 'remarkItem'", ItemRedLabel.class);
    remarkItemView = view;
    // The debouncing listener drops further taps until the main thread has handled the current
    // one, so rapid taps reach onClick once; onClick gets the tapped view and must tell the
    // sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatBgItem = Utils.findRequiredViewAsType(source, R.id.chat_bg_iv, "field 'chatBgItem'", ItemRedLabel.class);
    view = Utils.findRequiredView(source, R.id.recommend_item, "field 'recommendItem' and method 'onClick'");
    target.recommendItem = Utils.castView(view, R.id.recommend_item, "field 'recommendItem'", ItemRedLabel.class);
    recommendItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.block_item, "field 'blockItem' and method 'onClick'");
    target.blockItem = Utils.castView(view, R.id.block_item, "field 'blockItem'", ItemRedLabel.class);
    blockItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.block_btn, "field 'blockBtn' and method 'onClick'");
    target.blockBtn = Utils.castView(view, R.id.block_btn, "field 'blockBtn'", TextView.class);
    blockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.notificationItem = Utils.findRequiredViewAsType(source, R.id.notification_item, "field 'notificationItem'", RelativeLayout.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.mIvProtectFlower = Utils.findRequiredViewAsType(source, R.id.iv_protect_flower, "field 'mIvProtectFlower'", ItemRedLabel.class);
    // Only a listener is bound here; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.item_layout, "method 'onClick'");
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_item, "method 'onClick'");
    reportItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_layout, "method 'onClick'");
    userInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingActivity target = this.target;
    // Without this guard a second unbind would fail later, on the view fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest so that the binding drops the activity even though the steps below
    // still use the local copy.
    this.target = null;

    // Nulling the activity's fields lets the views be collected if the activity outlives its
    // layout.
    target.notificationSb = null;
    target.avatarIv = null;
    target.nicknameTv = null;
    target.remarkItem = null;
    target.chatBgItem = null;
    target.recommendItem = null;
    target.blockItem = null;
    target.blockBtn = null;
    target.notificationItem = null;
    target.remarkTv = null;
    target.mIvProtectFlower = null;

    // Each listener is removed before its view reference is dropped, because the anonymous
    // listener holds the activity and would keep it reachable from the view.
    remarkItemView.setOnClickListener(null);
    remarkItemView = null;
    recommendItemView.setOnClickListener(null);
    recommendItemView = null;
    blockItemView.setOnClickListener(null);
    blockItemView = null;
    blockBtnView.setOnClickListener(null);
    blockBtnView = null;
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
    reportItemView.setOnClickListener(null);
    reportItemView = null;
    userInfoLayoutView.setOnClickListener(null);
    userInfoLayoutView = null;
  }
}
