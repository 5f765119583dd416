/*
 * Retrofit interface for the game module's HTTP endpoints. Every method is a form-encoded POST
 * whose parameters become form fields. Each one returns an RxJava Observable of HttpResult that
 * wraps a typed bean or a raw Gson JsonElement or JsonObject. As with any Retrofit Observable, no
 * request is sent until something subscribes.
 */
package com.zalvotec.sdk.psm.game.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.game.bean.GameUpdateBean;
import com.zalvotec.sdk.psm.game.bean.RoomPasswordBean;
import com.zalvotec.sdk.psm.game.download.bean.CocosDownloadBean;
import com.zalvotec.sdk.psm.game.download.bean.GameInfoBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 游戏模块的API配置
 */
public interface GameApiService {

    /**
     * Retrofit converts non-String field values with toString, so downloadType is sent as its
     * decimal text, for example 2 becomes "2".
     */
    @FormUrlEncoded
    @POST("/v3/guide/autoDownloadGames")
    public Observable<HttpResult<CocosDownloadBean>> autoDownloadGames(@Field("uid") String uid,
                                                                       @Field("downloadType") int downloadType);


    /**
     * Each entry in the map becomes a form field. Retrofit rejects a null key or a null value in a
     * FieldMap, so callers must fill the map completely.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/wantJoin")
    public Observable<HttpResult<V2GameConfig>> wantJoin(@FieldMap Map<String, String> params);

    /**
     * checkGameVersion and fetchGameInfo post to the same checkVersion path. fetchGameInfo also
     * sends uid and isPluginVersion, and reads the reply as GameInfoBean instead of
     * GameUpdateBean.
     */
    @FormUrlEncoded
    @POST("/api/v2/game/checkVersion")
    public Observable<HttpResult<GameUpdateBean>> checkGameVersion(@Field("gameName") String gamename, @Field("version") String version, @Field("engineType") String engineType);

    @FormUrlEncoded
    @POST("/v3/room/checkRoomPassword")
    public Observable<HttpResult<JsonElement>> checkRoomPassword(@Field("roomId") String roomId, @Field("password") String password);

    @FormUrlEncoded
    @POST("/v3/game/joinRoomType")
    public Observable<HttpResult<JsonElement>> joinRoomType(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/api/v2/game/checkVersion")
    Observable<HttpResult<GameInfoBean>> fetchGameInfo(@Field("uid") String uid, @Field("gameName") String gameName, @Field("version") String version, @Field("engineType") String engineType, @Field("isPluginVersion") String isPluginVersion);

    @FormUrlEncoded
    @POST("/api/v2/game/getGameType")
    Observable<HttpResult<JsonElement>> getGameType(@Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/v3/room/vipRoomPasswordEnable")
    Observable<HttpResult<RoomPasswordBean>> getVipRoomPasswordEnable(@Field("roomId") String roomId);

    @FormUrlEncoded
    @POST("/api/v2/game/createRoomTypeList")
    public Observable<HttpResult<JsonObject>> getCreateRoomTypeList(@Field("position") int position);

}
