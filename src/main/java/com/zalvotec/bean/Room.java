/*
 * Model for a home-page room list, split into three sections (own, follow and pub), each a Root
 * holding a list of RoomInfo. uiInfo carries display blocks for the list. RoomInfo mostly holds
 * text fields, and the JSON key "switch" maps onto switchList. OfficialRoomMenu.canShow checks
 * whether a menu entry can be shown.
 */
package com.zalvotec.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间信息实体类（首页房间列表实体类的新版本）
 */

public class Room {

    /**
     * ROOM_TYPE_RECOMMEND and CREATE_ROOM share the value 2, and ROOM_TYPE_EMPTY and SEARCH_ROOM
     * share 3, so a single int cannot tell these pairs apart.
     */
    public static final int ROOM_TYPE_MINE = 0; //我的房间
    public static final int ROOM_TYPE_FOLLOW = 1; //关注的房间
    public static final int ROOM_TYPE_RECOMMEND = 2; //推荐房间
    public static final int ROOM_TYPE_EMPTY = 3; //无数据推荐房间
    public static final int CREATE_ROOM = 2; //创建房间
    public static final int SEARCH_ROOM = 3; //搜索房间

    public Root own;
    public Root follow;
    public Root pub;

    public ArrayList<UiInfo> uiInfo;

    public static class UiInfo {

        public String desc;
        public int type; //type=1（我的房间），type=3（暂无房间）
        public String title;
        public String iconUrl;
        public String bgUrl;

    }

    /**
     * A section's defaultDesc and defaultUrl sit beside its roomList. Each RoomInfo also has
     * defaultUrl and defaultDesc fields of its own.
     */
    public static class Root {
        public String desc;
        public String defaultDesc;
        public String defaultUrl;
        public List<RoomInfo> roomList;
    }

    public static class RoomInfo {

        public int roomType;
        public String id;
        public String room_id;
        public String title;
        public String gameType;
        public String gameTypeId;
        public String host_name;
        public String host_head_small;
        public String inCount;
        public String maleCount;
        public String femaleCount;
        public String owner_id;
        public String status;
        public String desc;
        public String defaultUrl;
        public String defaultDesc;
        public String isPrivate;
        public String large_image;
        public String small_image;
        public String puzzle_type;
        public String puzzle_type_name;
        public String follower_count;
        public String claim; //房间公告
        public String due_date; //续费过期时间
        public boolean isVip;
        public String buy_time;
        public String background; //房间背景 空-获取默认大图
        public String level; //isVip=false,3~10返回level等级的大图。level无意义，或level<3 获取默认大图
        public String allow_quick_join; //是否允许游戏中快速加入(0否,1是)
        public boolean isFollower; //是否关注了此房间
        public String option; //聊天室语音等选项 ps:是否开启聊天室的 语音|是否开启聊天室的 文字
        public String room_capacity; //房间最大建房人数
        public String bank_money; //游戏内甘草币数量
        public String headerOption;//滴滴答头部状态栏配置，占位隐藏状态，防止滴滴答弹动 1显示，0为隐藏
        public int memberLevel;

        public boolean isShowMenu; //展示or隐藏 小房显示的揭露菜单跳转【兼容房间热度没有的】
        public String password; // 密码
        public String password_enable; // 是否设置了密码 1-设置了,0-没设置

        /**
         * "switch" is a Java keyword and cannot be a field name, so Gson maps that JSON key onto
         * switchList.
         */
        @SerializedName("switch")
        public List<RoomSwitch> switchList;

        /**
         * Starts as false and is not tied to any JSON key by an annotation.
         */
        public boolean isGroupLastItem = false; //是否是多人房 群聊天 最后一条

        public String punish_time_limit;
        public String last_create_time;

        public OfficialRoomMenu showOfficialRoomMenu; //是否展示房间里的『开播日历/省钱神器/监护草』
        public String donationDesc; //『捐助群小房』『捐助会员消息』

        /** 发言频率描述，如： 4秒一次 */
        public String sendMsgFrequence;

        /**
         * 房间功能开关
         * 1位：语音房间是否有才才易位的功能 。2位：二期儿童锁的ui。3:任务奖励界面展示，富豪建卡入口显示，家族建卡显示
         * 1.语音房间是否有才才易位的功能 1位为1表示有才才易位的功能的，0表示没有才才易位的功能
         * 2.二期儿童锁的ui的 ，2位如果是1。则展示的ui空白
         * 3.任务奖励界面展示，富豪建卡入口显示，家族建卡显示，如果3位为0则不显示
         * 4.活动房建卡入口的显示，如果4位为1则显示，为0即不显示
         */
        public String roomFuncSwitch;
    }

    public static class RoomSwitch {

        public String key;
        public String value;
        public String desc;

    }

    /**
     * 是否展示开播日历、省钱神器和群列表中监护草的开关
     */
    public static class OfficialRoomMenu {

        public int show;
        public String title;
        public String url;

        /**
         * Returns true only when data is not null, show equals 1, and both title and url are
         * non-empty. For example, show=1 with title "x" and url "" gives false.
         */
        public static boolean canShow(OfficialRoomMenu data) {
            return (data != null && data.show == 1 && !TextUtils.isEmpty(data.title) && !TextUtils.isEmpty(data.url));
        }
    }
}
