/*
 * Provides the voice-record entry of the chat message panel. It stores the configuration the panel
 * passes through the PluginInteract setters and returns it through the getters. When tapped, it
 * asks the host activity to refresh its voice room, but only if that activity implements
 * VoiceRoomMessageListener. Its lifecycle overrides report to the Sensors Data auto-track helper.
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
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.VoiceRoomMessageListener;

public class RecordPluginFragment extends Fragment implements PluginInteract {
    /**
     * setPluginId fills pluginName, setPluginKey fills buttonName (returned by getAppId),
     * setPluginUrl fills pageName (returned by getPluginId), and setPluginAppId fills iconUrl
     * (returned by getIconUrl).
     */
    private String pluginName;
    private String iconUrl;
    private String buttonName;
    private String pageName;
    private int pluginIndex;
    private int placeholderIndex;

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
        // API 21 and above use the theme-taking overload with no theme; older versions use the
        // single-argument call.
        if (Build.VERSION.SDK_INT >= 21){
            return getResources().getDrawable(R.drawable.voice_record_icon, null);
        }
        return getResources().getDrawable(R.drawable.voice_record_icon);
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
        // Replaces any name set before creation through setPluginId with the localized str_record
        // text.
        this.pluginName = getResources().getString(R.string.str_record);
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
        // The target id, chat type and bundle are not used. If the host does not implement
        // VoiceRoomMessageListener, or the fragment is detached, the tap does nothing.
        if(getActivity() instanceof VoiceRoomMessageListener){
            ((VoiceRoomMessageListener)getActivity()).refreshVoiceRoom();
        }
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem messageItem) {

    }

    @Override
    public int getType() {
        // Fixed type code; the other two plugins return 2 and 0.
        return 1;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each tracking override calls super and then forwards the same event to
        // SensorsDataAutoTrackHelper.
        super.onHiddenChanged(hidden);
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
