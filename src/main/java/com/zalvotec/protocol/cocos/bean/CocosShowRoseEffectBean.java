/*
 * Holds the file, during and rate values, all kept as strings.
 */
package com.zalvotec.protocol.cocos.bean;

public class CocosShowRoseEffectBean {

    public String file;
    public String during;
    public String rate;
}
