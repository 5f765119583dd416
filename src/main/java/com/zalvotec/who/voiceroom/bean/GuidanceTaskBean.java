/*
 * Serializable newbie-task state: current and overall task states, task and reward descriptions,
 * and a guide bubble's show flag, position and text.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 新手引导任务
 */
public class GuidanceTaskBean implements Serializable {
    public int currentTaskState;
    public int allTaskState;
    public String taskDesc;
    public String rewardDesc;
    public int showGuideBubble;
    public int bubblePosition;
    public String bubbleDesc;
}
