/*
 * Shows a non-cancelable loading dialog while the user joins a game, and decides in initData
 * whether the join may start at all. The checks look at the closed-environment state, team
 * membership and the running voice room. A join then runs through checkCocosGameVersion for the
 * game resources, getGameConf for a V2GameConfig, and connectMqtt, which either enters the game on
 * a connection that is already up or starts connecting. Connect and subscribe results come back as
 * RxBus MqttStateEvents handled by mqttConnectState. When the config's join type is "mqtt join",
 * isNew sends each later stage to the empty hook methods, which subclasses fill in. Failure paths
 * set isFailure and dismiss the dialog, and the handlers registered in onCreate are released in
 * onDestroy.
 */
package com.zalvotec.who.joingame;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.protocol.network.service.ApiService;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.ActionHandler;
import com.zalvotec.sdk.core.protocol.mqtt.Connection;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.MqttUtils;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttEvent;
import com.zalvotec.sdk.core.protocol.mqtt.event.MqttStateEvent;
import com.zalvotec.sdk.core.protocol.mqtt.exception.MqttInitException;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByMatchRandomTopic;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.download.DownloadDialogBackPressedEvent;
import com.zalvotec.sdk.psm.download.FileDownload;
import com.zalvotec.sdk.psm.game.CocosFileUtils;
import com.zalvotec.sdk.psm.game.download.CocosDownload;
import com.zalvotec.sdk.psm.game.download.bean.GameInfoBean;
import com.zalvotec.sdk.psm.game.event.CocosUpdateEvent;
import com.zalvotec.sdk.psm.game.newgamestart.core.fragment.CocosResetDialogFragment;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.CocosResourceCheck;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceEvent;
import com.zalvotec.sdk.psm.media.voice.event.CocosVoiceLeaveChannelEvent;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.router.RouterActivityLifecycleCallback;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.who.voiceroom.bean.AudioFloatMqttStateEvent;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttConnection;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class JoinGameFragment extends DialogFragment implements ChatMessageReceiverByMatchRandomTopic, JoinGameJudgement{
    /**
     * Assigned in onCreateDialog, so it is null before the dialog is built.
     */
    protected Gson gson;
    /**
     * Unsubscribed in onDestroy; in RxJava 1 anything added to it after that is unsubscribed at
     * once.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    protected ApiService apiService;
    private FileDownload fileDownload;
    /**
     * Zero means no download to cancel; onDestroy only cancels a non-zero id.
     */
    private int downloadId = 0;
    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created to appear.
     */
    protected String tips;
    /**
     * Kept so that onDestroy can unregister the same subscriber instance that registerHanlders
     * gave to RxBus.
     */
    protected Object roomServiceHandler;
    /**
     * The running timeout subscription; startOverTime replaces it and stopOverTime unsubscribes
     * it.
     */
    protected Subscription countDown;
    /**
     * Set to true by getGameConf when the join type is "mqtt join"; from then on resource, connect
     * and subscribe results go to the subclass hooks instead of the built-in enter path.
     */
    protected boolean isNew;
    /**
     * Saved by checkCocosGameVersion so that a later CocosUpdateEvent can call getGameConf with
     * the same join type.
     */
    protected String joinType;
    protected Object downloadDialogBackPressedHandler;
    protected int errorCode;
    /**
     * Passed to CocosResourceCheck after every successful config fetch.
     */
    protected String cocosResourceGamename;
    /**
     * Stored by connectMqtt and read by mqttConnectState when a CONNECT succeeds later.
     */
    protected V2GameConfig mGameConfig;
    /**
     * Compared with the SOURCE_ constants in initData: SOURCE_MATCH_TEAM skips the team check, and
     * SOURCE_VOICE turns on the same-room comparison.
     */
    protected int source;
    /**
     * When true, initData leaves the voice-room decision to VoiceRoomRunningInterceptor; when
     * false it compares room ids itself.
     */
    private boolean isNeedJudageVoiceroom = true;//是否需要判断用户是否在语音房中

    protected static final String JOIN_TYPE = "joinType";
    /**
     * GAME_TYPE is also the key read from CocosUpdateEvent params for the update analytics.
     */
    protected static final String GAME_TYPE = "gameType";
    protected static final String UID = "uid";
    protected static final String EXT = "ext";
    public static final int SOURCE_VOICE = 1;
    public static final int SOURCE_VOICE_FLOAT = 2;
    public static final int SOURCE_MATCH_TEAM = 3;//匹配组队进入游戏
    /**
     * Compared with the stored audio room id in initData.
     */
    private String voiceRoomId;//语音房的房间号


    /**
     * Passed to the voice-room interceptor and compared with the stored audio room uid.
     */
    private String voiceRoomUid;//正在运行的语音房id

    /**
     * 加入游戏失败
     */
    protected boolean isFailure = false;


    /**
     * These setters feed initData, which runs from onCreateDialog, so they only take effect when
     * called before that.
     */
    protected void setVoiceRoomUid(String voiceRoomUid){
        this.voiceRoomUid = voiceRoomUid;
    }
    public void setNeedJudageVoiceroom(boolean needJudageVoiceroom) {
        isNeedJudageVoiceroom = needJudageVoiceroom;
    }

    public void setVoiceRoomId(String voiceRoomId) {
        this.voiceRoomId = voiceRoomId;
    }

    /**
     * Clears any pending game and resets the join-complete flag before registering the RxBus
     * handlers and the match-random listener; onDestroy removes the handlers and the listener
     * again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfoSPManager.getInstance().setPendingGame(null);
        EnterMqttGame.getInstance().setJoinGameComplete(false);
        registerHanlders();
        ChatMessageReceiver.getInstance().addMatchRandomListener(this, this);
    }

    /**
     * Also fetches the services and runs initData, so the gate checks and the join start as soon
     * as the dialog is created.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LoadingDialog myDialog = new LoadingDialog(getActivity());
        if (!TextUtils.isEmpty(tips)) {
            myDialog.setTips(tips);
        }
        apiService = AppApiServiceProvider.getApiService();
        fileDownload = FileDownload.getInstance();
        gson = WBGson.getGson();
        initData();
        return myDialog;
    }

    /**
     * The checks run in order: closed environment, team membership, then the voice room; each
     * rejection cancels the join and dismisses the dialog before returning.
     */
    private void initData() {
        //有神秘号内呼在运行
        if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            isFailure = true;
            //提示不可进入，取消加入游戏，关闭loading
            ToastManager.showText(getString(R.string.str_phone_interceptor_tip_1));
            cancelJoinGame();
            dismissAllowingStateLoss();
            return;
        }
        // Skipped when the join itself comes from team matching, otherwise being in a team blocks
        // it.
        if (source != SOURCE_MATCH_TEAM && ChatMatchTeamServiceProxy.getInstance().isInTeam()) {
            isFailure = true;
            ToastManager.showText(WBContext.getAppContext().getString(R.string.app_str_auto_2401));
            cancelJoinGame();
            dismissAllowingStateLoss();
            return;
        }

        // The interceptor reports back: "not running" or OK starts the join, while cancel marks
        // failure and closes the dialog.
        if (isNeedJudageVoiceroom) {
            VoiceRoomRunningInterceptor.getInstance().voiceRoomRunning(getActivity(), voiceRoomUid, new VoiceRoomRunningCallback() {
                @Override
                public void isNotRunning() {
                    startJoinGame();
                }

                @Override
                public void isRunningOnCancelClickCallback() {
                    // 取消加入游戏，关闭loading
                    isFailure = true;
                    cancelJoinGame();
                    dismissAllowingStateLoss();
                }

                @Override
                public void isRunningOnOkClickCallback() {
                    startJoinGame();
                }
            });
        } else {
            // 进入游戏会去离开原语音房，这里需要判断是不是子啊原语音房中，如果是在原语音房的悬浮窗就不需要提示，如果不是就需要提示
            if (source == SOURCE_VOICE && AudioServiceManager.isRoomActive(getActivity())) {
                String roomUid = UserInfoSPManager.getInstance().getAudioRoomUid();
                if (TextUtils.equals(voiceRoomUid, roomUid)) {
                    //如果房间号一致(语音房里面点击进入游戏)
                    startJoinGame();
                    return;
                }
                String jsonId = UserInfoSPManager.getInstance().getAudioRoomId();
                if (TextUtils.equals(voiceRoomId, jsonId)) {
                    //如果房间列表进入语音房的房间号和原语音房的通过JsonId比对是一致的不弹提示
                    startJoinGame();
                    return;
                }

                // The rooms differ, so the user is asked to confirm leaving; startJoinGame is
                // handed over as the callback of that confirmation.
                AudioRoomManager.getInstance().confirmLeaveRoom(getActivity(), "floating_click_room", JoinGameFragment.this::startJoinGame
                );
            } else {
                // Other sources, or no active room, start at once.
                startJoinGame();
            }

        }
    }

    /**
     * Called first in connectMqtt, before the null check, so it can receive null.
     */
    protected void setEnterSource(V2GameConfig gameConfig) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void startJoinGame() {
    }

    @Override
    public void cancelJoinGame() {
    }

    /**
     * Called on a successful CONNECT only when isNew is set.
     */
    protected void mqttConnectSuccessCallBack(MqttStateEvent event) {

    }

    /**
     * Called on a successful SUBSCRIBE only when isNew is set.
     */
    protected void mqttSubscriptTopicSuccessCallBack(MqttStateEvent event) {

    }

    /**
     * Called when resources are ready and isNew is set, either from a download success or from a
     * CocosUpdateEvent.
     */
    protected void cocosResCompletedCallBack() {
    }

    /**
     * Called when the overTimeProtect countdown completes.
     */
    protected void overTimeCallBack() {
    }

    /**
     * Called instead of connectMqtt when the config's join type is "mqtt join".
     */
    protected void mqttChoseGame(Map<String, String> params) {

    }

    /**
     * Starts the resource download and continues the join from its listener; joinType is stored
     * first so that the CocosUpdateEvent path can reuse it.
     */
    protected void checkCocosGameVersion(final String joinType, final String gameName,
                                         final Map<String, String> params) {
        this.joinType = joinType;
        CocosDownload.getInstance().startDownload(getActivity(), gameName, true,
                params, new CocosDownload.UpdateListener() {
                    @Override
                    public void success(GameInfoBean gameInfoBean) {
                        // 版本为 "0" 表示本地还没有可用的游戏资源
                        if (!TextUtils.equals(CocosFileUtils.resolveVersion(WBContext.getAppContext(), gameName), "0")) {
                            // Continues only when a local version exists: isNew goes to the
                            // resource hook, otherwise the game config is fetched.
                            if (isNew) {
                                cocosResCompletedCallBack();
                            } else {
                                getGameConf(joinType, params);
                            }
                        }
                    }

                    @Override
                    public void failed(String errorMsg) {
                        isFailure = true;
                        dismissAllowingStateLoss();
                        showToast(errorMsg);
                    }

                    @Override
                    public void onBack() {

                    }
                });
    }


    /**
     * Leaves the voice channel first through the two RxBus events, even when the config turns out
     * to be null.
     */
    protected void connectMqtt(V2GameConfig bean) {
        setEnterSource(bean);
        RxBus.get().post(new CocosVoiceEvent(null, false, true, false));
        RxBus.get().post(new CocosVoiceLeaveChannelEvent(false));



        if (bean == null) {
            isFailure = true;
            dismissAllowingStateLoss();
            return;
        }
        mGameConfig = bean;
        // When local resources exist but the reset was neither done nor skipped, the loading
        // dialog closes and the reset dialog opens; this ends the join without setting isFailure.
        if (!CocosFileUtils.resolveVersion(getActivity(), bean.getGameConf().getGameName()).equals("0") && !UserInfoSPManager.getInstance().isCocosReset() && !UserInfoSPManager.getInstance().isCocosResetSkipped()) {
            dismissAllowingStateLoss();

            CocosResetDialogFragment.createBuilder(getActivity(), getFragmentManager()).show();
            return;
        }

        try {
            // The config has its own MQTT host, so the connection for that host and port is used
            // and the game MQTT flags are set to enabled and not closed.
            if (bean.getMqttConf() != null && !TextUtils.isEmpty(bean.getMqttConf().getHost())) {
                V2GameConfig.MqttConf gameMqtt = bean.getMqttConf();
                Connection mqttClient = MqttManager.getInstance().getConnection(gameMqtt.getHost(), gameMqtt.getPort());
                UserInfoSPManager.getInstance().setGameMqttEnabled(true);
                UserInfoSPManager.getInstance().setGameMqttClosed(false);
                // An already connected client enters the game at once, with the dialog closed in
                // onNext; otherwise the result of the connect arrives later as an MqttStateEvent.
                if (mqttClient.isConnected()) {
                    EnterMqttGame.getInstance().enterMqttGame(getActivity(), mGameConfig, new EnterMqttGame.EnterMqttGameCallback() {
                        @Override
                        public void onNext() {
                            dismissAllowingStateLoss();
                        }
                    });
                } else {
                    MqttConnectOptions options = MqttUtils.buildConnectOptions(App.getInstance());
                    // A keepAlive of 0 keeps the interval from buildConnectOptions.
                    if (gameMqtt.getKeepAlive() != 0) {
                        options.setKeepAliveInterval(gameMqtt.getKeepAlive());
                    }
                    mqttClient.setPingSender(MqttConnection.PingSender.THREAD);
                    mqttClient.connectWithOptions(options);
                    WBLogger.d("TEST----isnotConected enter");
                }
            } else {
                // Without a host the "chat" module connection is used; if it is null or not
                // connected, nothing happens here and the dialog stays open.
                Connection mqttClient = MqttManager.getInstance().getModuleConnection("chat");
                if (mqttClient != null) {
                    if (mqttClient.isConnected()) {
                        EnterMqttGame.getInstance().enterMqttGame(getActivity(), mGameConfig, new EnterMqttGame.EnterMqttGameCallback() {
                            @Override
                            public void onNext() {
                                dismissAllowingStateLoss();
                            }
                        });
                    }
                }

            }

        } catch (MqttException e) {
            // Either MQTT exception ends the join as a failure.
            isFailure = true;
            dismissAllowingStateLoss();
            e.printStackTrace();
        } catch (MqttInitException e) {
            isFailure = true;
            dismissAllowingStateLoss();
            e.printStackTrace();
        }
    }

    /**
     * Works in two stages: the factory picks a creator for joinType, and that creator then fetches
     * the config with the same params.
     */
    public void getGameConf(String joinType, final Map<String, String> params) {
        ObtainGameConfCreatorFactory.getInstance().generatObtainGameConfCreator(joinType, params, new ObtainGameConfCreatorCallback() {
            @Override
            public void onSuccess(ObtainGameConf obtainGameConf) {
                obtainGameConf.getGameConf(params, new ObtainGameConfCallback() {
                    @Override
                    public void onSuccess(String join_type, V2GameConfig v2GameConfig) {
                        // "mqtt join" sets isNew and hands params to mqttChoseGame; any other join
                        // type reports the room entry and connects with the returned config.
                        if (TextUtils.equals(join_type, "mqtt join")) {
                            isNew = true;
                            mqttChoseGame(params);
                        } else {
                            GameStartBuryPoint.reportEnterRoom(getActivity(), v2GameConfig);
                            connectMqtt(v2GameConfig);
                        }
                        // Runs after either branch.
                        CocosResourceCheck.getInstance().checkUnzippedResources(cocosResourceGamename);
                    }

                    @Override
                    public void onFail(String errorMsg, V2GameConfig v2GameConfig) {
                        // A config failure shows the server message, while the creator failures
                        // below show the generic network error.
                        isFailure = true;
                        showToast(errorMsg);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        isFailure = true;
                        dismissAllowingStateLoss();
                    }
                });
            }

            @Override
            public void onFail(String errorMsg) {
                isFailure = true;
                ToastManager.showRes(R.string.str_error_net);
                dismissAllowingStateLoss();
            }

            @Override
            public void onException(Throwable throwable) {
                isFailure = true;
                ToastManager.showRes(R.string.str_error_net);
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * For CONNECT, success either calls the hook or enters the game with mGameConfig, and any
     * other result fails the join. For SUBSCRIBE, only success with isNew set does anything, and
     * other actions are ignored.
     */
    protected void mqttConnectState(MqttStateEvent event) {
        WBLogger.d("TEST----rececive event:" + event.getAction() + ";resutl:" + event.getResult());
        if (event.getAction() == ActionHandler.Action.CONNECT) {
            if (event.getResult() == MqttEvent.RESULT.SUCCESS) {
                if (isNew) {
                    mqttConnectSuccessCallBack(event);
                } else {
                    EnterMqttGame.getInstance().enterMqttGame(getActivity(), mGameConfig, new EnterMqttGame.EnterMqttGameCallback() {
                        @Override
                        public void onNext() {
                            dismissAllowingStateLoss();
                        }
                    });
                }

            } else {
                isFailure = true;
                dismissAllowingStateLoss();
            }
        } else if (event.getAction() == ActionHandler.Action.SUBSCRIBE) {
            if (event.getResult() == MqttEvent.RESULT.SUCCESS) {
                if (isNew) {
                    mqttSubscriptTopicSuccessCallBack(event);
                }


            }
        }
    }

    @Override
    public void receiverByMatchRandomTopic(final MqttRevMessage qchatRevMessage) {
    }

    /**
     * Uses a transparent background and cannot be dismissed by back or by an outside touch, so
     * only code closes it.
     */
    static class LoadingDialog extends Dialog implements View.OnClickListener {

        LoadingDialog(Context context) {
            super(context, R.style.tips_dialog);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(LayoutInflater.from(context).inflate(R.layout.tips_layout, null));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Hides the tips view when the text is empty instead of showing a blank line.
         */
        void setTips(String tips) {
            TextView textView = (TextView) findViewById(R.id.tips);
            if (!TextUtils.isEmpty(tips)) {
                textView.setText(tips);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

        }

    }

    private void registerHanlders() {
        roomServiceHandler = new Object() {
            @Subscribe
            public void audioFloatMqttState(AudioFloatMqttStateEvent event) {
                startJoinGame();
            }

            @Subscribe
            public void subscribeCocosUpdate(CocosUpdateEvent event) {
                // Takes the same branch as a download success, but turns the game MQTT flag off
                // first and uses the params carried by the event.
                SensorsAnalyticsUitl.gameUpdatePanel(getActivity(),"success", event.getParams().get(GAME_TYPE));

                UserInfoSPManager.getInstance().setGameMqttEnabled(false);
                if (isNew) {
                    cocosResCompletedCallBack();
                } else {
                    getGameConf(joinType, event.getParams());
                }
            }

            @Subscribe
            public void subscribeMqttState(MqttStateEvent event) {
                mqttConnectState(event);
            }
        };
        RxBus.get().register(roomServiceHandler);

        // A back press in the download dialog closes this dialog without marking failure.
        downloadDialogBackPressedHandler = new Object() {
            @Subscribe
            public void subscribeDownloadDialogBackPressed(DownloadDialogBackPressedEvent downloadDialogBackPressedEvent) {
                dismissAllowingStateLoss();
            }
        };
        RxBus.get().register(downloadDialogBackPressedHandler);
    }

    /**
     * Any running countdown is unsubscribed before a new one starts, so only one timer is active;
     * synchronized with stopOverTime.
     */
    protected synchronized void startOverTime() {
        if (countDown != null) {
            countDown.unsubscribe();
            overTimeProtect();
        } else {
            overTimeProtect();
        }
    }

    protected synchronized void stopOverTime() {
        if (countDown != null) {
            countDown.unsubscribe();
        }
    }

    /**
     * interval(0, 1s) emits 0 at once and then one value per second; take(20) stops after the
     * value 19 at about 19 seconds, and onCompleted then calls overTimeCallBack.
     */
    private void overTimeProtect() {
        countDown = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(20)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return aLong;
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                        WBLogger.d("=====onCompleted");
                        overTimeCallBack();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        WBLogger.d("=====onNext:" + aLong);
                    }
                });
    }

    /**
     * Unsubscribing the countdown here keeps overTimeCallBack from firing after destruction; the
     * listener removal pairs with addMatchRandomListener in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        WBLogger.d("onDestroy");
        mCompositeSubscription.unsubscribe();
        stopOverTime();
        if (downloadId != 0) {
            fileDownload.cancelDownload(downloadId);
        }
        RxBus.get().unregister(roomServiceHandler);
        RxBus.get().unregister(downloadDialogBackPressedHandler);
        ChatMessageReceiver.getInstance().removeListener(this);
        RouterActivityLifecycleCallback.getInstance().removeGameInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the toast only while the activity is attached and not finishing; Activity.isDestroyed
     * exists only from API 17, so older versions skip that check.
     */
    public void showToast(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                ToastManager.show(message);
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastManager.show(message);
            }
        }
    }

}
