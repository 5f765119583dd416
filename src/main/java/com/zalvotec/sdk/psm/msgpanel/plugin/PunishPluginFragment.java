/*
 * Provides the "truth" entry of the chat message panel. The panel configures it through the
 * PluginInteract setters, reads its name, icon and position back through the getters, and calls
 * handleClick when the entry is tapped. A tap in a single chat (target type 2) or a group chat
 * (type 3) first records a Sensors Data click event and then asks the IM API to generate a random
 * punishment for that partner or group on behalf of the stored user id. The remaining lifecycle
 * overrides only report to the analytics helper.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.service.IMApiServiceProvider;

public class PunishPluginFragment extends Fragment implements PluginInteract {
    /**
     * Setter and getter names cross over: setPluginId fills pluginName, setPluginKey fills
     * buttonName (read by getAppId), setPluginUrl fills pageName (read by getPluginId), and
     * setPluginAppId fills iconUrl (read by getIconUrl).
     */
    private String pluginName;
    private String iconUrl;
    private String buttonName;
    private String pageName;
    /**
     * Panel position set by setIndex and returned by getPosition; it stays 0 until setIndex is
     * called.
     */
    private int pluginIndex;

    @Override
    public void setPluginId(String s) {
        this.pluginName = s;
    }

    @Override
    public void setPluginKey(String s) {
        this.buttonName = s;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getAppId() {
        return this.buttonName;
    }

    @Override
    public Drawable getIconDrawable() {
        // Always returns the bundled plus_truth drawable, whatever iconUrl holds. getResources
        // requires the fragment to be attached, so calling this earlier throws.
        return getResources().getDrawable(R.drawable.plus_truth);
    }

    @Override
    public String getPluginName() {
        return this.pluginName;
    }

    @Override
    public int getPosition() {
        return this.pluginIndex;
    }

    @Override
    public String getPluginId() {
        return pageName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any name given to setPluginId before creation is replaced here by the localized
        // str_truth text. Only a setPluginId call after onCreate keeps its value.
        this.pluginName = getResources().getString(R.string.str_truth);
    }

    @Override
    public void setPluginUrl(String url) {
        this.pageName = url;
    }

    @Override
    public void setPluginAppId(String appId) {
        this.iconUrl = appId;
    }

    @Override
    public void setIndex(int index) {
        this.pluginIndex = index;
    }

    @Override
    public void handleClick(String targetId, int targetType, Bundle bundle) {
        // Only 2 and 3 are handled; any other target type sends neither an event nor a request.
        // The analytics click is logged before the request starts, so it is counted even when the
        // request fails.
        if (targetType == 2) {
            SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "the_truth", null, "single_chat");
            requestPunishSingle(targetId);
        } else if (targetType == 3) {
            SensorsAnalyticsUitl.clickWithSourceOnPage(getActivity(), "the_truth", null, "group_chat");
            requestPunishGroup(targetId);
        }
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem messageItem) {

    }

    @Override
    public int getType() {
        // Fixed type code for this plugin. In this package RecordPluginFragment returns 1 and
        // RcmdCardFragment returns 0.
        return 2;
    }

    @Override
    public int getStatus() {
        // Fixed status code, the same on every call.
        return 8;
    }

    /**
     * request punish single
     */
    private void requestPunishSingle(String uuid){
        // Sends the current user's id together with the partner's uuid. The response is not used,
        // and failures are shown to the user.
        IMApiServiceProvider.getApiService().genRandPunish(UserInfoSPManager.getInstance().getUserId(),uuid)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String desc) {

            }

            @Override
            protected void onFail(int code, String desc, JsonElement data) {
                // Shows the server's description to the user; the error code is not inspected.
                ToastManager.show(desc);
            }

            @Override
            protected void onException(Throwable e) {
                // The exception is only printed, and the user sees the generic network_error text
                // rather than the exception's message.
                e.printStackTrace();
                ToastManager.show(R.string.network_error);
            }
        });
    }

    /**
     * request punish group
     */
    private void requestPunishGroup(String groupId){
        // Same flow as requestPunishSingle but through genRandPunishGroup with the group id. The
        // success body is ignored here as well, and failures are toasted the same way.
        IMApiServiceProvider.getApiService().genRandPunishGroup(UserInfoSPManager.getInstance().getUserId(),groupId)
                .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onSuccess(JsonElement data, String desc) {

            }

            @Override
            protected void onFail(int code, String desc, JsonElement data) {
                ToastManager.show(desc);
            }

            @Override
            protected void onException(Throwable e) {
                e.printStackTrace();
                ToastManager.show(R.string.network_error);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each tracking override calls super first and then passes the same event to
        // SensorsDataAutoTrackHelper, so the analytics SDK can follow this fragment's lifecycle
        // and visibility.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
