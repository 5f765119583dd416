/*
 * Adds a panel button whose action comes from a message panel item: setMessageItem stores the
 * item, and a click routes to its jump URL. When WebViewArgumentsManager treats that URL as a web
 * jump, the click first stores one parameter through it. In a private-chat activity that parameter
 * is the chat title under toId, and in a group activity it is the group id under groupId. The
 * other methods store and return panel metadata and forward lifecycle events to Sensors Data
 * tracking.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.GameInviteListener;
import com.zalvotec.sdk.psm.msgpanel.listener.PrivateChatPanelListener;
import com.zalvotec.sdk.router.WBRouter;

public class JumpUrlFragment extends Fragment implements PluginInteract {

    private int index;
    private String pageName;
    private String buttonName;
    private String pluginName;
    private String iconUrl;
    /**
     * Null until setMessageItem is called; a click before that does nothing.
     */
    private MessagePanelBean.MessagePanelItem messagePanel;

    @Override
    public void setPluginId(String pageName) {
        this.pluginName = pageName;
    }

    @Override
    public void setPluginKey(String key) {
        this.buttonName = key;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getAppId() {
        return buttonName;
    }

    /**
     * No bundled drawable; the only icon source this class holds is the URL from setPluginAppId.
     */
    @Override
    public Drawable getIconDrawable() {
        return null;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public int getPosition() {
        return index;
    }

    @Override
    public String getPluginId() {
        return pageName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setPluginUrl(String entry) {
        this.pageName = entry;
    }

    @Override
    public void setPluginAppId(String appId) {
        this.iconUrl = appId;
    }

    @Override
    public void setIndex(int idx) {
        this.index = idx;
    }

    /**
     * toId, type and roomInfo are not read; everything comes from the stored item and the host
     * activity.
     */
    @Override
    public void handleClick( String toId, int type, Bundle roomInfo) {
        // A missing item or an empty jump URL turns the click into a no-op.
        if (messagePanel != null && !TextUtils.isEmpty(messagePanel.getJumpUrl())) {
            if (WebViewArgumentsManager.isWebJump(messagePanel.getJumpUrl())) {
                // key and value stay null when the activity implements neither listener, so no
                // parameter is stored but navigation still happens.
                String key = null;
                String value = null;
                // PrivateChatPanelListener is checked first, so an activity implementing both
                // listeners passes the chat title, not the group id.
                if (getActivity() instanceof PrivateChatPanelListener) {
                    key = "toId";
                    PrivateChatPanelListener privateChatPanelListener = (PrivateChatPanelListener)getActivity();
                    value = privateChatPanelListener != null ? privateChatPanelListener.getChatTitle() : null;
                } else if (getActivity() instanceof GameInviteListener) {
                    key = "groupId";
                    GameInviteListener gameInviteListener = (GameInviteListener)getActivity();
                    // The group id is turned into text with String.valueOf before it is stored.
                    value = gameInviteListener != null ? String.valueOf(gameInviteListener.getGroupId()) : null;
                }
                // An empty key or value skips storing the parameter but not the navigation below.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    WebViewArgumentsManager.getInstance().putParam(key, value);
                }
            }
            // Runs for any non-empty jump URL, web or not; any parameter is stored before this
            // call.
            WBRouter.navigate(getActivity(), messagePanel.getJumpUrl());
        }
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
        this.messagePanel = item;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int getStatus() {
        return 15;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
