/*
 * Game-start step for rooms that may need a password. It asks the server whether the room in
 * params needs one and copies the returned game type and name into params. It then either
 * continues at once or shows an InputDialog on the top activity and continues only after the
 * server accepts the entered password. Server failures are reported with the endpoint path and
 * code, exceptions go to callback.onError, and cancelling the dialog reports user error code 1.
 * Both requests are added to the shared CompositeSubscription, so unsubscribing it drops their
 * pending replies.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.bean.RoomPasswordBean;
import com.zalvotec.sdk.psm.game.dialog.InputDialog;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class CheckVIPRoomTask extends AbstractGameStartTask {
    public CheckVIPRoomTask(CompositeSubscription subscription) {
        super(subscription);
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        String roomId = (String) params.get("roomId");
        checkPasswordEnable(roomId);
    }

    /**
     * 检测房间在进入房间是否需要输入密码
     *
     * @param roomId
     */
    private void checkPasswordEnable(final String roomId) {
        // Adding the request to subscription ties its lifetime to the rest of the start flow.
        subscription.add(GameApiServiceProvider.getGameApiService().getVipRoomPasswordEnable(roomId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<RoomPasswordBean>() {
                    @Override
                    protected void onFail(int code, String message, RoomPasswordBean data) {
                        handleRoomError(code, message, data);

                    }

                    @Override
                    protected void onSuccess(RoomPasswordBean data, String message) {
                        handleRoomInfo(data, message);

                    }

                    protected void handleRoomInfo(RoomPasswordBean data, String message) {
                        // The server's values overwrite gameType and gameName before proceed, so
                        // later tasks see these rather than the caller's values.
                        params.put("gameType", String.valueOf(data.getGameType()));
                        params.put("gameName", String.valueOf(data.getGameName()));
                        // Only the value 1 asks for a password; any other value continues
                        // immediately.
                        if (data.getPasswordEnable() == 1) {
                            //需要输入密码
                            promptRoomPassword(roomId);
                        } else {
                            proceed(params);
                        }
                    }

                    protected void handleRoomError(int code, String message, RoomPasswordBean data) {
                        // proceed is not called, so a server failure ends the chain here.
                        WBGameStartErrorUtil.reportHttpError(callback, "/v3/room/vipRoomPasswordEnable", code, message);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // An exception is passed to the callback as is, without a code or path.
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                }));
    }

    /**
     * 弹出密码框
     *
     * @param roomId
     */
    private void promptRoomPassword(final String roomId) {
        // The dialog is attached to whatever activity is currently on top.
        Activity currentActivity = ForegroundActivityManager.getInstance().getTopActivity();
        new InputDialog(currentActivity).setMessage("").setHint(WBContext.getAppContext().getString(R.string.biz_common_home_enter_pwd_input)).setOnConfirmClickListener(new InputDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String password) {
                // Each confirm sends a new check with the typed password; a rejected password
                // reports the error and the chain stops.
                subscription.add(GameApiServiceProvider.getGameApiService().checkRoomPassword(roomId, password)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onFail(int code, String message, JsonElement data) {
                                handlePasswordError(code, message, data);

                            }

                            @Override
                            protected void onSuccess(JsonElement data, String message) {
                                handlePasswordResult(data, message);

                            }

                            protected void handlePasswordResult(JsonElement data, String message) {
                                // The response body is ignored: any success continues the chain.
                                proceed(params);

                            }

                            protected void handlePasswordError(int code, String message, JsonElement data) {
                                WBGameStartErrorUtil.reportHttpError(callback, "/v3/room/checkRoomPassword", code, message);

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
                // Cancelling reports user error code 1 and never calls proceed.
                WBGameStartErrorUtil.reportUserError(callback, 1, "");
            }
        }).show();
    }
}
