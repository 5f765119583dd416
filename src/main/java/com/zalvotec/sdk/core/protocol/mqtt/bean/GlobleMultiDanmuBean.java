/*
 * Pairs an open-ended list of barrages with a list of display-type codes. The setters and getters
 * store and return the same references with no copy or check, so either list is null until it is
 * set.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间顶部弹幕，多版块弹幕（入场弹幕，资格赛弹幕，)
 * 弹幕内容，弹幕播放顺序
 */
public class GlobleMultiDanmuBean {
    private ArrayList<Danmu> contents; //无限个弹幕 内容
    private List<Integer> displayType; //弹幕播放顺序，1 24直播固定排位进入，2，27直播自动匹配入场，依次读取

    public void setContents(ArrayList<Danmu> contents) {
        this.contents = contents;
    }

    public void setDisplayType(List<Integer> displayType) {
        this.displayType = displayType;
    }

    public ArrayList<Danmu> getContents() {
        return contents;
    }

    public List<Integer> getDisplayType() {
        return displayType;
    }
}
