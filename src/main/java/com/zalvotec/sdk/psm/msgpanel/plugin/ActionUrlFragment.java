/*
 * Panel plugin fragment that posts a configured action name to the message-panel API, with a user
 * id or house id, when it is clicked. The item supplied through setMessageItem carries the action
 * name, and without one a click does nothing. A busy dialog opens before the request and closes on
 * every outcome. The single live Subscription is replaced on each click and cancelled in
 * onDestroy. The setters store configuration that the getters return under other names; for
 * example, setPluginUrl feeds getPluginId and setPluginAppId feeds getIconUrl.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.service.IMApiServiceProvider;

import rx.Subscription;

public class ActionUrlFragment extends Fragment implements PluginInteract {

  private String pluginName;
  private String pageName;
  private String buttonName;
  private String iconUrl;
  private int sortIndex;
  private MessagePanelBean.MessagePanelItem messagePanelItem;
  /**
   * Request from the latest click, kept so that a new click or onDestroy can cancel it.
   */
  private Subscription actionSubscription;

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
    // Fixed value; AnonymousLetterPluginFragment returns 0 here, while the battle and camera
    // plugins also return 2.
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
    // Constant status code; the anonymous-letter, battle and camera plugins return 10, 14 and 6.
    return 16;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Cancels a request still in flight so its callbacks do not run after the fragment is
    // destroyed.
    if (null != actionSubscription) {
      actionSubscription.unsubscribe();
    }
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
    // With no item or an empty action name the click is a no-op, and no dialog is shown.
    if (messagePanelItem != null && !TextUtils.isEmpty(messagePanelItem.getActionName())) {
      TipsDialog.getInstance().showTips(getActivity(), null);
      // Cancels an earlier request that is still running; otherwise its callbacks could close the
      // shared dialog shown for this one.
      if (actionSubscription != null) {
        actionSubscription.unsubscribe();
      }

      // type 2 sends the id as uid, types 3 and 4 as house id, any other type sends neither
      String msgHouseId = null;
      switch (type) {
        case 2:
          break;
        case 3:
        case 4:
          msgHouseId = uid;
          uid = null;
          break;
        default:
          uid = null;
          break;
      }

      // Example: type 3 with id 55 sends a null uid and house id 55, and type 2 sends uid 55 with
      // a null house id.
      actionSubscription = IMApiServiceProvider.getApiService().messagePanelAction(messagePanelItem.getActionName(), uid, msgHouseId)
          .compose(RxUtil.ioToMainTransformer())
          .subscribe(new V2ApiResultCallBack<JsonElement>() {

            @Override protected void onException(Throwable t) {
              TipsDialog.getInstance().dismissTips();
            }

            @Override protected void onFail(int code, String msg, JsonElement bundle) {
              TipsDialog.getInstance().dismissTips();

              // The user sees a message only for error code 20001 with a non-empty text; any other
              // failure just closes the dialog.
              if (code == 20001 && !TextUtils.isEmpty(msg)) {
                ToastManager.showToast(msg);
              }
            }

            @Override protected void onSuccess(JsonElement bundle, String msg) {
              TipsDialog.getInstance().dismissTips();
            }
          });
    }
  }

  @Override public Drawable getIconDrawable() {
    return null;
  }

  @Override public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
    // Must be set before handleClick, because the click reads the action name from this item.
    messagePanelItem = item;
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
