/*
 * A recommended room with an id, a game type id, a player count and a small image. It can be
 * filled through setters or built straight from a JSONObject whose keys partly differ from the
 * field names.
 */
package com.zalvotec.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendRoom {
    private String roomId;
    private String gameTypeId;
    private int inCount;
    private String smallImage;

    public RecommendRoom() {
    }

    public String getGameTypeId() {
        return gameTypeId;
    }

    public int getInCount() {
        return inCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setGameTypeId(String gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    /**
     * Reads room_id and small_image into roomId and smallImage. Keys that are absent leave the
     * field at its default, which is null or 0. obj must not be null, since a NullPointerException
     * is not caught here.
     */
    public RecommendRoom(JSONObject obj) {
        try {
            if (obj.has("room_id")) {
                roomId = obj.getString("room_id");
            }
            if (obj.has("gameTypeId")) {
                gameTypeId = obj.getString("gameTypeId");
            }
            if (obj.has("inCount")) {
                inCount = obj.getInt("inCount");
            }
            if (obj.has("small_image")) {
                smallImage = obj.getString("small_image");
            }
        } catch (JSONException e) {
            // The fields are read in order, so if inCount fails to parse as an int, smallImage is
            // never read and stays null.
            e.printStackTrace();
        }
    }
}
