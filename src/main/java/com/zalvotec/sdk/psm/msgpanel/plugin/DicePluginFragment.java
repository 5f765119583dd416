/*
 * Message-panel plugin that rolls a die when clicked, passes the value to the host activity's
 * sendDice, and then blocks further rolls for an interval given in the click extras. canSend is
 * the throttle flag: handleClick clears it and schedules an IntervalTask on one shared Timer, and
 * that task sets it back on the Timer's thread. The Timer is created lazily by getType or
 * handleClick and cancelled in onDestroy. The other overrides store or return panel settings, or
 * pass lifecycle events to analytics.
 */
package com.zalvotec.sdk.psm.msgpanel.plugin;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.msgpanel.bean.MessagePanelBean;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DicePluginFragment extends Fragment implements PluginInteract {

    private String pageName;

    private String pluginName;

    /**
     * key
     */
    private String buttonName;

    protected int index;

    /**
     * One Timer thread runs every IntervalTask. It is null until first needed and set back to null
     * in onDestroy.
     */
    private Timer timer;

    /**
     * Seconds taken from the msg_interval extra of the latest click; zero or a negative value
     * means no throttling.
     */
    private int intervalSeconds;

    /**
     * volatile because IntervalTask writes it on the Timer thread while handleClick reads it on
     * another thread.
     */
    private volatile boolean canSend = true;

    private String iconUrl;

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

    @Override
    public void setMessageItem(MessagePanelBean.MessagePanelItem item) {

    }

    @Override
    public Drawable getIconDrawable() {
        return getResources().getDrawable(R.drawable.plus_dice);
    }

    @Override
    public String getPluginName() {
        return pluginName;
    }

    @Override
    public int getType() {
        // getType creates the Timer only if none exists yet, as does handleClick.
        if (timer == null) {
            timer = new Timer("dice");
        }
        return 2;
    }

    @Override
    public int getStatus() {
        return 4;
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
        pluginName = getResources().getString(R.string.str_shaizi);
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

        // Read before the canSend check, so even a blocked click updates intervalSeconds;
        // extraData must be non-null, and a missing key reads as 0 from Bundle.getInt.
        intervalSeconds = extraData.getInt("msg_interval");
        if (!canSend) {
            FragmentActivity activity = getActivity();
            if(activity != null ){
                // The activity check only guards the toast; ToastManager is given just the string
                // resource.
                ToastManager.showToast(R.string.str_send_msg_interval);
            }
            return;
        }
        // nextInt(6) + 1 gives 1..6, so the value sent is always between 1 and 6.
        int v = new Random().nextInt(6) + 1;

        FragmentActivity activity = getActivity();
        if(activity !=null){
            if(activity instanceof SendMessageListener){
                ((SendMessageListener)activity).sendDice(v);
            }
        }

        // Example: msg_interval 3 schedules the task 3000 ms later and sets canSend to false, so
        // clicks in those 3 s only show the toast; the throttle starts even when the host is not a
        // SendMessageListener and no dice was sent.
        if (intervalSeconds > 0) {
            if (timer == null) {
                timer = new Timer("dice");
            }
            timer.schedule(new IntervalTask(), intervalSeconds * 1000);
            canSend = false;
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            // cancel stops the Timer thread and drops any pending IntervalTask; a cancelled Timer
            // rejects schedule, so setting it to null lets getType or handleClick build a new one.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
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

    /**
     * Runs once on the Timer thread for each schedule call and allows sending again.
     */
    private class IntervalTask extends TimerTask {
        @Override
        public void run() {
            canSend = true;
        }
    }

}
