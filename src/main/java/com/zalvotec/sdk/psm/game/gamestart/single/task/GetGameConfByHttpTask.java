/*
 * Fetches the game configuration over HTTP and stores it in the shared params for later tasks.
 * start copies the String entries of params into a request map and requestGameConf sends it to
 * wantJoin. The response callback then either stores the V2GameConfig and proceeds, or reports the
 * failure through the inherited callback.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.service.GameApiServiceProvider;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class GetGameConfByHttpTask extends AbstractGameStartTask {

    public GetGameConfByHttpTask(CompositeSubscription subscription) {
        super(subscription);
    }

    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        Map<String, String> stringParams = new HashMap<>();
        // Non-String values are left out of the request but stay in params. For example,
        // {roomId="12", V2GameConfig=obj} sends only roomId.
        for (String key : params.keySet()) {
            Object object = params.get(key);
            if (object instanceof String) {
                stringParams.put(key, (String) object);
            }
        }

        requestGameConf(stringParams);
    }

    private void requestGameConf(Map<String, String> params) {
        subscription.add(GameApiServiceProvider.getGameApiService().wantJoin(params).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<V2GameConfig>() {
            @Override
            protected void onFail(int code, String msg, V2GameConfig result) {
                onConfigFailed(code, msg, result);
            }

            @Override
            protected void onSuccess(V2GameConfig result, String resultStr) {
                onConfigLoaded(result, resultStr);
            }

            protected void onConfigLoaded(V2GameConfig result, String msg) {
                // Later tasks read the config under this key, so renaming it breaks
                // GameConnectionOldProcessTask and SwitchToGameScenePrepareTask.
                GetGameConfByHttpTask.this.params.put("V2GameConfig", result);
                proceed(GetGameConfByHttpTask.this.params);
            }

            protected void onConfigFailed(int code, String msg, V2GameConfig result) {
                WBGameStartErrorUtil.reportHttpError(callback, "/api/v2/game/wantJoin", code, msg);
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
