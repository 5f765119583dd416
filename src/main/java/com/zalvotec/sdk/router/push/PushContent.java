/*
 * Holds one parsed push message and stays Serializable although JSONObject is not. The data and
 * stat objects are transient, and the custom writeObject and readObject carry them as JSON strings
 * after the default fields.
 */
package com.zalvotec.sdk.router.push;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushContent implements Serializable {

    /**
     * transient because JSONObject does not implement Serializable; writeObject stores its string
     * form instead.
     */
    private transient JSONObject data;
    private String type;
    private String unifyJump;
    private int pushEvent;
    // 推送id
    private String pushId;
    private transient JSONObject stat;

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order is fixed: default fields, then data, then stat. readObject must read in the
        // same order, and a null object is written as null so it comes back as null.
        out.defaultWriteObject();
        out.writeObject(data == null ? null : data.toString());
        out.writeObject(stat == null ? null : stat.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        data = toJson((String) in.readObject());
        stat = toJson((String) in.readObject());
    }

    /**
     * Malformed JSON becomes an InvalidObjectException, so deserialization fails with an
     * IOException type rather than a JSONException.
     */
    private static JSONObject toJson(String s) throws IOException {
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }

    public JSONObject getData() {
        return data;
    }

    public int getPushEvent() {
        return pushEvent;
    }

    public String getPushId() {
        return pushId;
    }

    public JSONObject getStat() {
        return stat;
    }

    public String getType() {
        return type;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setPushEvent(int pushEvent) {
        this.pushEvent = pushEvent;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setStat(JSONObject stat) {
        this.stat = stat;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

    @Override
    public String toString() {
        // Shows only data and type; the other fields are left out.
        return "PushContent{" +
                "data=" + data +
                ", type='" + type + '\'' +
                '}';
    }
}
