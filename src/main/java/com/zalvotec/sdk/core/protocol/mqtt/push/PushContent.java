/*
 * Holds one parsed push message and keeps it Java-serializable even though org.json's JSONObject
 * is not Serializable. data and stat are transient: writeObject appends them as strings after the
 * default fields, and readObject rebuilds them in the same order. A null field round-trips as
 * null. The remaining members are plain getters and setters.
 */
package com.zalvotec.sdk.core.protocol.mqtt.push;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushContent implements Serializable {

    private String type;
    private transient JSONObject data;
    private int pushEnv; //推送环境
    private String unifyJump; //统一跳转
    private String pushId;
    private transient JSONObject stat;
    private int interact;

    /**
     * Write order is data then stat, and readObject reads back in that same order, so changing one
     * side alone would swap or break the two fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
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
     * A null string means the field was null when written. Malformed text is rethrown as
     * InvalidObjectException, so it fails through the IOException path of deserialization.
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

    public int getInteract() {
        return interact;
    }

    public int getPushEnv(){return  pushEnv;}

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

    public void setInteract(int interact) {
        this.interact = interact;
    }
    public void  setPushEnv(int pushEnv){
        this.pushEnv = pushEnv;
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

    /**
     * Only data and type are printed; pushId, stat and the other fields are left out.
     */
    @Override
    public String toString() {
        return "PushContent{" +
                "data=" + data +
                ", type='" + type + '\'' +
                '}';
    }
}
