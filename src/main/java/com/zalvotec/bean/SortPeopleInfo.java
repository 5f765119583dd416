package com.zalvotec.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;
import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One person of a rank list (flower king, week star, yesterday's list). statDate is the date the
 * entry counts for, year, month and day as digit groups separated by non-digits, e.g. "2021-12-03".
 */
public class SortPeopleInfo implements Serializable {

    public String id;
    public String uid;
    public String username;
    public String iconImg;
    public String iconImgLarge;
    public int count;
    public int type;
    public int isWeekStar;
    public String statDate;
    public List<HeadDressBean> headDressList;
    public UserInfo.ColorfulUsernameInfo colorfulUsernameInfo;
    /**
     * The first place's effect (svga url).
     */
    public String effectUrl;
    /**
     * Month text of a month header row (type 1); null for person rows, whose month comes from
     * statDate.
     */
    private String month;

    public SortPeopleInfo() {
    }

    public SortPeopleInfo(int type, String month) {
        this.type = type;
        this.month = month;
    }

    public String getIconImgLarge() {
        return iconImgLarge;
    }

    /**
     * The month of statDate as written there, or "" when it has none.
     */
    public String getMonth() {
        if (month != null) {
            return month;
        }
        String[] parts = splitDate();
        return parts.length > 1 ? parts[1] : "";
    }

    public int getMonthInt() {
        try {
            return Integer.parseInt(getMonth());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The day of statDate as written there, or "" when it has none.
     */
    public String getDay() {
        String[] parts = splitDate();
        return parts.length > 2 ? parts[2] : "";
    }

    private String[] splitDate() {
        if (statDate == null) {
            return new String[0];
        }
        return statDate.trim().split("\\D+");
    }
}
