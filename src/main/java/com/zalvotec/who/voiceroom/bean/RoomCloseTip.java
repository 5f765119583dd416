/*
 * Serializable data for a room closing notice: room ids, follow flag, timeout, display location,
 * description and recommended rooms.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomCloseTip implements Serializable {
    public String roomId;
    public String roomUid;
    public int follow;
    public int timeout;
    public int location;//0-展示底部推荐房间 1-展示空态推荐房间
    public String desc;
    public ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX> recommendRoomList;




}
