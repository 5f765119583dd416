/*
 * Holds a single barrage and its display-type list, storing and returning the same references.
 * Unlike GlobleMultiDanmuBean, it keeps one Danmu rather than a list.
 */
package com.zalvotec.sdk.core.protocol.mqtt.bean;

import java.util.List;

/**
 * 福袋专用，存放入场弹幕
 * 用于入场队列，与礼物队列分开
 * 不展示播放
 * 仅用于安排展示顺序，房间号确保一致即可，弹幕等无意义
 */
public class LuckBagDanmuBean {
    private Danmu content; //弹幕内容
    private List<Integer> displayType; //弹幕播放顺序，1 24直播固定排位进入，2，27直播自动匹配入场，依次读取

    public void setContent(Danmu content) {
        this.content = content;
    }

    public void setDisplayType(List<Integer> displayType) {
        this.displayType = displayType;
    }

    public Danmu getContent() {
        return content;
    }

    public List<Integer> getDisplayType() {
        return displayType;
    }
}
