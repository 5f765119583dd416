/*
 * Fills the annotated view fields of NewAlertsActivity from a view tree and clears them again. The
 * one-argument constructor uses the activity window's decor view as the root, so it finds every id
 * in the content set by setContentView. findRequiredViewAsType looks up each id and casts it to
 * the named type, with the quoted field name used in its error message if the view is missing.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public class NewAlertsActivity_ViewBinding implements Unbinder {
  private NewAlertsActivity activity;

  @UiThread
  public NewAlertsActivity_ViewBinding(NewAlertsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewAlertsActivity_ViewBinding(NewAlertsActivity target, View source) {
    this.activity = target;

    // All nine fields are required, so a layout missing any of these ids fails at bind time, not
    // on later use.
    target.mWeChartCircleToggle = Utils.findRequiredViewAsType(source, R.id.wechat_circle_toggle, "field 'mWeChartCircleToggle'", ToggleButton.class);
    target.mFeedToggle = Utils.findRequiredViewAsType(source, R.id.square_toggle, "field 'mFeedToggle'", ToggleButton.class);
    target.mInfoToggle = Utils.findRequiredViewAsType(source, R.id.info_toggle, "field 'mInfoToggle'", ToggleButton.class);
    target.mGuardToggle = Utils.findRequiredViewAsType(source, R.id.guard_toggle, "field 'mGuardToggle'", ToggleButton.class);
    target.btnVibrate = Utils.findRequiredViewAsType(source, R.id.btn_vibrate, "field 'btnVibrate'", ToggleButton.class);
    target.mFriendLiveToggle = Utils.findRequiredViewAsType(source, R.id.friend_live_toggle, "field 'mFriendLiveToggle'", ToggleButton.class);
    target.mRoomLiveToggle = Utils.findRequiredViewAsType(source, R.id.room_live_toggle, "field 'mRoomLiveToggle'", ToggleButton.class);
    target.mAudioNotifyToggle = Utils.findRequiredViewAsType(source, R.id.audio_notify_toggle, "field 'mAudioNotifyToggle'", ToggleButton.class);
    target.protectorLayout = Utils.findRequiredViewAsType(source, R.id.alert_when_protector_online_layout, "field 'protectorLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewAlertsActivity target = this.activity;
    // A second unbind throws, because the first one sets activity to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling each field lets the views be released while the activity object may still be
    // referenced.
    target.mWeChartCircleToggle = null;
    target.mFeedToggle = null;
    target.mInfoToggle = null;
    target.mGuardToggle = null;
    target.btnVibrate = null;
    target.mFriendLiveToggle = null;
    target.mRoomLiveToggle = null;
    target.mAudioNotifyToggle = null;
    target.protectorLayout = null;
  }
}
