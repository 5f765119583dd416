/*
 * Holds one parsed push message: a type string, optional data and stat JSON objects, a push id, an
 * int PE value and a unifyJump string, filled through setters. Java serialization writes the
 * default fields first and then the two JSON objects as text, and reading rebuilds them in that
 * same order.
 */
package com.zalvotec.who.router.push;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushContent implements Serializable {
    /**
     * Transient, like stat, so default serialization skips it; writeObject and readObject carry it
     * as JSON text instead.
     */
    private transient JSONObject data;
    private String type;
    private transient JSONObject stat;
    private String pushId;
    private int PE;
    private String unifyJump;

    /**
     * A null object is written as a null string, so readObject can restore null rather than an
     * empty object.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(data == null ? null : data.toString());
        out.writeObject(stat == null ? null : stat.toString());
    }

    /**
     * Must read in writeObject's order: default fields, then data, then stat; swapping the two
     * reads would put each object in the other's field.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        data = toJson((String) in.readObject());
        stat = toJson((String) in.readObject());
    }

    /**
     * Null stays null; text that is not a JSON object fails deserialization with
     * InvalidObjectException carrying the parser's message.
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

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public int getPE() {
        return PE;
    }

    public void setPE(int PE) {
        this.PE = PE;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getStat() {
        return stat;
    }

    public void setStat(JSONObject stat) {
        this.stat = stat;
    }

    public String getUnifyJump() {
        return unifyJump;
    }

    public void setUnifyJump(String unifyJump) {
        this.unifyJump = unifyJump;
    }

    @Override
    public String toString() {
        return "PushContent{" +
                "data=" + data +
                ", type='" + type + '\'' +
                '}';
    }
}
