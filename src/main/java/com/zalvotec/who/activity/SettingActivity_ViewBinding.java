/*
 * Connects the settings screen's layout to a SettingActivity. The constructor looks up each
 * required view by id under a root view, stores twelve of them in the activity's fields, and
 * attaches debounced click listeners to thirteen views that forward to handler methods on the
 * activity. The views that get listeners are also kept in this object's own fields so unbind can
 * detach those listeners later. Construct it only after the activity's content view is set, and
 * call unbind once, since a second call throws.
 */
package com.zalvotec.who.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private SettingActivity target;

  /**
   * This and the View fields below exist only so unbind can remove their click listeners. The
   * constructor sets each one exactly once.
   */
  private View aboutLayoutView;

  private View enterDebugView;

  private View logoutView;

  private View selectWifiLayoutView;

  private View select4gLayoutView;

  private View selectAllLayoutView;

  private View pingLayoutView;

  private View gameSettingLayoutView;

  private View privacySettingLayoutView;

  private View newAlertsLayoutView;

  private View chatBackgroundSettingLayoutView;

  private View clearCacheLayoutView;

  private View clearGameCacheLayoutView;

  /**
   * Uses the window's decor view as the search root, so every id must be somewhere in the
   * activity's current window hierarchy.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused holder for each view that gets a click listener. The same found instance is both cast
    // into a field and given the listener.
    View view;
    // Finds and casts in one expression. The description strings name the field and method, and
    // they appear in the exception raised when the id is missing or the view is not a ViewGroup.
    target.aboutApp = Utils.castView(view = Utils.findRequiredView(source, R.id.about_layout, "field 'aboutApp' and method 'aboutWanba'"), R.id.about_layout, "field 'aboutApp'", ViewGroup.class);
    aboutLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // the about row calls aboutWanba once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutWanba();
      }
    });
    // Field-only bindings: these views get no listener here, so this class does not track them in
    // its own fields.
    target.musicToggle = Utils.findRequiredViewAsType(source, R.id.music_toggle, "field 'musicToggle'", ToggleButton.class);
    target.musicDownload = Utils.findRequiredViewAsType(source, R.id.music_download_layout, "field 'musicDownload'", ViewGroup.class);
    target.imgSelectWifi = Utils.findRequiredViewAsType(source, R.id.img_select_wifi, "field 'imgSelectWifi'", ImageView.class);
    target.imgSelectTraffic = Utils.findRequiredViewAsType(source, R.id.img_select_traffic, "field 'imgSelectTraffic'", ImageView.class);
    target.imgSelectAll = Utils.findRequiredViewAsType(source, R.id.img_select_all, "field 'imgSelectAll'", ImageView.class);
    // Same find-then-cast as above, split into two statements. The returned View is the instance
    // that receives the listener.
    view = Utils.findRequiredView(source, R.id.enter_debug, "field 'enterDebug' and method 'clickEnterDebug'");
    target.enterDebug = Utils.castView(view, R.id.enter_debug, "field 'enterDebug'", ViewGroup.class);
    enterDebugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnterDebug();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logout, "field 'layoutLogout' and method 'logout'");
    target.layoutLogout = Utils.castView(view, R.id.layout_logout, "field 'layoutLogout'", LinearLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    target.faceToggle = Utils.findRequiredViewAsType(source, R.id.face_toggle, "field 'faceToggle'", ToggleButton.class);
    target.faceAssociateSettingLayout = Utils.findRequiredViewAsType(source, R.id.face_associate_setting_layout, "field 'faceAssociateSettingLayout'", LinearLayout.class);
    target.autoDownloadLayout = Utils.findRequiredViewAsType(source, R.id.auto_update, "field 'autoDownloadLayout'", RelativeLayout.class);
    target.pingTv = Utils.findRequiredViewAsType(source, R.id.ping_tv, "field 'pingTv'", TextView.class);
    // From here on views are bound only to methods, not fields. The activity holds no reference to
    // them, and only this class's fields keep them for unbind.
    view = Utils.findRequiredView(source, R.id.select_wifi_layout, "method 'selectWifi'");
    selectWifiLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWifi();
      }
    });
    // The 4g layout id forwards to setSelectTraffic. The id and the method name differ, so search
    // by id when tracing this row.
    view = Utils.findRequiredView(source, R.id.select_4g_layout, "method 'setSelectTraffic'");
    select4gLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSelectTraffic();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_all_layout, "method 'setSelectAll'");
    selectAllLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSelectAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.ping_layout, "method 'showNetworkCheckDialog'");
    pingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNetworkCheckDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.game_setting_layout, "method 'goGameSettingPage'");
    gameSettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goGameSettingPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_setting_layout, "method 'privacySetting'");
    privacySettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacySetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_alerts_layout, "method 'newAlerts'");
    newAlertsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.newAlerts();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_background_setting_layout, "method 'chatBackgroundSetting'");
    chatBackgroundSettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chatBackgroundSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_layout, "method 'clearCache'");
    clearCacheLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_game_cache_layout, "method 'clearGameCache'");
    clearGameCacheLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearGameCache();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so the check above catches a later call even if a step below
    // throws.
    this.target = null;

    // Drops the activity's view references so the views are no longer reachable through the
    // activity.
    target.aboutApp = null;
    target.musicToggle = null;
    target.musicDownload = null;
    target.imgSelectWifi = null;
    target.imgSelectTraffic = null;
    target.imgSelectAll = null;
    target.enterDebug = null;
    target.layoutLogout = null;
    target.faceToggle = null;
    target.faceAssociateSettingLayout = null;
    target.autoDownloadLayout = null;
    target.pingTv = null;

    // Each listener captures target, so it is removed before the view reference is dropped. None
    // of these fields is null here, because the constructor either sets all of them or throws.
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    enterDebugView.setOnClickListener(null);
    enterDebugView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    selectWifiLayoutView.setOnClickListener(null);
    selectWifiLayoutView = null;
    select4gLayoutView.setOnClickListener(null);
    select4gLayoutView = null;
    selectAllLayoutView.setOnClickListener(null);
    selectAllLayoutView = null;
    pingLayoutView.setOnClickListener(null);
    pingLayoutView = null;
    gameSettingLayoutView.setOnClickListener(null);
    gameSettingLayoutView = null;
    privacySettingLayoutView.setOnClickListener(null);
    privacySettingLayoutView = null;
    newAlertsLayoutView.setOnClickListener(null);
    newAlertsLayoutView = null;
    chatBackgroundSettingLayoutView.setOnClickListener(null);
    chatBackgroundSettingLayoutView = null;
    clearCacheLayoutView.setOnClickListener(null);
    clearCacheLayoutView = null;
    clearGameCacheLayoutView.setOnClickListener(null);
    clearGameCacheLayoutView = null;
  }
}
