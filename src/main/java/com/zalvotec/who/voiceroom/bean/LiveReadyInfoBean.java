/*
 * Gathers the values a live setup is built from: tag lists per category (current, record, gang-up,
 * entertain, blind-date) with last-selected tag ids, cover and background images, room id, title
 * and subject, int switches and limits, welcome text and party configs.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.ArrayList;

/**
 * 主播开播准备数据
 */
public class LiveReadyInfoBean {

    public int showRoomTagLayout;
    public ArrayList<AudioCreateInfo.Tag> currenTagList;
    public ArrayList<AudioCreateInfo.Tag> recordTagList;
    public ArrayList<AudioCreateInfo.Tag> gangUpTagList;
    public ArrayList<AudioCreateInfo.Tag> entertainTagList;
    public String coverImageSmall;
    public String coverImageLarge;
    public String background;
    public String defaultBackground;
    public String roomId;
    public String title;
    public String subject;
    public int passwordEnable;
    public int maxPlayCount;
    public int welComePermission;
    public int lastSelectPlayId;
    public int minMinutes;
    public int maxUploadCount;
    public int maxRecordFileCountLimit;
    public int pushFollower;
    public int pushFriend;
    public ArrayList<AudioCreateInfo.Tag> blindDateTagList;
    public ArrayList<PartyConfigBean.PartyBean> partyConfigList;
    public int blindDateSwitch;
    /**
     * These last-selected ids are stored apart from their tag lists, so nothing here guarantees
     * that an id appears in the matching list.
     */
    public int recordLastTagId;
    public int entertainLastTagId;
    public int gangUpLastTagId;
    public String welComeMsg;

}
