/*
 * Plain holder of two ints, red and count, both zero by default.
 */
package com.zalvotec.bean;

public class SecondHomePageMission {
    public int red;
    public int count;
}
