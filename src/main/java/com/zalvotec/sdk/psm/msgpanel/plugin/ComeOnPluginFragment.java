/*
 * Message-panel plugin that shows an icon and, when clicked, asks for confirmation in a dialog
 * before telling the host activity to call comeOn. The host configures it through the
 * PluginInteract setters, and the getters return those values under different names, as noted on
 * each field. onCreate replaces the name with a string resource. The lifecycle overrides near the
 * end only call the superclass and then the Sensors Data analytics helper.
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
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.GameSendMessageListener;

public class ComeOnPluginFragment extends Fragment implements PluginInteract {
    /**
     * Set by setPluginUrl and returned by getPluginId.
     */
    private String pageName;
    private String pluginName;
    /**
     * Set by setPluginKey and returned by getAppId.
     */
    private String buttonName;
    /**
     * Set by setPluginAppId and returned by getIconUrl.
     */
    private String iconUrl;
    private int index;

    @Override
    public void setPluginId(String id) {
        pluginName = id;
    }

    @Override
    public void setPluginKey(String key) {
        buttonName = key;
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
     * The panel item is accepted but not kept; nothing in this plugin depends on it.
     */
    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {

    }

    @Override
    public Drawable getIconDrawable() {
        Drawable drawable;
        // Lollipop added getDrawable(int, Theme), and null means no theme is applied; older
        // releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(R.drawable.plus_forward, null);
        } else {
            drawable = getResources().getDrawable(R.drawable.plus_forward);
        }
        return drawable;
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public int getType() {
        // Fixed type code for the panel; the dice and gallery plugins in this package return 2
        // instead.
        return 1;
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
        // Overwrites any value set earlier through setPluginId; a setPluginId call made after
        // onCreate would replace this name again.
        pluginName = getResources().getString(R.string.str_kuaijinka);
    }

    @Override
    public void setPluginUrl(String url) {
        pageName = url;
    }

    @Override
    public void setPluginAppId(String appId) {
        iconUrl = appId;
    }

    @Override
    public void setIndex(int i) {
        index = i;
    }

    @Override
    public void handleClick(String conversationId, int conversationType, Bundle extraData) {
        // Must be called while the fragment is attached, because the activity is the dialog's
        // context; the cancel button only dismisses, with no listener.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.come_on_card_title)
                .setMessage(R.string.come_on_card_message)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {

                        // The activity is fetched again at click time because the fragment may
                        // have detached while the dialog was open; comeOn is sent only when the
                        // host implements GameSendMessageListener, otherwise confirming only
                        // records the click.
                        FragmentActivity activity = getActivity();
                        if(activity!=null){
                            if(activity instanceof GameSendMessageListener){
                                ((GameSendMessageListener)activity).comeOn();
                            }
                        }
                        // Records the button press with the analytics helper after the action,
                        // whether or not comeOn ran.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create()
                .show();
    }



    @Override
    public int getStatus() {
        return 100;
    }
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
