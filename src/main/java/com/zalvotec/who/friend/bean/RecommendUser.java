package com.zalvotec.who.friend.bean;

import org.json.JSONObject;

/**
 * A recommended friend, read from one object of the recommendation list.
 */
public class RecommendUser {

    private String id;
    private String uid;
    private String userName;
    private String headUrl;
    private String gender;     // "f" or "m"
    private int price;         // roses needed to add; -2 means no price
    private String rcTypeMsg;  // why this user is recommended

    public RecommendUser(JSONObject json) {
        id = json.optString("id");
        uid = json.optString("uid");
        userName = json.optString("userName");
        headUrl = json.optString("headUrl");
        gender = json.optString("gender");
        price = json.optInt("price");
        rcTypeMsg = json.optString("rcTypeMsg");
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getGender() {
        return gender;
    }

    public int getPrice() {
        return price;
    }

    public String getRcTypeMsg() {
        return rcTypeMsg;
    }
}
