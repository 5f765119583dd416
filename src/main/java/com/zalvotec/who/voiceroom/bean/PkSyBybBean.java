/*
 * Holds an integral change string and a registration URL.
 */
package com.zalvotec.who.voiceroom.bean;

public class PkSyBybBean {
    public String integralChange;
    public String registrationUrl;
}
