/*
 * One game entry with its launch options, filled either key by key from a JSONObject or through
 * the empty constructor (for example by Gson). String codes then pick drawables: gameType drives
 * the background, the small icon and the numeric cocos and mqtt tests. gameIcon drives the large
 * icon and is paired with gameType for the two liar codes. The class is Serializable, but
 * bannerList is transient and comes back null after deserialization.
 */
package com.zalvotec.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.HeaderSubBeen;
import com.zalvotec.who.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game implements Serializable {

    /**
     * gameType codes are numeric strings; codes "4" and "1001" to "1004" appear only as literals
     * in the methods below.
     */
    public final static String TYPE_RANDOM = "0";
    public final static String TYPE_SPY = "1";
    public final static String TYPE_PAINT = "2";
    public final static String TYPE_LIAR = "3";
    public final static String TYPE_DIXIT = "5";
    public final static String TYPE_GUESS = "6";
    public final static String TYPE_MINE = "7";
    public final static String TYPE_MELEE = "1000";

    public final static int FLAG_QUICK_START = 1;
    public final static int FLAG_BY_ROOMID = 2;
    public final static int FLAG_TEMP_START = 3;
    public String bgUrl;
    /**
     * Stored as text, but isCocosGame and isMqttGame parse it as an int.
     */
    public String gameType;
    public String subType;
    public String desc;
    public String gameName;
    public String gameIcon;
    public String imageUrl;
    public String isRefresh;
    public ArrayList<UiInfo> uiInfo;
    /**
     * transient, so both Java serialization and Gson's defaults skip it; only the JSONObject
     * constructor sets it.
     */
    public transient JSONArray bannerList;
    public int duration;
    public String deny;
    public String cocosGameName;
    public String version;
    public String downLoadTitile;
    public String downLoadDescription;
    private String slaveRedDot;
    /**
     * The empty constructor keeps 1, but the JSON constructor always overwrites it with optInt,
     * which gives 0 when the key is absent.
     */
    public int type = 1;
    public int gameCenterType;
    public List<GameUnifyJumpItem> list;
    public List<HeaderSubBeen> headerSubBeenList;
    public String toUid;
    public String password_enable;
    public String roomId;
    public String title;
    /**
     * Starts as empty JSON object text and is replaced only when the JSON has an "ext" key.
     */
    public String ext = "{}";
    public Map<String, String> params;
    public String jumpUrl;
    public String tips;


    /**
     * Leaves every field at its default, so type stays 1 and ext stays "{}".
     */
    public Game() {
    }

    /**
     * Maps gameType to a background; for example, "1003" gives texas_bg. null, "-1" and unknown
     * codes fall through to quick_bg, the same result as TYPE_RANDOM.
     */
    public int getGameBackground() {
        if (TYPE_RANDOM.equals(gameType)) {
            return R.drawable.quick_bg;
        } else if (TYPE_SPY.equals(gameType)) {
            return R.drawable.spy_bg;
        } else if (TYPE_PAINT.equals(gameType)) {
            return R.drawable.paint_bg;
        } else if (TYPE_LIAR.equals(gameType)) {
            return R.drawable.liar_bg;
        } else if ("4".equals(gameType)) {
            return R.drawable.liar_training_bg;
        } else if (TYPE_DIXIT.equals(gameType)) {
            return R.drawable.dixit_bg;
        } else if (TYPE_GUESS.equals(gameType)) {
            return R.drawable.guess_bg;
        } else if (TYPE_MINE.equals(gameType)) {
            return R.drawable.mine_bg;
        } else if (TYPE_MELEE.equals(gameType)) {
            return R.drawable.melee_bg;
        } else if ("1001".equals(gameType)) {
            return R.drawable.ball_bg;
        } else if ("1002".equals(gameType)) {
            return R.drawable.pacman_bg;
        } else if ("1003".equals(gameType)) {
            return R.drawable.texas_bg;
        } else if ("1004".equals(gameType)) {
            return R.drawable.wolf_bg;
        } else if ("-1".equals(gameType)) {
        }
        return R.drawable.quick_bg;
    }

    /**
     * Keyed on gameIcon, and returns 0 when nothing matches. The liar icons also require gameType
     * "3" or "4", so "game_types_liar" with gameType "4" returns 0.
     */
    public int getGameIconResId() {
        if ("game_types_random".equals(gameIcon)) {
            return R.drawable.new_game_types_random;
        } else if ("game_types_spy".equals(gameIcon)) {
            return R.drawable.new_game_types_spy;
        } else if ("game_types_paint".equals(gameIcon)) {
            return R.drawable.new_game_types_paint;
        } else if ("game_types_liar".equals(gameIcon) && TYPE_LIAR.equals(gameType)) {
            return R.drawable.new_game_types_liar;
        } else if ("game_types_liar_training".equals(gameIcon) && "4".equals(gameType)) {
            return R.drawable.new_game_types_liar_training;
        } else if ("game_types_guess".equals(gameIcon)) {
            return R.drawable.new_game_types_guess;
        } else if ("game_types_dixit".equals(gameIcon)) {
            return R.drawable.new_game_types_dixit;
        } else if ("game_types_mine".equals(gameIcon)) {
            return R.drawable.new_game_type_mine;
        } else if ("game_types_melee".equals(gameIcon)) {
            return R.drawable.new_game_type_melee;
        } else if ("game_types_ball".equals(gameIcon)) {
            return R.drawable.new_game_type_ball;
        } else if ("game_types_pacman".equals(gameIcon)) {
            return R.drawable.new_game_type_pacman;
        } else if ("game_types_texas".equals(gameIcon)) {
            return R.drawable.new_game_type_texas;
        } else if ("game_types_wolf".equals(gameIcon)) {
            return R.drawable.new_game_type_wolf;
        }
        return 0;
    }

    public int getGameSmallIconResId() {
        // A cocosGameName containing "wolf" wins over gameType; for example, gameType "1002" with
        // "wolf_v2" returns game_icon_wolf.
        if (!TextUtils.isEmpty(cocosGameName)) {
            if (cocosGameName.contains("wolf")) {
                return R.drawable.game_icon_wolf;
            }
        }
        // Codes "4", "1000", "1002" and "1003" have no small icon and reach the 0 result, which is
        // not a valid resource id.
        if (TYPE_RANDOM.equals(gameType)) {
            return R.drawable.game_icon_random;
        } else if (TYPE_SPY.equals(gameType)) {
            return R.drawable.game_icon_spy;
        } else if (TYPE_PAINT.equals(gameType)) {
            return R.drawable.game_icon_paint;
        } else if (TYPE_LIAR.equals(gameType)) {
            return R.drawable.game_icon_liar;
        } else if (TYPE_GUESS.equals(gameType)) {
            return R.drawable.game_icon_guess;
        } else if (TYPE_DIXIT.equals(gameType)) {
            return R.drawable.game_icon_dixit;
        } else if (TYPE_MINE.equals(gameType)) {
            return R.drawable.game_icon_mine;
        } else if ("1001".equals(gameType)) {
            return R.drawable.game_icon_ball;
        } else if ("1004".equals(gameType)) {
            return R.drawable.game_icon_wolf;
        }
        return 0;
    }

    public String getSlaveRedDot() {
        return slaveRedDot;
    }
    //是否是cocos游戏
    public boolean isCocosGame(){
        // null returns false, and a non-numeric code throws NumberFormatException. Codes of 1000
        // and above count, so "1003" is true and "7" is false.
        if (gameType!=null&&Integer.parseInt(gameType)>=1000){
            return true;
        }
        return false;
    }
    //是否是mqtt游戏
    public boolean isMqttGame(){
        // The threshold of 100 covers every code that isCocosGame accepts, while the named codes 0
        // to 7 all fall below it.
        if (gameType!=null&&Integer.parseInt(gameType)>=100){
            return true;
        }
        return false;
    }

    public void setSlaveRedDot(String slaveRedDot) {
        this.slaveRedDot = slaveRedDot;
    }

    public boolean shouldAuth() {
        // TextUtils.equals handles null, so an unset password_enable returns false; only the exact
        // text "1" returns true.
        return TextUtils.equals(password_enable, "1");
    }

    /**
     * Leaves out list, jumpUrl and tips, so those never appear in its output.
     */
    @Override
    public String toString() {
        return "Game{" +
                "bgUrl='" + bgUrl + '\'' +
                ", gameType='" + gameType + '\'' +
                ", subType='" + subType + '\'' +
                ", desc='" + desc + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameIcon='" + gameIcon + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isRefresh='" + isRefresh + '\'' +
                ", uiInfo=" + uiInfo +
                ", bannerList=" + bannerList +
                ", duration=" + duration +
                ", deny='" + deny + '\'' +
                ", cocosGameName='" + cocosGameName + '\'' +
                ", version='" + version + '\'' +
                ", downLoadTitile='" + downLoadTitile + '\'' +
                ", downLoadDescription='" + downLoadDescription + '\'' +
                ", slaveRedDot='" + slaveRedDot + '\'' +
                ", type=" + type +
                ", gameCenterType=" + gameCenterType +
                ", headerSubBeenList=" + headerSubBeenList +
                ", password_enable='" + password_enable + '\'' +
                ", roomId='" + roomId + '\'' +
                ", title='" + title + '\'' +
                ", ext='" + ext + '\'' +
                ", toUid='" + toUid + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     * Gson fills one of these from each element of the "list" array, matching JSON keys to these
     * field names.
     */
    public static class GameUnifyJumpItem{
        public int type;
        public String title;//标题
        public String desc; //描述
        public String bgUrl; //背景图
        public String jumpUrl; //跳转h5地址
       public boolean isUpdate; //是否更新
       public boolean isShowLayer; //是否显示弹层
       public int totalBytes;//下载总大小
       public int soFarBytes;//下载结果大小
    }
    /**
     * Gson fills one of these from each element of the "uiInfo" array; the three constants are
     * values to compare type against.
     */
    public static class UiInfo implements Serializable {
        public static final int VIP_ROOM = 1;
        public static final int CREATE_ROOM = 2;
        public static final int SEARCH_ROOM = 3;
        public int type;
        public String bgUrl;
        public String iconUrl;
        public String title;
    }

    /**
     * Keys are read only when present, so absent ones keep their defaults, such as ext "{}". The
     * trailing opt calls always assign, giving 0 or "" when a key is missing. roomId,
     * password_enable, params and headerSubBeenList are never read here.
     */
    public Game(JSONObject json) {
        // A value of the wrong type, such as a non-numeric duration, throws JSONException, which
        // is printed and ends parsing, so every later key stays unset.
        try {
            if (json.has("bgUrl")) {
                bgUrl = json.getString("bgUrl");
            }
            if (json.has("gameType")) {
                gameType = json.getString("gameType");
            }
            if (json.has("desc")) {
                desc = json.getString("desc");
            }
            if (json.has("gameName")) {
                gameName = json.getString("gameName");
            }
            if (json.has("gameIcon")) {
                gameIcon = json.getString("gameIcon");
            }
            if (json.has("imageUrl")) {
                imageUrl = json.getString("imageUrl");
            }
            if (json.has("isRefresh")) {
                isRefresh = json.getString("isRefresh");
            }
            if (json.has("bannerList")) {
                // Kept as the raw JSONArray, while uiInfo and list become typed lists.
                bannerList = json.getJSONArray("bannerList");
            }
            if (json.has("duration")) {
                duration = json.getInt("duration");
            }
            if (json.has("cocosGameName")) {
                cocosGameName = json.getString("cocosGameName");
            }
            if (json.has("version")) {
                version = json.getString("version");
            }
            if (json.has("downLoadTitile")) {
                downLoadTitile = json.getString("downLoadTitile");
            }
            if (json.has("downLoadDescription")) {
                downLoadDescription = json.getString("downLoadDescription");
            }
            if (json.has("deny")) {
                deny = json.getString("deny");
            }
            if (json.has("uiInfo")) {
                // The array is turned back into text and parsed by Gson. A Gson parse error is not
                // a JSONException, so this catch does not handle it.
                Type collectionType = new TypeToken<ArrayList<UiInfo>>() {
                }.getType();
                uiInfo = new Gson().fromJson(json.getJSONArray("uiInfo").toString(), collectionType);
            }
            if (json.has("ext")) {
                ext = json.getString("ext");
            }

            if (json.has("toUid")) {
                toUid = json.getString("toUid");
            }

            if (json.has("gameCenterType")){
                gameCenterType = json.getInt("gameCenterType");
            }
            if (json.has("list")){
                Type collectionType = new TypeToken<ArrayList<GameUnifyJumpItem>>() {
                }.getType();
                list = new Gson().fromJson(json.getJSONArray("list").toString(), collectionType);
            }

            // optInt gives 0 for a missing or non-numeric value, replacing the default of 1.
            type = json.optInt("type");
            subType = json.optString("subType");
            title = json.optString("title");
            jumpUrl = json.optString("jumpUrl");
            tips = json.optString("tips");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
