/*
 * Holds mic-queue state and the operate values naming a change to it: status with STATUS_CLOSE and
 * STATUS_OPEN, a waiting count, the operate string, queued users and offered mic modes. Being
 * Serializable, it needs UserInfo to be serializable too.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PositionQueueBean implements Serializable {
    //排麦queueType
    public static final int NO_AUTO_POSITION = 1;//不自动排麦
    public static final String OPERATE_CLOSE = "close";//关闭
    public static final String OPERATE_OPEN = "open";//开启
    public static final String OPERATE_ADD = "add";//加入排麦
    public static final String OPERATE_CANCEL = "cancel";//取消排麦
    public static final String OPERATE_REMOVE = "remove";//移出排麦
    public static final String OPERATE_TAKE = "take";//上麦
    public static final String OPERATE_EXIT = "exit";//下麦
    public static final String OPERATE_SYSTEM = "system";//系统排麦
    public static final String OPERATE_LIST = "list";//系统排麦列表
    /**
     * Its value is upper case while the other operate values are lower case; string comparison is
     * case-sensitive, so it must be matched exactly as written.
     */
    public static final String OPERATE_SWITCH_STYLE = "SWITCH_STYLE";//换麦
    public static final String OPERATE_SYNC = "sync";//同步数据

    public static final int STATUS_CLOSE = 0;//开关排麦
    public static final int STATUS_OPEN = 1;

    public int status;//0关1开
    public int waitNum;//当前排麦人数
    public String operate;
    public ArrayList<UserInfo> queueInfo;

    /**
     * Starts as an empty list, so a newly built object needs no null check here; queueInfo has no
     * default and stays null until set.
     */
    public ArrayList<MicModle> onMicModes = new ArrayList<MicModle>();


    /**
     * 上麦方式
     */
    public static class MicModle implements Serializable {

        public String desc;//上麦方式文案
        public int selectedFlg;//选中状态：1选中,0:未选中
        public int id;//上麦方式id

    }

}
