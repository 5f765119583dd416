/*
 * Panel plugin fragment that opens the anonymous-letter screen through ARouter for the clicked
 * target. Its label is loaded from a string resource in onCreate and its icon is a fixed drawable.
 * The setters only store values that the getters hand back under other names. It holds no request
 * state, so there is nothing to cancel when it is destroyed.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;

public class AnonymousLetterPluginFragment extends Fragment implements PluginInteract {

  private String pageName;
  private String pluginName;
  private String buttonName;
  private String iconUrl;
  private int sortIndex;

  @Override public void setPluginId(String pluginId) {
    this.pluginName = pluginId;
  }

  @Override public void setPluginKey(String pluginKey) {
    this.buttonName = pluginKey;
  }

  @Override public String getIconUrl() {
    return iconUrl;
  }

  @Override public String getAppId() {
    return buttonName;
  }

  @Override public int getType() {
    // Type 0, unlike the 2 returned by the action, battle and camera plugins.
    return 0;
  }

  @Override public Drawable getIconDrawable() {
    // Uses the single-argument getDrawable, and getResources needs the fragment to be attached to
    // an activity.
    return getResources().getDrawable(R.drawable.plus_anonymous_msg);
  }

  @Override public String getPluginName() {
    return pluginName;
  }

  @Override public int getPosition() {
    return sortIndex;
  }

  @Override public String getPluginId() {
    return pageName;
  }

  @Override public int getStatus() {
    return 10;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Replaces any name given earlier through setPluginId; a later setPluginId call overrides it
    // again.
    pluginName = getString(R.string.str_anonymous_letter);
  }

  @Override public void setPluginUrl(String url) {
    this.pageName = url;
  }

  @Override public void setPluginAppId(String appId) {
    this.iconUrl = appId;
  }

  @Override public void setIndex(int index) {
    this.sortIndex = index;
  }

  @Override public void handleClick(String targetId, int type, Bundle extra) {
    // Only the target id is passed on, under the key toUid; type and extra are ignored.
    Bundle switchData = new Bundle();
    switchData.putString("toUid", targetId);
    ARouter.getInstance()
        .build("/anonymousmail/enter")
        .with(switchData)
        .navigation();
  }

  /**
   * Ignored, because this plugin needs no panel item.
   */
  @Override public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
  }

  @Override @SensorsDataInstrumented public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override @SensorsDataInstrumented public void onResume() {
    super.onResume();
    SensorsDataAutoTrackHelper.trackFragmentResume(this);
  }

  @Override @SensorsDataInstrumented public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override @SensorsDataInstrumented public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
