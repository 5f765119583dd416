/*
 * Looks up a room's game type over HTTP and, for a password-protected room, asks for a password
 * and checks it before moving on. start takes roomId and ext from the shared params and calls
 * requestGameType. A successful response writes gameName, gameType and ext into those params. The
 * chain then proceeds at once for an open room, or only after checkRoomPassword succeeds for a
 * protected one. Each failure path reports through the inherited callback, and every request is
 * added to the inherited subscription.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.util.FlavorUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class GetGameTypeTask extends AbstractGameStartTask{
    private String extra;

    public GetGameTypeTask(CompositeSubscription subscription) {
        super(subscription);
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        // Both values are cast to String, so a non-String entry under either key throws
        // ClassCastException; a missing key gives null.
        final String roomId = (String) params.get("roomId");
        extra = (String) params.get("ext");
        requestGameType(roomId);
    }

    private void requestGameType(final String roomId) {
        subscription.add(GameApiServiceProvider.getGameApiService().getGameType(roomId).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onFail(int code, String msg, JsonElement result) {
                onGameTypeFailed(code, msg, result);
            }

            @Override
            protected void onSuccess(JsonElement result, String resultStr) {
                onGameTypeLoaded(result, resultStr);
            }

            protected void onGameTypeLoaded(JsonElement result, String msg) {
                try {
                    // optString and optInt return "" and 0 for absent keys, so a response without
                    // password_enable is treated as an open room.
                    JSONObject data = new JSONObject(result.toString());
                    String gameType = data.optString("gameType");
                    String gameName = data.optString("gameName");
                    String ext = data.optString("ext");
                    // For example, {"gameType":"3","gameName":"g","ext":"e","password_enable":1}
                    // writes gameType "3" and shows the dialog. Any value other than 1 proceeds
                    // directly.
                    int hasPassword = data.optInt("password_enable");
                    Map params = new HashMap<>();
                    params.put("gameName", gameName);
                    params.put("gameType", gameType);
                    params.put("roomId", roomId);
                    params.put("ext", ext);
                    // The ext value is saved before the branch, so it is stored whether or not a
                    // password is needed.
                    UserInfoSPManager.getInstance().setCocosGameExt(ext);
                    if (hasPassword == 1) {
                        // The values are written before the dialog opens so that
                        // onPasswordChecked, which proceeds with this same map, passes them on.
                        GetGameTypeTask.this.params.put("gameName", gameName);
                        GetGameTypeTask.this.params.put("gameType", gameType);
                        GetGameTypeTask.this.params.put("ext", ext);
                        showPasswordDialog(roomId);
                    } else {
                        GetGameTypeTask.this.params.put("gameName", gameName);
                        GetGameTypeTask.this.params.put("gameType", gameType);
                        GetGameTypeTask.this.params.put("ext", ext);
                        proceed(GetGameTypeTask.this.params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            protected void onGameTypeFailed(int code, String msg, JsonElement result) {
                // When FlavorUtils.isTwToki() is true, code 20002 is shown to the user as a user error.
                // All other failures are reported as HTTP errors on getGameType.
                if (FlavorUtils.isTwToki() && code == 20002) {// 特定渠道下的错误码20002直接提示用户
                    WBGameStartErrorUtil.reportUserError(callback, code, msg);
                } else {
                    WBGameStartErrorUtil.reportHttpError(callback, "/api/v2/game/getGameType", code, msg);
                }

            }

            @Override
            protected void onException(Throwable e) {
                // Exceptions from the request reach callback.onError only when a callback is set.
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }));
    }

    private void showPasswordDialog(final String roomId) {
        // The dialog is shown on whichever activity the foreground activity manager reports as on
        // top.
        Activity activity = ForegroundActivityManager.getInstance().getTopActivity();
        new InputDialog(activity).setMessage("")
                .setHint(WBContext.getAppContext().getString(R.string.biz_common_home_enter_pwd_input))
                .setOnConfirmClickListener(new InputDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirm(String string) {
                        // Each confirm sends the typed text with roomId to checkRoomPassword as a
                        // separate request added to subscription.
                        subscription.add(GameApiServiceProvider.getGameApiService()
                                .checkRoomPassword(roomId, string)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onFail(int code, String msg, JsonElement result) {
                                        onPasswordFailed(code, msg, result);
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement result, String resultStr) {
                                        onPasswordChecked(result, resultStr);
                                    }

                                    protected void onPasswordChecked(JsonElement result, String msg) {
                                        // On a correct password, the chain continues with the
                                        // shared params, which hold the looked-up game type.
                                        proceed(GetGameTypeTask.this.params);
                                    }

                                    protected void onPasswordFailed(int code, String msg, JsonElement result) {
                                        // Any rejection from checkRoomPassword ends the chain here
                                        // with the server's code and message, and proceed is not
                                        // called.
                                        WBGameStartErrorUtil.reportHttpError(callback, "/v3/room/checkRoomPassword", code, msg);
                                    }

                                    @Override
                                    protected void onException(Throwable e) {
                                        if (callback != null) {
                                            callback.onError(e);
                                        }
                                    }
                                }));
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the dialog reports a user error with code 1 and an empty
                        // message, and the chain does not proceed.
                        WBGameStartErrorUtil.reportUserError(callback, 1, "");
                    }
                }).show();
    }

}
