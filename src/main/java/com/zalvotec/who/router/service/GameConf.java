/*
 * Copies game fields from a JSON object into public fields, reading each key only when present;
 * absent strings stay null and absent ints stay 0.
 */
package com.zalvotec.who.router.service;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConf{
    public String gameType;

    public String gameName;

    public String jumpUrl;

    public String toUid;

    public String createRoom;

    public String ext;
    public int type = 0;

    public int gameCenterType = 0;


    public GameConf(JSONObject obj) {
        // Keys are read in order, so a wrong-typed value stops at that key: a non-numeric type
        // leaves gameCenterType, jumpUrl, toUid and createRoom unset while earlier fields keep
        // their values.
        try {
            if (obj.has("gameType")) {
                this.gameType = obj.getString("gameType");
            }

            if (obj.has("gameName")) {
                this.gameName = obj.getString("gameName");
            }

            if (obj.has("ext")) {
                this.ext = obj.getString("ext");
            }

            if (obj.has("type")) {
                this.type = obj.getInt("type");
            }
            if (obj.has("gameCenterType")) {
                this.gameCenterType = obj.getInt("gameCenterType");
            }

            if (obj.has("jumpUrl")) {
                this.jumpUrl = obj.getString("jumpUrl");
            }
            if (obj.has("toUid")) {
                this.toUid = obj.getString("toUid");
            }
            if (obj.has("createRoom")) {
                this.createRoom = obj.getString("createRoom");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
