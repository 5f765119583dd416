/*
 * Describes one nearby user: gender, distance, game, level and follow state. Helpers turn the raw
 * ints into display text, icons and booleans. Distance text and the near label come from the app
 * context's string resources, and follow state is stored as 0 or 1 behind boolean accessors.
 */
package com.zalvotec.who.feed.bean;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.feed.R;

import java.util.Locale;

/**
 * 附近约会的用户列表
 */

public class FeedNearbyUser {

    public static final int GenderOppositeStateOpposite = 0;
    public static final int GenderOppositeStateSame = 1;
    public static final int GenderOppositeStateAll = 2;
    public static final int DEFAULT_TIMELINE_LOAD_COUNT = 6;//朋友圈取的数据
    public static final int DEFAULT_NOTIFICATION_LOAD_COUNT = 3;//通知列表取的数据
    public static final int ORIGIN_FROM_TIMELINE = 0;//来源与朋友圈 点击关注
    public static final int ORIGIN_FROM_NOTIFICATION = 1;//来源与通知 点击关注
    private int gender;
    /**
     * Metres, read only by getDistanceAsString.
     */
    private int distance;
    private String gameName;
    public int state;//GenderOppositeStateOpposite---取不到性别 异性可见
    //GenderOppositeStateSame---取不到性别 同性可见
    //GenderOppositeStateAll---取不到性别 同性异性均可见
    public int gameTypeId;
    public String roomId;
    public String uid;
    public String userName;
    public String iconImg;
    public int level;
    public String levelDesc;
    public String timeDesc;
    public String distanceDesc;
    private int isFriend;//0-未关注 1-已关注
    public int priceRose;

    /**
     * Over 1000 shows kilometres with one decimal in the default locale, so 2500 gives 2.5km.
     * Below 100 uses a string resource, and 100 through 1000 show whole metres, so 1000 gives
     * 1000m.
     */
    public String getDistanceAsString() {
        String str;
        if (distance > 1000) {
            str = String.format(Locale.getDefault(), "%.1f", (float) distance / 1000) + "km";
        } else if (distance < 100) {
            str = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1633);
        } else {
            str = distance + "m";
        }
        return str;
    }

    /**
     * gender 1 picks the boy icon; every other value, including 0, picks the other icon.
     */
    public int getGenderIconResId() {
        return gender == 1 ? R.drawable.m_feed_boy : R.drawable.m_feed_gril;
    }

    public boolean isBoy() {
        return gender == 1;
    }

    /**
     * Only the stored value 1 counts as followed.
     */
    public boolean isFriend() {
        return isFriend == 1;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend ? 1 : 0;
    }

    /**
     * Needs both roomId and gameName to be non-empty.
     */
    public boolean isPlayingGame() {
        return !TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(gameName);
    }

    /**
     * Removes every '>' and then trims, so "Chess >" becomes "Chess". Names without '>' come back
     * untrimmed, and null stays null.
     */
    public String getGameName() {
        if (gameName == null) return null;
        else {
            String name;
            if (gameName.contains(">")) {
                name = gameName.replace(">", "").trim();
            } else {
                name = gameName;
            }
            return name;
        }
    }
}
