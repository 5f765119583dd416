/*
 * Price details for sending a broadcast, all kept as strings: flower, message and price.
 */
package com.zalvotec.who.feed.bean;

/**
 * 发广播需要计算出所需的价格信息
 */

public class PriceInfo {

    public String flower;
    public String msg;
    public String price;
}
