/*
 * A single callback method that takes no arguments, so implementers get no data about what
 * changed.
 */
package com.zalvotec.sdk.core.base.listener;

/**
 * 用户信息更新监听器
 */
public interface OnUserUpdateListener {
    void onUserUpdate();
}
