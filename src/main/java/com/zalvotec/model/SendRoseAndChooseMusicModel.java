/*
 * Sends two in-game requests through AppApiServiceProvider: choosing a music track and sending
 * roses to a user. Each call converts channelId to a String, composes RxUtil.ioToMainTransformer
 * and subscribes a V2ApiResultCallBack. A failed response shows its error message as a toast. Only
 * the music request passes a result back, through MusicListener.
 */
package com.zalvotec.model;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.voiceroom.bean.ChoseMusicBean;

public class SendRoseAndChooseMusicModel {

    /**
     * Receives the music URL from a successful chooseMusic request.
     */
    public interface MusicListener {
        void onMusicUrl(String url);
    }

    public static void chooseMusic(String musicId, String musicUrl, String roomId, String gameTypeId, int subTypeId, long channelId, int bizType, final MusicListener musicListener) {
        AppApiServiceProvider.getApiService()
                .chooseMusic(musicId, musicUrl, roomId, gameTypeId, subTypeId, String.valueOf(channelId),
                        bizType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ChoseMusicBean>() {
                    @Override
                    protected void onSuccess(ChoseMusicBean data, String msg) {
                        // The listener is skipped when either it or the returned bean is null, so
                        // a caller may pass null to ignore the URL.
                        if (musicListener != null && data != null) {
                            musicListener.onMusicUrl(data.musicUrl);
                        }
                    }

                    // The body is empty, so this callback neither shows a toast nor calls the
                    // listener on a thrown error.
                    @Override
                    protected void onException(Throwable throwable) {

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, ChoseMusicBean choseMusicBean) {
                        ToastManager.showToast(errorMsg);
                    }
                });
    }


    public static void sendRose(String toUid, String roseCount, String roomId, String gameTypeId, int subTypeId, long channelId, int bizType, String entry) {
        AppApiServiceProvider.getApiService()
                .sendRoseInGame(toUid, roseCount, roomId, gameTypeId, subTypeId, String.valueOf(channelId), bizType, entry)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    // The body is empty, so success returns nothing to the caller. The request is
                    // fire and forget.
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                    @Override
                    protected void onFail(int errorCode, String errorMsg, JsonElement jsonElement) {
                        ToastManager.showToast(errorMsg);
                    }
                });
    }

}
