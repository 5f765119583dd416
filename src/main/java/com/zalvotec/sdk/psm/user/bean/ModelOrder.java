/*
 * Describes one profile page module with its name, raw JSON payload, jump url and gift counters,
 * alongside the known module name constants. Equality and hash code use only moduleName, so two
 * orders with the same name count as duplicates in sets or list lookups whatever their payload.
 */
package com.zalvotec.sdk.psm.user.bean;

import com.google.gson.JsonElement;

import java.io.Serializable;

public class ModelOrder implements Serializable {

    public JsonElement element;
    public String moduleName;
    public String jumpUrl;

    public int userGiftLayoutSwitch;
    /**
     * 收到的所有礼物数
     */
    public int allGiftCount;

    /**
     * 收到的点亮礼物数
     */
    public int lightGiftCount;


    public static final String MODEL_NAME_RELATIONS = "relations";
    public static final String MODEL_NAME_SAME_TAGS = "sameTags";
    public static final String MODEL_NAME_HONORS = "honors";
    public static final String MODEL_NAME_AVATAR_CARS = "avatarCar";
    public static final String MODEL_NAME_OFTEN_GAMES = "oftenGames";
    public static final String MODEL_NAME_ALBUM = "albumImages";
    public static final String MODEL_NAME_GIFTS = "gifts";
    public static final String MODEL_NAME_NOW_PLAYING = "nowPlas";
    public static final String MODEL_NAME_FAMILY = "family";
    public static final String MODEL_NAME_ROSE = "roseCount";
    public static final String MODEL_NAME_ROOM = "room";
    public static final String MODEL_NAME_NFT_WALL = "nft";
    public static final String MODEL_NAME_VOICE_SIGNATURE = "voiceSignature";

    @Override
    public boolean equals(Object obj) {
        // Equality calls moduleName.equals, so this object's moduleName must be non-null here,
        // while hashCode maps a null name to 0.
        if(obj instanceof ModelOrder && moduleName.equals(((ModelOrder)obj).moduleName)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return moduleName == null ? 0 : moduleName.hashCode();
    }
}
