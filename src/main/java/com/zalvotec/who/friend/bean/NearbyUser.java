package com.zalvotec.who.friend.bean;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.who.friend.R;

import java.util.List;
import java.util.Locale;

/**
 * Represents one nearby user. The private fields gender, distance, isFriend and gameName are read
 * only through methods that turn them into display values: a distance label, a gender icon, a
 * friend flag or a cleaned game name.
 */
public class NearbyUser {

    public String uid;
    public String userName;
    private String gameName;
    private int gender;      //性别 1是男 2是女
    public int level;    // 用户等级
    public String levelDesc;   //用户等级描述
    public String iconImg; //用户头像
    public List<HeadDressBean> headDressList;//头饰展示列表
    private int distance;    //用户距离 m
    public String distanceDesc;
    private int isFriend;    //是否是好友
    public String timeDesc; //多久之前

    public String upTime;    //打招呼时间

    public int isPosition;   //是否展示定位 1显示

    public int priceRose;    //打招呼所需玫瑰数

    public int state;        //state 0：未打招呼，1：已打招呼但未匹配，2：已匹配

    public String roomId;
    public int gameTypeId;
    public static final int ORIGIN_FROM_TIMELINE = 0;
    public static final int ORIGIN_FROM_NOTIFICATION = 1;
    public static final int DEFAULT_NOTIFICATION_LOAD_COUNT = 3;
    public static final int DEFAULT_TIMELINE_LOAD_COUNT = 6;

    public static final int GenderOppositeStateOpposite = 0;
    public static final int GenderOppositeStateSame = 1;
    public static final int GenderOppositeStateAll = 2;


    /**
     * @return string 距离
     * 若 isPosition 为 1 则直接返回 distanceDesc
     * 否则将distance 转换为带有单位的文字描述
     * 若距离 ＜ 100 则展示固定文案
     * 若 100 ≤ 距离 ≤ 1000 则以米为单位展示
     * 若距离 ＞ 1000 则以千米为单位展示，小数点后为1位有效数字
     */
    public String getDistanceAsString() {
        if (isPosition == 1) {
            // May return null when distanceDesc was never set.
            return distanceDesc;
        }
        // Values over 1000 are divided by 1000 and formatted with one decimal in the default
        // locale, e.g. 1500 gives 1.5km and 1049 gives 1.0km. Exactly 1000 falls to the metre
        // branch as 1000m, and zero or negative values get the fixed text.
        if (distance > 1000) {
            String abc = String.format(Locale.getDefault(), "%.1f", distance / 1000f);
            return abc + "km";
        } else if (distance < 100) {
            return WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1505);
        } else {
            return distance + "m";
        }
    }

    public String getGameName() {
        if (gameName == null) {
            return null;
        }
        // Removes every '>' and trims only in that case, so "Chess >" yields "Chess", while
        // surrounding spaces stay when no '>' is present.
        if (gameName.contains(">")) {
            return gameName.replace(">", "").trim();
        }
        return gameName;
    }

    public int getGenderIconResId() {
        // Any value other than 1, including 0 for an unset field, selects the second drawable.
        if (gender == 1) {// 1是男 2是女
            return R.drawable.boy;
        } else {
            return R.drawable.gril;
        }
    }

    public boolean isBoy(){
        return gender == 1;
    }

    public boolean isFriend() {
        return isFriend == 1;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend =  isFriend ? 1 : 0;
    }

    public boolean isPlayingGame(){
        // Checks the raw gameName, not getGameName(), so a name made only of '>' still counts.
        return !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(gameName);
    }
}
