/*
 * Checks a VIP room before launch. It fetches the settings for params' roomId and copies the game
 * type, game name and sub type into params. It then either continues the chain or, when a password
 * is required, asks the user for one and verifies it with the server. STEP_CHECK_VIP_ROOM is
 * reported from onStepStart only after the room check passes.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.newgamestart.core.api.GameLauncherApiServiceProvider;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.RoomPasswordBean;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class CheckVIPRoomTask extends AbstractGameStartTask {

    public CheckVIPRoomTask(CompositeSubscription subscriptions) {
        super(subscriptions);
    }

    /**
     * A foreground activity is needed to host the dialog; without one the launch ends with user
     * error 8 and nothing is shown.
     */
    private void showPasswordDialog(final String targetRoomId) {
        Activity activity = ActivityManager.getForegroundActivity();
        if (activity == null) {
            WBGameLauncherCallbackHandler.notifyUserError(callback, 8, "");
            return;
        }
        InputDialog inputDialog = new InputDialog(activity);
        Dialog dialog = inputDialog.setHint("")
                .setMessage(WBContext.getAppContext().getString(R.string.biz_common_home_enter_pwd_input))
                .setOnConfirmClickListener(new InputDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the password prompt ends the launch with user error 1.
                        WBGameLauncherCallbackHandler.notifyUserError(callback, 1, "");
                    }

                    @Override
                    public void onConfirm(String inputContent) {
                        // Each confirm sends one check request for the typed text, tracked in the
                        // shared subscriptions.
                        subscriptions.add(GameApiServiceProvider.getGameApiService().checkRoomPassword(targetRoomId, inputContent)
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {

                                    @Override
                                    protected void onException(Throwable throwable) {
                                        if (null != callback) {
                                            callback.onException(throwable);
                                        }
                                    }

                                    @Override
                                    protected void onFail(int i, String s, JsonElement jsonElement) {
                                        // A rejected password ends the launch at
                                        // STEP_CHECK_VIP_ROOM, passing the server message as both
                                        // text arguments.
                                        WBGameLauncherCallbackHandler.notifyLaunchFail(callback, WBGameLauncherTaskStep.STEP_CHECK_VIP_ROOM, s, s);
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement jsonElement, String s) {
                                        proceed(params);
                                    }
                                }));
                    }
                });
        // Not cancelable, so the back key cannot dismiss it; the user has to confirm or cancel for
        // the launch to resolve.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void fetchRoomInfo(final String targetRoomId) {
        subscriptions.add(GameLauncherApiServiceProvider.getApiService().getVipRoomPasswordEnable(targetRoomId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoomPasswordBean>() {

                    @Override
                    protected void onFail(int i, String s, RoomPasswordBean roomPasswordBean) {
                        // A failed settings request ends the launch the same way, with the server
                        // message as both texts.
                        WBGameLauncherCallbackHandler.notifyLaunchFail(callback, WBGameLauncherTaskStep.STEP_CHECK_VIP_ROOM, s, s);
                    }

                    @Override
                    protected void onSuccess(RoomPasswordBean roomPasswordBean, String s) {

                        // Overwrites any gameType already in params with the value the server
                        // returns for this room.
                        params.put("gameType", String.valueOf(roomPasswordBean.getGameType()));
                        // String.valueOf turns a null name into the text "null" rather than
                        // leaving the key absent.
                        params.put("gameName", String.valueOf(roomPasswordBean.getGameName()));
                        try {
                            String ext = (String) params.get("ext");
                            // Merges the room's sub type into ext. A blank ext becomes a new
                            // object holding only subType, and an existing object gains subType
                            // only if it lacks one, e.g. {"a":1} becomes {"a":1,"subType":...}. A
                            // subType the caller already set is kept.
                            if (TextUtils.isEmpty(ext)) {
                                JSONObject object = new JSONObject();
                                object.put("subType", roomPasswordBean.getSubGameType());
                                params.put("ext", object.toString());
                            } else {
                                JSONObject jsonObject = new JSONObject(ext);
                                if (!jsonObject.has("subType")) {
                                    jsonObject.put("subType", roomPasswordBean.getSubGameType());
                                    params.put("ext", jsonObject.toString());
                                }
                            }
                        } catch (JSONException e) {
                            // If ext is not valid JSON, the exception is only logged, ext stays as
                            // it was, and the password check below still runs.
                            e.printStackTrace();
                        }
                        // Only a passwordEnable of exactly 1 prompts; any other value continues
                        // without a password.
                        if(roomPasswordBean.getPasswordEnable() == 1){
                            showPasswordDialog(targetRoomId);
                        }else{
                            proceed(params);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Request errors go to callback.onException rather than notifyLaunchFail;
                        // with no callback set they are dropped and the chain stops.
                        if (null != callback) {
                            callback.onException(e);
                        }
                    }
                }));
    }

    @Override
    public void execute(Map<String, Object> params) {
        super.execute(params);
        String targetRoomId = (String) params.get("roomId");
        fetchRoomInfo(targetRoomId);
    }

    @Override
    protected void onStepStart() {
        if (null != callback)
            callback.onStepStart(WBGameLauncherTaskStep.STEP_CHECK_VIP_ROOM);
    }
}
