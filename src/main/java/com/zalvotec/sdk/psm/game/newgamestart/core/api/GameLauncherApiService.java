/*
 * Declares the game-launch and room HTTP endpoints as a Retrofit interface. Each method sends a
 * form-encoded POST and returns an RxJava Observable of the server's HttpResult wrapper. The
 * payload is either a typed bean or a raw Gson JsonElement for the caller to parse.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.api;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.RoomInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.RoomPasswordBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GameLauncherApiService {
    /**
     * Every map entry becomes one form field; Retrofit rejects a null key or value in the map.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/wantJoin")
    Observable<HttpResult<V2GameConfig>> wantJoin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v3/liveroom/getJoinRoomConfig")
    Observable<HttpResult<JsonElement>> getJoinRoomConfig(@Field("roomId") String roomId, @Field("recommendId") String recommendId);

    @FormUrlEncoded
    @POST("/v3/room/checkRoomPassword")
    Observable<HttpResult<JsonElement>> checkRoomPassword(@Field("roomId") String roomId,
                                                          @Field("password") String password);

    @FormUrlEncoded
    @POST("/v3/game/joinRoomType")
    Observable<HttpResult<JsonElement>> joinRoomType(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/v3/room/vipRoomPasswordEnable")
    Observable<HttpResult<RoomPasswordBean>> getVipRoomPasswordEnable(@Field("roomId") String roomId);

    /**
     * Without a leading slash this path is resolved against the base URL's path, while the other
     * endpoints start at the host root.
     */
    @FormUrlEncoded
    @POST("v3/room/getRoomInfo")
    Observable<HttpResult<RoomInfo>> getRoomInfo(@Field("uid") String uid, @Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/api/v2/game/getGameType")
    Observable<HttpResult<JsonElement>> getGameType(@Field("roomId") String roomId);
}
