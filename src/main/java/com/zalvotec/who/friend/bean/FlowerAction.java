/*
 * Reads birthrate, duration and fileName from a JSON object once, at construction, and exposes
 * them through getters only. Each key is optional: a missing key leaves its int at 0 or fileName
 * at null.
 */
package com.zalvotec.who.friend.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowerAction {

    private int birthrate;// 出生频率
    private int duration;// 时长
    private String fileName;// 本地相对路径

    public FlowerAction(JSONObject flowerJson) {
        // Only JSONException is caught, so flowerJson must be non-null. If a present key has the
        // wrong type, the fields read before it keep their values and the rest stay at their
        // defaults. For example, a valid birthrate followed by duration "abc" leaves duration 0
        // and fileName null.
        try {
            if (flowerJson.has("birthrate")) {
                this.birthrate = flowerJson.getInt("birthrate");
            }
            if (flowerJson.has("duration")) {
                this.duration = flowerJson.getInt("duration");
            }
            if (flowerJson.has("fileName")) {
                this.fileName = flowerJson.getString("fileName");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getBirthrate() {
        return birthrate;
    }


    public int getDuration() {
        return duration;
    }


    public String getFileName() {
        return fileName;
    }

}
