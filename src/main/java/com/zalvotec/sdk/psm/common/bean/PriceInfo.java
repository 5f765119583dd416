/*
 * Holds price, flower and msg as strings, with no parsing.
 */
package com.zalvotec.sdk.psm.common.bean;

public class PriceInfo {

    public String price;
    public String flower;
    public String msg;

}
