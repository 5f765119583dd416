/*
 * Decides whether a launch by roomId targets a voice room by asking the server for the room's join
 * config. A roomUid in the reply marks a voice room: it is stored in params, and the separate
 * CheckIsVoiceRoomCallback receives the params instead of the next task. Any other reply, request
 * error or unreadable body lets the normal chain continue.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.api.GameLauncherApiServiceProvider;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * 检测是否是从语音房通过协议加入的
 */
public class CheckIsVoiceRoomTask extends AbstractGameStartTask {

    public interface CheckIsVoiceRoomCallback {
        void onVoiceRoom(Map<String, Object> params);
    }

    /**
     * Separate from the inherited callback, which receives step and error reports; this one only
     * takes over the voice-room path.
     */
    private final CheckIsVoiceRoomCallback callback2;

    public CheckIsVoiceRoomTask(CompositeSubscription subscription, CheckIsVoiceRoomCallback cb) {
        super(subscription);
        callback2 = cb;
    }

    private void onRoomTypeResolved(int roomType) {
        final String debugHint = roomType == 1 ? "检查到是语音房，走语音房新流程" : "非语音房，走正常流程";
        GameLauncherUtilKt.logDebug(debugHint);
        // Only roomType 1 diverts; when callback2 is null, that path ends without calling proceed
        // or reporting anything.
        if (roomType != 1) {
            proceed(params);
        } else if (callback2 != null) {
            callback2.onVoiceRoom(params);
        }
    }

    private void fetchRoomUid(final String roomId) {
        // Added to the shared CompositeSubscription so the request can be unsubscribed along with
        // the rest of the launch, so the constructor's subscription must be non-null.
        subscriptions.add(GameLauncherApiServiceProvider.getApiService().getJoinRoomConfig(roomId, "")
            .compose(RxUtil.ioToMainTransformer())
            .subscribe(new V2ApiResultCallBack<JsonElement>() {

                @Override
                protected void onException(Throwable throwable) {
                    onRoomTypeResolved(0);
                }

                @Override
                protected void onFail(int code, String msg, JsonElement data) {
                    onRoomTypeResolved(0);
                }

                @Override
                protected void onSuccess(JsonElement jsonElement, String s) {
                    try {
                        JSONObject object = new JSONObject(jsonElement.toString());
                        String roomUid = object.getString("roomUid");
                        params.put("roomUid", roomUid);
                        // roomUid is written into params before the callback so that the
                        // voice-room path can read it.
                        onRoomTypeResolved(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // not a voice room
                        onRoomTypeResolved(0);
                    }
                }
            }));
    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        String targetRoomId = (String) params.get("roomId");
        // An empty or missing roomId fails the launch at STEP_START without sending any request.
        if (TextUtils.isEmpty(targetRoomId)){
            WBGameLauncherCallbackHandler.notifyLaunchFail(callback , WBGameLauncherTaskStep.STEP_START , "" , "通过roomId协议进房，roomId不能为空");
            return;
        }
        fetchRoomUid(targetRoomId);
    }
}
