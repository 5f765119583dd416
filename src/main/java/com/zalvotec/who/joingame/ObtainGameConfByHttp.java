/*
 * Fetches the game configuration with the wantJoinGame HTTP request and passes every outcome to
 * the callback.
 */
package com.zalvotec.who.joingame;

import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;

import java.util.Map;

public class ObtainGameConfByHttp implements ObtainGameConf {

    @Override
    public void getGameConf(final Map<String, String> map, final ObtainGameConfCallback callback) {
        // The map is sent as the request parameters unchanged; each of the three result paths maps
        // to the callback method of the same name.
        AppApiServiceProvider.getApiService().wantJoinGame(map).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<V2GameConfig>() {
            @Override
            protected void onException(Throwable throwable) {
                callback.onException(throwable);
            }

            @Override
            protected void onFail(int code, String msg, V2GameConfig v2GameConfig) {
                // The error code is dropped; only the message and the returned config reach the
                // callback.
                callback.onFail(msg,v2GameConfig);
            }

            @Override
            protected void onSuccess(V2GameConfig v2GameConfig, String msg) {
                callback.onSuccess(msg,v2GameConfig);
            }
        });
    }
}
