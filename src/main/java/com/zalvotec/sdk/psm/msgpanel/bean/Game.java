/*
 * Builds a serializable game description from a JSON object, copying each known key only when it
 * is present. An absent key leaves its field null, or "{}" for ext.
 */
package com.zalvotec.sdk.psm.msgpanel.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Game implements Serializable{

    public String gameType;
    public String gameName;
    public String gameIcon;
    public String ext = "{}";
    public String title;
    public String toUid;
    public Game(JSONObject jb){
        try {
            if(jb.has("gameType")){
                gameType=jb.getString("gameType");
            }
            if(jb.has("gameName")){
                gameName=jb.getString("gameName");
            }
            if(jb.has("gameIcon")){
                gameIcon=jb.getString("gameIcon");
            }
            if(jb.has("ext")){
                ext = jb.getString("ext");
            }
            if(jb.has("toUid")){
                toUid = jb.getString("toUid");
            }
            // optString does not throw when the key is missing.
            title = jb.optString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
