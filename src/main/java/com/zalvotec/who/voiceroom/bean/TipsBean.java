package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.core.protocol.mqtt.bean.Language;

/**
 * @ClassName TipsBean
 * @Description 阶段切换时的弹窗实体，用于vip内容
 */
public class TipsBean {


    /**
     * type : 1 type:4，stage切换异常时
     * duration : 5
     * text : 退出vip模式
     */

    public int type;
    public int duration;
    public String text;
    public Language<String> languageText;


}
