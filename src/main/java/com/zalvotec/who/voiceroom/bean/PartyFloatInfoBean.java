/*
 * Holds a cover image string and a text string.
 */
package com.zalvotec.who.voiceroom.bean;

public class PartyFloatInfoBean {

    public String coverImg;
    public String text;
}
