package com.zalvotec.sdk.psm.user.bean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Serializable. Every field is a string except isJoin, whose 0/1 meaning is listed below.
 */
@Getter
@Setter
public class ProfileFamilyBean implements Serializable {
    private String  hot;
    private String  iconFamily;
    private String  iconLevel;
    private int isJoin;//0-未加入 1-已加入
    private String  level;
    private String  name;
    private String  people;
    private String  tag;

//            hot	String	个人主页魅力信息 如 90 ，不带"魅力" 字样
//    iconFamily	String	家族封面
//    iconLevel	String	经验等級
//    isJoin	int	是否加入 0-未加入 1-已加入
//    level	String	经验等級
//    name	String	名称
//    people	String	个人主页家族，不带"人数" 字样
//    tag	String	标签
}
