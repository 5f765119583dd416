/*
 * Builds a join-game request from a JSONObject by copying each known key into a public field.
 * Every key is looked up on the top-level object first. Failing that, it is read from a nested
 * info object, taken from "gameInfo" or, when that key is absent, from "gameinfo". Keys found in
 * neither place leave the field null or 0, and a null object leaves every field that way.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JoinGameConf implements Serializable {
    public String gameType;
    public String roomId;
    public String gameName;
    public String ext;
    /**
     * Like gameCenterType and isPrivate, stays 0 when the key is absent, so a missing key and an
     * explicit 0 look the same.
     */
    public int type;
    public int gameCenterType;
    public String jumpUrl;
    public String toUid;
    public String createRoom;
    public int isPrivate;
    public String roomEntrance;
    public String shareFromUid;

    public JoinGameConf(JSONObject data) {
        if (data == null) {
            return;
        }

        // A JSONException ends parsing at the key that raised it, for instance a nested info key
        // holding something other than an object, or an int field holding non-numeric text. Fields
        // read before it keep their values and later ones stay at their defaults.
        try {
            JSONObject gameInfo = data.has("gameinfo") ? data.getJSONObject("gameinfo") : null;
            JSONObject gameinfo = data.has("gameInfo") ? data.getJSONObject("gameInfo") : gameInfo;

            if (data.has("gameType")) {
                gameType = data.getString("gameType");
            } else if (gameinfo != null && gameinfo.has("gameType")) {
                gameType = gameinfo.getString("gameType");
            }

            if (data.has("gameName")) {
                gameName = data.getString("gameName");
            } else if (gameinfo != null && gameinfo.has("gameName")) {
                gameName = gameinfo.getString("gameName");
            }

            if (data.has("ext")) {
                ext = data.getString("ext");
            } else if (gameinfo != null && gameinfo.has("ext")) {
                ext = gameinfo.getString("ext");
            }

            if (data.has("type")) {
                type = data.getInt("type");
            } else if (gameinfo != null && gameinfo.has("type")) {
                type = gameinfo.getInt("type");
            }

            if (data.has("gameCenterType")) {
                gameCenterType = data.getInt("gameCenterType");
            } else if (gameinfo != null && gameinfo.has("gameCenterType")) {
                gameCenterType = gameinfo.getInt("gameCenterType");
            }

            if (data.has("jumpUrl")) {
                jumpUrl = data.getString("jumpUrl");
            } else if (gameinfo != null && gameinfo.has("jumpUrl")) {
                jumpUrl = gameinfo.getString("jumpUrl");
            }

            if (data.has("toUid")) {
                toUid = data.getString("toUid");
            } else if (gameinfo != null && gameinfo.has("toUid")) {
                toUid = gameinfo.getString("toUid");
            }

            if (data.has("createRoom")) {
                createRoom = data.getString("createRoom");
            } else if (gameinfo != null && gameinfo.has("createRoom")) {
                createRoom = gameinfo.getString("createRoom");
            }

            if (data.has("isPrivate")) {
                isPrivate = data.getInt("isPrivate");
            } else if (gameinfo != null && gameinfo.has("isPrivate")) {
                isPrivate = gameinfo.getInt("isPrivate");
            }

            // Both spellings are read in turn and the camelCase block runs second, so a "roomId"
            // anywhere, top-level or nested, overwrites a "roomid". For example, top-level roomid
            // "a1" with nested roomId "b2" ends as "b2".
            if (data.has("roomid")) {
                roomId = data.getString("roomid");
            } else if (gameinfo != null && gameinfo.has("roomid")) {
                roomId = gameinfo.getString("roomid");
            }

            if (data.has("roomId")) {
                roomId = data.getString("roomId");
            } else if (gameinfo != null && gameinfo.has("roomId")) {
                roomId = gameinfo.getString("roomId");
            }

            // Here the lowercase top-level key wins over the camelCase one, and in the nested
            // object only "roomEntrance" is read.
            if (data.has("roomentrance")) {
                roomEntrance = data.getString("roomentrance");
            } else if (data.has("roomEntrance")) {
                roomEntrance = data.getString("roomEntrance");
            } else if (gameinfo != null && gameinfo.has("roomEntrance")) {
                roomEntrance = gameinfo.getString("roomEntrance");
            }
            if (data.has("shareFromUid")) {
                shareFromUid = data.getString("shareFromUid");
            } else if (gameinfo != null && gameinfo.has("shareFromUid")) {
                shareFromUid = gameinfo.getString("shareFromUid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
