/*
 * Pairs a UserInfo with that player's dice text and three state flags; it has no logic.
 */
package com.zalvotec.model;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

public class LiarUserInfo {
    public UserInfo userInfo;
    public String dices;
    public boolean isChangeDice;
    public boolean isInChangeAnim;//是否在更改动画中
    public boolean isDiceDone;//骰子是否已经摇完了
}
