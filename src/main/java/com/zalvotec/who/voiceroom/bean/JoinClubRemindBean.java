/*
 * Plain holder for a room id, a user id and two display strings.
 */
package com.zalvotec.who.voiceroom.bean;

public class JoinClubRemindBean {

    public String roomId;
    public String uid;
    public String joinTip;
    public String joinCostDesc;
}
