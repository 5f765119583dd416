/*
 * Adds a panel button whose click opens a confirmation dialog with the pause_card title and
 * message. Confirming calls paintAddTime on the host activity when it is a
 * GameSendMessageListener. Cancelling only dismisses the dialog. The other methods store and
 * return panel metadata, and onCreate sets a localized name. The lifecycle overrides and the
 * confirm click report to Sensors Data tracking.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.GameSendMessageListener;

public class PausePluginFragment extends Fragment implements PluginInteract {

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
     * From API 21 on, the overload with a theme argument is called with a null theme. Older
     * devices use the single-argument form.
     */
    @Override
    public Drawable getIconDrawable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(R.drawable.plus_pause, null);
        }
        return getResources().getDrawable(R.drawable.plus_pause);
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
        // Replaces any name given through setPluginId before this point with the str_zantingka
        // string.
        pluginName = getResources().getString(R.string.str_zantingka);
    }

    @Override
    public void setPluginUrl(String entry) {
        this.pageName = entry;
    }

    @Override
    public void setPluginAppId(String appId) {
        // The app id argument is stored as iconUrl and comes back from getIconUrl.
        this.iconUrl = appId;
    }

    @Override
    public void setIndex(int idx) {
        this.index = idx;
    }

    /**
     * None of the three arguments is read. The activity serves as the dialog context, so a click
     * needs the fragment to be attached.
     */
    @Override
    public void handleClick( String toId, int type, Bundle roomInfo) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pause_card_title)
                .setMessage(R.string.pause_card_message)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener check runs when confirm is pressed, not when the dialog
                        // opens; a host without GameSendMessageListener gets a confirm that only
                        // closes the dialog.
                        if (getActivity() instanceof GameSendMessageListener) {
                            ((GameSendMessageListener) getActivity()).paintAddTime();
                        }
                        // The button press is reported to tracking after the action has run.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setNegativeButton(R.string.dialog_cancel, null)
                .create().show();
    }

    /**
     * Message items play no part in this plugin.
     */
    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getStatus() {
        return 101;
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
