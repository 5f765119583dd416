/*
 * Holds an end-of-live summary: a liveTime string, a front LiveEndDetail block and an element
 * list, with SHOW_FRONT naming the value 1.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.ArrayList;

public class LiveEndBean {

    public static final int SHOW_FRONT = 1;

    public String liveTime;
    public LiveEndDetail front;
    public ArrayList<LiveEndItemBean> element;

    public static class LiveEndDetail {
        public int status;// 是否可显示
        public String name;// 显示文案
        public String unifyJump;// 点击跳转地址
    }
}
