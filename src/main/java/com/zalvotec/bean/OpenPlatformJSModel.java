/*
 * Generic model with public fields, nested payload classes and custom Java serialization. The
 * seven fields listed in serialPersistentFields go through default serialization; extraInfo, a
 * Gson JsonElement, is left out of that list, written after them as its JSON text and parsed back
 * on read. writeObject and readObject must write and read that extra string at the same position,
 * right after the default fields.
 */
package com.zalvotec.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

public class OpenPlatformJSModel<T> implements Serializable {
    public String ticket;
    public int type;
    public T extInfo;
    public String sid;
    public JsonElement extraInfo;
    public int code;
    public String url;
    public String imageUrl;

    /**
     * extInfo is declared as Object because T erases to Object, and whatever value it holds must
     * itself be serializable. These names and types are matched against the declared fields, so
     * renaming a field means updating this list.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("ticket", String.class),
            new ObjectStreamField("type", int.class),
            new ObjectStreamField("extInfo", Object.class),
            new ObjectStreamField("sid", String.class),
            new ObjectStreamField("code", int.class),
            new ObjectStreamField("url", String.class),
            new ObjectStreamField("imageUrl", String.class)
    };

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null extraInfo is written as null and read back as null, so absence survives a round
        // trip.
        out.writeObject(extraInfo == null ? null : extraInfo.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        extraInfo = json == null ? null : new JsonParser().parse(json);
    }

    /**
     * These nested payloads are Serializable, which writeObject needs if one of them is the value
     * of extInfo.
     */
    public static class Share implements Serializable {
        public String title;
        public String desc;
        public int reverse;
        public String url_param;

        public String game_id;
        public int tag_code;
        public String open_id;
        public String trace;
    }
    
    public static class BuyProduct implements Serializable {
        public String open_id;
    	public String game_id;
    	public int item_count;
    	public String item_name;
    	public String trace;
    	public String order_id;
    	public int price;
    }

    public static class Purchase implements Serializable {
        public String open_id;
        public String game_id;
        public String source;
        public String trace;
    }
    
    public static class RecordVoice implements Serializable{
    	public int type;
    }
}
