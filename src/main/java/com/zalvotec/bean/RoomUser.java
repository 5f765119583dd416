/*
 * A user's basic display data plus counters, held as int values.
 */
package com.zalvotec.bean;

public class RoomUser {

    public String uid;
    public String name;
    public String avatarUrl;
    public int sex;
    public int level;
    public int money;
    public int flower; //用户鲜花数
    public int vipLevel;
    public int state; //0:不警告 ；1：表示警告；时长都是1天，后台硬编码
}
