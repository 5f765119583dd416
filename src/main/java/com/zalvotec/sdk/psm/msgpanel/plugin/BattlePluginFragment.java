/*
 * Panel plugin fragment that has the host activity start a battle once an anti-addiction check has
 * run. A click goes ahead only when the activity exists, is not finishing and implements
 * BattlePanelListener. The check is registered in the fragment's CompositeSubscription, and
 * onDestroy unsubscribes it so a pending query does not call back afterwards. The name comes from
 * resources in onCreate, and the icon is a fixed drawable loaded in the way the platform level
 * allows.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionManager;
import com.zalvotec.sdk.psm.game.antiaddiction.AntiAddictionResultCallback;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.BattlePanelListener;

import rx.subscriptions.CompositeSubscription;

public class BattlePluginFragment extends Fragment implements PluginInteract {

  private String pluginName;
  private String pageName;
  private String iconUrl;
  private String buttonName;
  private int sortIndex;
  /**
   * Holds the anti-addiction query; once it is unsubscribed in onDestroy, a CompositeSubscription
   * also cancels anything added to it later.
   */
  protected CompositeSubscription subscriptions = new CompositeSubscription();

  @Override public void setPluginId(String pluginId) {
    this.pluginName = pluginId;
  }

  @Override public void setPluginKey(String buttonName) {
    this.buttonName = buttonName;
  }

  @Override public String getIconUrl() {
    return iconUrl;
  }

  @Override public String getAppId() {
    return buttonName;
  }

  @Override public int getType() {
    return 2;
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
    // Constant 14, distinct from the 16, 10 and 6 returned by the other plugins.
    return 14;
  }

  @Override public Drawable getIconDrawable() {
    // From API 21 the theme-aware overload is used with a null theme; older platforms only offer
    // the one-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      return getResources().getDrawable(R.drawable.communication_icon, null);
    } else {
      return getResources().getDrawable(R.drawable.communication_icon);
    }
  }

  @Override public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Overwrites any name passed to setPluginId before creation.
    pluginName = getResources().getString(R.string.str_battle);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    subscriptions.unsubscribe();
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

  @Override public void handleClick(String uid, int type, Bundle extra) {
    // Without a live host that implements the listener, the click is dropped silently.
    if (null != getActivity() && !getActivity().isFinishing() && getActivity() instanceof
        BattlePanelListener) {
      AntiAddictionManager.getInstance().queryAntiAddictionWithSubscription(subscriptions, new AntiAddictionResultCallback() {
        // Both continueProcess and failure proceed, so only an explicit block stops the battle; a
        // failed query does not.
        @Override public void continueProcess() {
          ((BattlePanelListener) getActivity()).proceedBattle();
        }

        // A blocked result does nothing, and the battle is not started.
        @Override public void blockProcess() {

        }

        @Override public void failure() {
          ((BattlePanelListener) getActivity()).proceedBattle();
        }
      });
    }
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
