package com.zalvotec.sdk.psm.common.bean;

/**
 * 说明：礼物弹幕消息超类
 */
public class BaseGiftBarrageBean {
}
