package com.zalvotec.who.friend.bean;

/**
 * Whether the nearby list must be reloaded after the user moved (1: reload).
 */
public class RefreshByDistance {

    private int isrefresh;

    public int getIsrefresh() {
        return isrefresh;
    }
}
