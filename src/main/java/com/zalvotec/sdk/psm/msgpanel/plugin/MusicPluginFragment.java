/*
 * Adds a music button to a room message panel. A click reads the room_func_switch bits from
 * roomInfo. If the bit with value 2 is set, it shows a toast; otherwise it asks the host activity
 * to play music. The other PluginInteract methods store and return panel metadata, onCreate sets a
 * localized name, and the lifecycle overrides report to Sensors Data tracking.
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
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;

public class MusicPluginFragment extends Fragment implements PluginInteract {

    private int index;
    private String pageName;
    private String buttonName;
    private String pluginName;
    /**
     * Holds the last room_func_switch value read in handleClick; only the bit with value 2 is
     * tested.
     */
    private int roomFuncSwitch;
    private String iconUrl;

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
            return getResources().getDrawable(R.drawable.plus_music, null);
        }
        return getResources().getDrawable(R.drawable.plus_music);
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
        // Replaces any name given through setPluginId before this point with the str_diangeka
        // string.
        pluginName = getResources().getString(R.string.str_diangeka);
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
     * roomInfo must be non-null because getInt is called on it directly; a missing key yields 0,
     * which leaves bit 2 clear, so music plays.
     */
    @Override
    public void handleClick( String toId, int type, Bundle roomInfo) {
        roomFuncSwitch = roomInfo.getInt("room_func_switch");
        // Example: a switch of 6 (binary 110) has the bit set and shows the toast; 5 (binary 101)
        // does not and goes on to playMusic.
        if ((roomFuncSwitch & 2) == 2) {
            // The toast is skipped when the fragment is detached.
            if (getActivity() != null) {
                ToastManager.show(R.string.str_donot_select_song);
            }
        } else {
            // Nothing happens when the activity does not implement SendMessageListener.
            if (getActivity() instanceof SendMessageListener) {
                ((SendMessageListener) getActivity()).playMusic();
            }
        }
    }

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getStatus() {
        return 12;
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
