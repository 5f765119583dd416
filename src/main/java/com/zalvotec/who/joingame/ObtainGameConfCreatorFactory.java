/*
 * Asks the server, through joinRoomType, how a game configuration is to be fetched and returns the
 * matching ObtainGameConf through the callback from one shared instance. A value of 0 gives the
 * HTTP strategy, 1 gives the MQTT one, which reports a null config, and any other value falls back
 * to HTTP. Errors go to the callback's onException or onFail, and no strategy is returned in that
 * case.
 */
package com.zalvotec.who.joingame;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.util.CrashLogUtil;

import java.util.Map;

public class ObtainGameConfCreatorFactory {

    private static ObtainGameConfCreatorFactory obtainGameConfCreatorFactory;

    private ObtainGameConfCreatorFactory() {

    }

    public static synchronized ObtainGameConfCreatorFactory getInstance() {
        if (obtainGameConfCreatorFactory == null) {
            obtainGameConfCreatorFactory = new ObtainGameConfCreatorFactory();
        }

        return obtainGameConfCreatorFactory;
    }

    /**
     * param is changed in place: uid and joinType are added, replacing any existing keys, and the
     * caller's map keeps them afterwards.
     */
    public void generatObtainGameConfCreator(String joinType, Map<String, String> param, final ObtainGameConfCreatorCallback callback) {
        param.put("uid", UserInfoSPManager.getInstance().getUserId());
        param.put("joinType", joinType);

        AppApiServiceProvider.getApiService().joinRoomType(param).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
            @Override
            protected void onException(Throwable exception) {
                // The exception is logged and also passed on; onFail passes only the message and
                // drops the error code.
                CrashLogUtil.logWarning("getJoinRoomType", exception.toString());
                callback.onException(exception);
            }

            @Override
            protected void onFail(int errCode, String msg, JsonElement data) {
                callback.onFail(msg);
            }

            @Override
            protected void onSuccess(JsonElement jsonElement, String msg) {
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                int joinRoomType = jsonObject.get("joinRoomType").getAsInt();
                ObtainGameConf obtainGameConf = null;
                switch (joinRoomType) {
                    case 0://老房间
                        obtainGameConf = new ObtainGameConfByHttp();
                        break;
                    case 1://新房间
                        obtainGameConf = new ObtainGameConfByMqtt();
                        break;
                }

                // Covers values outside 0 and 1, for example joinRoomType 2 still gives the HTTP
                // strategy.
                if (obtainGameConf == null) {
                    obtainGameConf = new ObtainGameConfByHttp();
                }

                callback.onSuccess(obtainGameConf);

            }
        });
    }
}
