/*
 * Adds a gift button to a message panel: a click routes to the send-gift page, with the target
 * user id passed as the toUid query parameter. The other PluginInteract methods store and return
 * panel metadata, and onCreate replaces the display name with a localized string. The lifecycle
 * overrides report fragment events to Sensors Data tracking.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;

public class GiftPluginFragment extends Fragment implements PluginInteract {

    private int index;
    private String pageName;
    private String buttonName;
    private String pluginName;
    private String iconUrl;

    /**
     * The argument becomes pluginName; getPluginId instead returns the value stored by
     * setPluginUrl.
     */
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
     * Uses the single-argument getDrawable on every API level; getResources needs the fragment to
     * be attached.
     */
    @Override
    public Drawable getIconDrawable() {
        return getResources().getDrawable(R.drawable.plus_gift);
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

    /**
     * Replaces any name given through setPluginId before this point with the localized send-gift
     * string.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pluginName = getResources().getString(R.string.str_send_gift);
    }

    @Override
    public void setPluginUrl(String entry) {
        this.pageName = entry;
    }

    /**
     * The app id argument is stored as iconUrl and comes back from getIconUrl.
     */
    @Override
    public void setPluginAppId(String appId) {
        this.iconUrl = appId;
    }

    @Override
    public void setIndex(int idx) {
        this.index = idx;
    }

    /**
     * Only toId is used. Example: toId 1001 gives URIProtocol.SEND_GIFT followed by ?toUid=1001; a
     * null toId is appended as the text null.
     */
    @Override
    public void handleClick( String toId, int type, Bundle roomInfo) {
        StringBuilder builder = new StringBuilder(URIProtocol.SEND_GIFT)
                .append("?").append("toUid").append("=").append(toId);
        WBRouter.navigate(getActivity(), builder.toString());
    }

    /**
     * Message items play no part in this plugin.
     */
    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 9;
    }

    /**
     * Each lifecycle override calls super first and then reports the event to
     * SensorsDataAutoTrackHelper.
     */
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
