/*
 * Serializable carrier of a list of tip strings; the list may be null.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文明公约提示
 */
public class CivilizationTipsBean implements Serializable {
    public ArrayList<String> gmTips;
}
