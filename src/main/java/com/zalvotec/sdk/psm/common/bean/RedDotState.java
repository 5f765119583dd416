/*
 * Groups two red-dot ints and one message count, all starting at zero.
 */
package com.zalvotec.sdk.psm.common.bean;

public class RedDotState {
    /**
     * 亲密关系红点
     */
    public int red;

    /**
     * 我的prop入口任务小红点
     */
    public int taskRed;

    /**
     * 邀请好友入口消息数量
     */
    public int count;
}
