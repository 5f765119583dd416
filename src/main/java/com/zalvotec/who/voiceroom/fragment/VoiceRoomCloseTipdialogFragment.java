/*
 * Shows a non-cancelable, full-screen dialog with a tip text and a countdown in seconds, both
 * taken from the arguments. onViewCreated sizes the tip box, fills the text and starts HandleTime,
 * which decrements tipTime and updates timeTv once per second. When the count reaches zero,
 * HandleTime calls operationListener.onExitClick. Tapping the exit button calls onExitClick at
 * once and clears the pending handler messages, which stops the countdown. tipTime and
 * operationListener are shared state read and written by both the fragment and the handler.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;

import java.lang.ref.SoftReference;

public class VoiceRoomCloseTipdialogFragment extends FullSceneBaseDialogFragment {

    @BindView(R2.id.tip_tv)
    TextView tipTv;
    @BindView(R2.id.time_tv)
    TextView timeTv;
    @BindView(R2.id.tip_layout)
    RelativeLayout tipLayout;

    private String tipText;
    /**
     * Seconds left; HandleTime decrements it in place and compares it against zero.
     */
    private int tipTime;

    public static final String TIP_TXT_KEY = "tip_txt";
    public static final String TIP_TIME_KEY = "tip_time";

    int screenWidth;
    HandleTime handleTime;
    public VoiceRoomOperationListener operationListener;

    @Override
    public int getLayoutId() {
        return R.layout.room_close_tip_layout;
    }

    /**
     * Requires arguments to be set, otherwise getArguments returns null and this throws; a missing
     * time key reads as 0.
     */
    public void bindTipContent(){
        Bundle bundle = getArguments();
        tipText = bundle.getString(TIP_TXT_KEY);
        tipTime = bundle.getInt(TIP_TIME_KEY);

        tipTv.setText(tipText);
        timeTv.setText(getResources().getString(R.string.close_tip_time, tipTime));
    }

    /**
     * Sets the tip box to 4/5 of the screen width, for example 864 px on a 1080 px screen, with
     * its height wrapping the content.
     */
    public void adjustTipLayoutWidth(){
        screenWidth = AppRuntimeManager.getInstance().getScreenWidth();
        //调整提示框宽度
        int textWidth = (int) ((screenWidth * 4 / 5.0f));
        ViewUtils.setViewSize(tipLayout, getActivity(), textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOperationListener(VoiceRoomOperationListener voiceRoomOperationListener){
        operationListener = voiceRoomOperationListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back press and outside taps cannot dismiss the dialog; it closes only through the
        // listener.
        setCancelable(false);
        adjustTipLayoutWidth();
        bindTipContent();
        handleTime = new HandleTime(this);
        // The first message is posted with no delay and decrements immediately. A tip time of 5
        // displays 5, then almost at once 4, then 3 through 0 at one-second steps, so the close
        // fires about four seconds after the dialog appears.
        handleTime.sendEmptyMessage(HandleTime.MSG_UPDATE_TIME);
    }

    @OnClick(R2.id.out_btn)
    @SensorsDataInstrumented
    public void onClick(View view) {
        if(view.getId() == R.id.out_btn){
            // Handler messages are cleared only when a listener is set; without one, the countdown
            // keeps running.
            if(operationListener != null){
                operationListener.onExitClick();
                handleTime.removeCallbacksAndMessages(null);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * created it, which is the thread onViewCreated runs on. The SoftReference lets the fragment
     * be collected; once it is cleared, incoming messages are ignored.
     */
    public static class HandleTime extends Handler{

        public static final int MSG_UPDATE_TIME = 1;
        public static final int MSG_CLOSE = 2;

        private SoftReference<VoiceRoomCloseTipdialogFragment> fragmentRef;

        public HandleTime(VoiceRoomCloseTipdialogFragment closeTipdialogFragment){
            fragmentRef = new SoftReference<VoiceRoomCloseTipdialogFragment>(closeTipdialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            VoiceRoomCloseTipdialogFragment closeTipdialogFragment = fragmentRef.get();
            if(closeTipdialogFragment == null){
                return;
            }
            switch (msg.what){
                case MSG_UPDATE_TIME:
                    // When the fragment is not added, tipTime is not decremented, so the check
                    // below re-posts the update at the same value each second.
                    if(closeTipdialogFragment.isAdded()){
                        closeTipdialogFragment.tipTime--;
                        closeTipdialogFragment.timeTv.setText(closeTipdialogFragment.getResources().getString(R.string.close_tip_time, closeTipdialogFragment.tipTime));
                    }
                    // Any value at or below zero ends the countdown. For example, a missing time
                    // key gives 0, which becomes -1 on the first tick and triggers the close
                    // immediately.
                    if(closeTipdialogFragment.tipTime > 0){
                        sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                    }else{
                        sendEmptyMessage(MSG_CLOSE);
                    }
                    break;
                case MSG_CLOSE:
                    if(closeTipdialogFragment.operationListener != null){
                        closeTipdialogFragment.operationListener.onExitClick();
                    }
                    break;
            }
        }
    }
}
