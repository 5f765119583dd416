/*
 * Serializable state of a score counter: scores per sid, selectable score steps, and upper and
 * lower bounds each paired with a tip text.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 计分器
 */
public class CounterBean implements Serializable {
    public String act;
    public String counterId;
    public int status;
    public HashMap<String, Integer> sidScore;
    public int[] scoreConfig;
    public int maxScore;
    public String maxScoreTip;
    public int minScore;
    public String minScoreTip;
}
