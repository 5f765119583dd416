/*
 * Asks the server how the user will join a room and stores the answer for later tasks. start reads
 * roomId, gameType, ext and joinType from the shared params. requestJoinRoomType builds a request
 * map from them and the stored user id, then calls joinRoomType. On success it writes joinRoomType
 * into the shared params before proceeding.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.inner.ITaskCallback;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class JoinRoomTypeTask extends AbstractGameStartTask {

    public JoinRoomTypeTask(CompositeSubscription subscription, ITaskCallback callback) {
        super(subscription, callback);
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        String roomId = (String) params.get("roomId");
        String gameType = (String) params.get("gameType");
        String ext = (String) params.get("ext");
        String joinType = (String) params.get("joinType");
        requestJoinRoomType(subscription, roomId, gameType, ext, joinType);
    }

    public void requestJoinRoomType(CompositeSubscription subscription, String roomId, String gameType,
                                    String ext, String joinType) {
        // This local map shadows the inherited params, so the callback reaches the shared map as
        // JoinRoomTypeTask.this.params. uid and joinType are always sent, joinType even when null;
        // roomId, gameType and ext are sent only when non-empty. For example, roomId "88",
        // gameType "", ext null and joinType "1" send only uid, roomId and joinType.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserInfoSPManager.getInstance().getUserId());
        if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        }
        if (!TextUtils.isEmpty(gameType)) {
            params.put("gameType", gameType);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("joinType", joinType);
        subscription.add(GameApiServiceProvider.getGameApiService().joinRoomType(params).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {

            @Override
            protected void onFail(int code, String msg, JsonElement result) {
                onJoinRoomTypeFailed(code, msg, result);
            }

            @Override
            protected void onSuccess(JsonElement result, String resultStr) {
                onJoinRoomTypeLoaded(result, resultStr);
            }

            protected void onJoinRoomTypeLoaded(JsonElement result, String msg) {
                // The result must be a JSON object holding a numeric joinRoomType. It is stored as
                // a String, so 2 becomes "2".
                int type = result.getAsJsonObject().get("joinRoomType").getAsInt();
                JoinRoomTypeTask.this.params.put("joinRoomType", String.valueOf(type));
                proceed(JoinRoomTypeTask.this.params);
            }

            protected void onJoinRoomTypeFailed(int code, String msg, JsonElement result) {
                // The server message is replaced with the localized network error string, while
                // the server code is kept.
                WBGameStartErrorUtil.reportHttpError(callback, "/v3/game/joinRoomType", code,
                        WBContext.getAppContext().getResources().getString(R.string.str_error_net));
            }

            @Override
            protected void onException(Throwable e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }));
    }
}
