/*
 * Generic request model for JS-to-native calls, with nested payload types (Share, Purchase,
 * BuyProduct, RecordVoice) that can fill extInfo. Java serialization is customized.
 * serialPersistentFields lists the fields that defaultWriteObject writes and leaves out extraInfo.
 * writeObject then appends extraInfo as JSON text, and readObject parses it back in the same
 * order.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

//JS调用NATIVE代码的通用协议
public class OpenPlatformJSModel<T> implements Serializable {

    /**
     * url : img url
     * type : xxxx
     * ticket : xxxx
     * sid : xxxx
     * extInfo : {
     * "JSONKey":"JSONValue"
     * }
     */

    public String url;
    public int type;
    public String ticket;
    public String sid;
    public T extInfo;
    public JsonElement extraInfo;
    public int code;
    public String imageUrl;

    /**
     * Fixes the serialized form: a field not listed here is left out of the stream. extInfo is
     * declared as Object because T erases to Object, so whatever it holds must itself be
     * Serializable when written.
     */
    private static final ObjectStreamField[] serialPersistentFields = {
            new ObjectStreamField("url", String.class),
            new ObjectStreamField("type", int.class),
            new ObjectStreamField("ticket", String.class),
            new ObjectStreamField("sid", String.class),
            new ObjectStreamField("extInfo", Object.class),
            new ObjectStreamField("code", int.class),
            new ObjectStreamField("imageUrl", String.class)
    };

    /**
     * Writes extraInfo as its JSON string, or null, after the default fields; readObject must read
     * the two parts in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(extraInfo == null ? null : extraInfo.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A null string restores a null extraInfo; otherwise JsonParser rebuilds the tree, so
        // {"k":1} comes back as a JsonObject.
        String json = (String) in.readObject();
        extraInfo = json == null ? null : new JsonParser().parse(json);
    }

    public static class Share implements Serializable {

        /**
         * open_id : 222222222
         * tag_code : 0
         * title :
         * desc :
         * url_param :
         * reverse :
         * trace :
         */


        public String open_id;
        public int tag_code;
        public String game_id; //游戏id
        public String title;
        public String desc;
        public String url_param;
        public int reverse;
        public String trace;
    }

    public static class Purchase implements Serializable {
        /**
         * open_id : 22222222
         * game_id: "game_title",
         * source: "charge",
         * trace: "ds_lvl0=xxx&ds_lv1=222&ds_lvl2=333"
         */

        public String open_id;
        public String game_id;
        public String source;
        public String trace;

    }

    public static class BuyProduct implements Serializable {
        /**
         * open_id : 0000000
         * game_id : game_id
         * order_id : 123
         * item_name : item_name
         * item_count : 10
         * price : 1
         * trace : ds_lvl0=xxx&ds_lvl1=222&ds_lvl2=333
         */

        public String open_id;
        public String game_id;
        public String order_id;
        public String item_name;
        public int item_count;
        public int price;
        public String trace;
    }

    //录制语音接口
    public static class RecordVoice implements Serializable {

        public int type;

    }
}
