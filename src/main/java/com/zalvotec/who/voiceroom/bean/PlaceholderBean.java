package com.zalvotec.who.voiceroom.bean;

/**
 * 房间内占位类
 */
public class PlaceholderBean {

}
