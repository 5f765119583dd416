/*
 * Runs the waiting screen of a PK match. setTimeoutData stores the match timeout, the delay before
 * cancelling is allowed, a message id and a JSON MQTT config, then starts a one-second countdown
 * timer. Each tick shows the elapsed time. Until the cancel delay has passed, it also shows the
 * seconds left before cancelling is allowed; after that it reveals the cancel button. If the
 * service proxy reports it is no longer in game, the tick posts a CpPkStatusEvent of -20 and stops
 * the timer; finishing while still in game posts 0. Confirming cancel sends a cancel through
 * JoinGameMqttManager and posts -11. The timer reaches the views only through weak references set
 * in onActivityCreated.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.event.CpPkStatusEvent;
import com.zalvotec.sdk.psm.game.manager.JoinGameMqttManager;
import com.zalvotec.sdk.psm.game.team.chatmatch.PrivateChatPkMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.game.team.fragment.ChatMatchInterceptorDialogFragment;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class PrivateChatPkMatchTeamFragment extends BaseFragment {

    private static final String teamIdKey = "team_id";

    private static final String fragmentLoadingTag = "fragment_loading";
    private static final String fragmentProgressTag = "fragment_progress";

    public static String privateChatPageName = "private_chat";
    public static String confirmPop1Name = "confirm_pop_1";
    public static String confirmPop2Name = "confirm_pop_2";

    /**
     * Set in initViewRefs. Until then onTick returns at its first check, so a timer started by
     * setTimeoutData before the views exist changes nothing on screen.
     */
    private WeakReference<TextView> cancelView;
    private WeakReference<TextView> cancelTimeView;
    private WeakReference<TextView> allTimeView;
    /**
     * Total match wait in seconds. canCancelTime is the number of whole seconds that must pass
     * before the cancel button appears.
     */
    private int timeout;
    private int canCancelTime;
    private long timeoutTimestamp;
    /**
     * msgId identifies the match request passed to cancelMatch. gameConfigs is a JSON string read
     * for host, port and topic keys.
     */
    private String msgId;
    private String gameConfigs;
    private MCountDownTimer countDownTimer;

    @BindView(R2.id.pk_root)
    RelativeLayout root;

    @BindView(R2.id.tv_cancel)
    TextView tvCancel;

    @BindView(R2.id.tv_cancel_time)
    TextView tvCancelTime;

    @BindView(R2.id.tv_time)
    TextView tvAllTime;

    private Unbinder unbinder;

    private BattleGameUtil battleGameUtil;
    private class MCountDownTimer extends CountDownTimer {

        MCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (cancelView == null || cancelTimeView == null || allTimeView == null) return;

            if(allTimeView!=null&&allTimeView.get()!=null){
                // Elapsed time is timeout*1000 minus what remains. With timeout 30 and 19500 ms
                // left, 10500 ms is shown as 00:10. The first tick, at about 30500 ms left, gives
                // -500, which integer division turns into 0, so it shows 00:00.
                allTimeView.get().setText(formatTime(timeout * 1000L - millisUntilFinished));
            }

            // Compares elapsed whole seconds with canCancelTime. With timeout 30 and canCancelTime
            // 10, a tick at 19500 ms left gives 30-19=11, which is above 10, so cancel is shown. A
            // tick at 20500 ms left gives 30-20=10, which is not greater, so the else branch shows
            // 20-(30-10)=0s.
            if (timeout - millisUntilFinished / 1000 > canCancelTime) {

                if (cancelView != null && cancelView.get() != null)
                    cancelView.get().setVisibility(View.VISIBLE);
                if (cancelTimeView != null && cancelTimeView.get() != null)
                    cancelTimeView.get().setVisibility(View.GONE);

            } else {

                if (cancelTimeView != null && cancelTimeView.get() != null)
                    cancelTimeView.get().setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1545)+ (millisUntilFinished / 1000 - (timeout - canCancelTime)) + "s");

            }

            // Checked on every tick. Once the proxy is out of game, the -20 event is posted and
            // the timer is cancelled, so onFinish does not run afterwards.
            if (!PrivateChatPkMatchTeamServiceProxy.getInstance().isInGame()){
                CpPkStatusEvent event = new CpPkStatusEvent(-20);
                RxBus.get().post(event);
                cancel();
            }
        }

        /**
         * Formats as mm:ss, padding minutes below 10 and seconds below 10 with a zero. 125000 ms
         * gives 02:05. Minutes are not capped, so 6000000 ms gives 100:00.
         */
        String formatTime(long millisecond) {

            long second = millisecond / 1000;
            int minute = (int) (second / 60);
            int sec = (int) (second % 60);

            String time = "";
            if (minute < 10) {

                if (sec < 10) {
                    time = "0" + minute + ":0" + sec;
                } else {
                    time = "0" + minute + ":" + sec;
                }

            } else {

                if (sec < 10) {
                    time = minute + ":0" + sec;
                } else {
                    time = minute + ":" + sec;
                }
            }
            return time;
        }

        @Override
        public void onFinish() {
            // Reaching the end while still in game reports status 0. If the proxy has already left
            // the game, nothing is posted.
            if (PrivateChatPkMatchTeamServiceProxy.getInstance().isInGame()){
                CpPkStatusEvent event = new CpPkStatusEvent(0);
                RxBus.get().post(event);
            }
        }
    }

    /**
     * Works when no timer exists. cancelMatch calls it before posting -11, so no tick or finish
     * event can follow the cancel event.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    private void bindClickListeners() {
        // The listener does nothing, but attaching it makes the root and countdown label
        // clickable, so taps on them are consumed here.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        root.setOnClickListener(onClickListener);
        tvCancelTime.setOnClickListener(onClickListener);
        // throttleFirst passes the first tap and drops any others within 500 ms, so a quick double
        // tap opens one dialog.
        RxView.clicks(tvCancel).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                trackClick(getActivity(), privateChatPageName, "cancel");

               ((ChatMatchInterceptorDialogFragment) ChatMatchInterceptorDialogFragment.newBuilder(getActivity(), getChildFragmentManager())
                        .setContent(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1612))
                        .setCancelText(getString(R.string.str_cancel))
                        .setOkText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1613))
                        .show())
                        .setClickListener(new ChatMatchInterceptorDialogFragment.OnClickListener() {
                            @Override
                            public void onCancelClick() {
                                trackClick(getActivity(), confirmPop2Name, "cancel");
                            }

                            @Override
                            public void onOkClick() {
                                trackClick(getActivity(), confirmPop2Name, "confirm");
                                // Without a connection only a toast is shown. The timer keeps
                                // running and the match is not cancelled.
                                if (NetworkUtils.isNetworkConnected(getActivity())) {
                                    cancelMatch(1);
                                }else {
                                    showToast(getString(R.string.network_error));
                                }
                            }
                        });
            }
        });
    }

    /**
     * Checks the arguments for a team id.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        if (bundle.containsKey(teamIdKey)) {

        }
    }

    private void initViewRefs() {
        // Runs in onActivityCreated, after ButterKnife has filled these fields in onCreateView.
        cancelView = new WeakReference<>(tvCancel);
        cancelTimeView = new WeakReference<>(tvCancelTime);
        allTimeView = new WeakReference<>(tvAllTime);
    }

    /**
     * Sets no arguments, so getArguments returns null and readArguments returns at once.
     */
    public static PrivateChatPkMatchTeamFragment newInstance() {
        PrivateChatPkMatchTeamFragment fragment = new PrivateChatPkMatchTeamFragment();
        return fragment;
    }

    /**
     * Static, so callers outside the fragment can log clicks. event_type and module_name are
     * fixed; only the page and button names vary.
     */
    public static void trackClick(Context context, String pageName, String buttonName){
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("event_type", "click");
        properties.put("module_name", "play_together");
        properties.put("page_name", pageName);
        properties.put("button_name", buttonName);
        SensorsAnalyticsUitl.trackMap(context, properties);
    }

    /**
     * Same effect as cancelTimer. onDestroyView calls it so that no tick touches views after they
     * are unbound.
     */
    private void clearTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    private void startTimer() {
        // The extra 500 ms offsets ticks by half a second, so for timeout 30 millisUntilFinished /
        // 1000 reads 30, 29 and so on at successive ticks.
        countDownTimer = new MCountDownTimer(timeout * 1000L + 500, 1000);
        countDownTimer.start();
    }

    /**
     * Public entry that starts the countdown; no time is shown until it is called. All values are
     * kept for later ticks and for cancelMatch.
     */
    public void setTimeoutData(int timeout, int canCancelTime, long timeoutTimestamp, String msgId, String gameConfigs) {
        this.timeout = timeout;
        this.canCancelTime = canCancelTime;
        this.timeoutTimestamp = timeoutTimestamp;
        this.msgId = msgId;
        WBLogger.w("timeout:" + timeout + "\tcanCancelTime:" + canCancelTime + "\ttimeoutTimestamp:" + timeoutTimestamp + "\tmsgId:" + msgId);
        this.gameConfigs = gameConfigs;
        startTimer();
    }

    /**
     * Stops the timer first, then builds the MQTT config from gameConfigs. An empty or unparsable
     * string leaves mqttConf as created, and the cancel is still sent with msgId. The confirm
     * dialog passes cancelType 1.
     */
    public void cancelMatch(int cancelType) {
        cancelTimer();
        V2GameConfig.MqttConf mqttConf = new V2GameConfig.MqttConf();
        if (!TextUtils.isEmpty(gameConfigs)) {
            try {
                JSONObject tJson = new JSONObject(gameConfigs);
                mqttConf.setHost(tJson.optString("host"));
                mqttConf.setPort(tJson.optInt("port"));
                mqttConf.setTopic(tJson.optString("topic"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JoinGameMqttManager.cancelMatch(msgId, cancelType, mqttConf);
        CpPkStatusEvent event = new CpPkStatusEvent(-11);
        RxBus.get().post(event);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindClickListeners();
        initViewRefs();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        battleGameUtil = new BattleGameUtil();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_private_chat_match_team, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (battleGameUtil != null) {
            battleGameUtil.release();
        }
        clearTimer();
        // unbind throws IllegalStateException if the bindings were already cleared. Any exception
        // here is printed and otherwise ignored.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen after the game has ended removes it from the back stack. Any
        // exception from the fragment manager is ignored.
        if (!PrivateChatPkMatchTeamServiceProxy.getInstance().isInGame()){
            try {
                getFragmentManager().popBackStack();
            }catch (Exception e){

            }
        }
    }
}
