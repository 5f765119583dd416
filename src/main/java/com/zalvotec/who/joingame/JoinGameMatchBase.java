/*
 * Joins a game by first asking the server, through joinRoomType, which join path to use, then
 * either calling oldJoinGame (empty here, for subclasses) or registering with ChatMessageReceiver
 * so that receiverByMatchRandomTopic gets match messages. An activity set through setContext and
 * cleared by onDestory is only used to decide whether the timeout toast may be shown.
 * startOverTime runs a one-second timer of seven ticks whose completion calls overTimeCallBack
 * unless stopOverTime unsubscribes it first. release undoes the listener registration made by
 * choseGame.
 */
package com.zalvotec.who.joingame;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.bean.MqttRevMessage;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiver;
import com.zalvotec.sdk.core.protocol.mqtt.handler.ChatMessageReceiverByMatchRandomTopic;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class JoinGameMatchBase implements ChatMessageReceiverByMatchRandomTopic {

    /**
     * Null before setContext and after onDestory, so every use has to check it.
     */
    private FragmentActivity mContext;

    protected V2GameConfig mGameConfig;
    /**
     * Kept after unsubscribe, so a non-null value does not mean a timer is still running.
     */
    protected Subscription countDown;
    protected GameConfWantOrCreateOrJoinRoom mGameConfWantOrCreateOrJoinRoom;

    private void overTimeProtect() {
        // interval(0, 1s) emits 0 at once and take(7) stops after 6, so ticks arrive at 0,1,...,6
        // seconds and onCompleted fires about six seconds after start.
        countDown = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(7).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {

                        return aLong;
                    }
                }).subscribe(new Subscriber<Long>(){

                    @Override
                    public void onCompleted() {
                        WBLogger.d("=====onCompleted");
                        // Reached only when the timer ran out; an unsubscribe from stopOverTime or
                        // startOverTime prevents completion, so no timeout handling happens.
                        overTimeCallBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //do nothing
                    }

                    @Override
                    public void onNext(Long aLong) {
                        WBLogger.d("=====onNext:" + aLong);
                    }
                });
    }

    protected void choseGame() {
        // Paired with release, which removes this same listener.
        ChatMessageReceiver.getInstance().addMatchRandomListener(this, this);
    }

    public FragmentActivity getContext() {
        return this.mContext;
    }

    /**
     * A null conf returns without a request or a toast, and the previous conf stays stored.
     */
    public void joinRoomType(final GameConfWantOrCreateOrJoinRoom conf) {
        if (conf == null) {
            return;
        }

        // Stored before the request so subclasses can read it when choseGame or oldJoinGame run
        // from the response.
        mGameConfWantOrCreateOrJoinRoom = conf;

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserInfoSPManager.getInstance().getUserId());
        map.put("joinType", "invite");
        map.put("gameType", conf.gameType);
        // ext is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(conf.ext)) {
            map.put("ext", conf.ext);
        }

        // Both the exception path and the fail path show the same network error toast; only the
        // exception is also logged.
        AppApiServiceProvider.getApiService().joinRoomType(map).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onException(Throwable exception) {
                CrashLogUtil.logWarning("getJoinRoomType", exception.toString());
                ToastManager.showToastById(R.string.str_error_net);
            }

            @Override
            protected void onFail(int errCode, String msg, JsonElement data) {
                ToastManager.showToastById(R.string.str_error_net);
            }

            @Override
            protected void onSuccess(JsonElement jsonElement, String msg) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                int joinRoomType = jsonObject.get("joinRoomType").getAsInt();
                // 0 takes the HTTP path and 1 the MQTT path; any other value matches no case and
                // nothing further happens.
                switch (joinRoomType) {
                    case 0: // http
                        oldJoinGame();
                        break;
                    case 1: // mqtt
                        choseGame();
                        break;
                }
            }
        });

    }

    /**
     * Only drops the activity; a running timer keeps going and its completion then skips the
     * toast.
     */
    protected void onDestory() {
        this.mContext = null;
    }

    protected void overTimeCallBack() {
        // 做超时处理 - 超时前可取消
        if (this.mContext != null && !this.mContext.isFinishing()) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2391));
        }
    }

    public void release() {
        ChatMessageReceiver.getInstance().removeListener(this);
    }

    public void setContext(FragmentActivity  mContext) {
        this.mContext = mContext;
    }

    /**
     * The old timer is unsubscribed before a new one starts, so at most one countdown can
     * complete; synchronized keeps start and stop from interleaving on countDown.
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

    public void oldJoinGame() {};

    @Override
    public void receiverByMatchRandomTopic(MqttRevMessage message) {
    };
}
