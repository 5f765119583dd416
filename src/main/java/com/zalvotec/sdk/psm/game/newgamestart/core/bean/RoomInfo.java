/*
 * Describes a room as returned by getRoomInfo: owner and host details, images, counts, game type,
 * password and renewal data, room switches and an optional official menu. Almost every value is
 * kept as a string, and field names mirror the JSON keys, mixing snake_case and camelCase. @Keep
 * stops shrinking from renaming these fields, so name-based Gson mapping still finds them.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class RoomInfo implements Serializable {
    @Keep
    public static class RoomSwitch implements Serializable {
        public String key;
        public String value;
        public String desc;
    }

    @Keep
    public static class OfficialRoomMenu implements Serializable {
        public int show;
        public String title;
        public String url;

        /**
         * True only when the item exists, show is exactly 1, and both title and url are non-empty;
         * an item with show 1 but an empty url stays hidden.
         */
        public static boolean canShow(OfficialRoomMenu item) {
            return item != null && item.show == 1 && !TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.url);
        }
    }

    public String owner_id;
    public String logo1;
    public String host_name;
    public String follower_count;
    public String title;
    public String host_head_small;
    public String id;
    public String level;
    public String puzzle_type;
    public String puzzle_type_name;
    public String gameTypeId;
    public String isPrivate;
    public String password_enable;
    public String gameType;
    public String small_image;
    public String large_image;
    public String room_id;
    public String defaultUrl;
    public String background;
    public String backgroudImgUrl1;
    public String punish_time_limit;
    public String room_capacity;
    public String defaultDesc;
    public String headerOption;
    public String status;
    public String password;
    public String desc;
    public String donationDesc;
    public String buy_time;
    public String due_date;
    public String only_family_join;
    public String maleCount;
    public String femaleCount;
    public String inCount;
    public String bank_money;
    public String canRenew;
    public String cantRenewText;
    public String last_create_time;
    public String allow_quick_join;
    public String claim;
    public String option;
    public String sendMsgFrequence;
    /**
     * The JSON key is switch, a Java keyword, so this annotation binds the list to it.
     */
    @SerializedName("switch")
    public List<RoomSwitch> switchList;
    public int showSetting;
    public OfficialRoomMenu showOfficialRoomMenu;
    public boolean isFollower;
    public boolean isGroupLastItem = false;
    public boolean isShowMenu;
    public int roomSettingJumpType;
    public String roomSettingJumpUrl;
    public String roomFuncSwitch;
    public int memberLevel;
    public boolean isVip;
    public int isPrettyRoom;
    public int roomType;
}
