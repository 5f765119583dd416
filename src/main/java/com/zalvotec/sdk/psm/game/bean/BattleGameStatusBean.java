/*
 * Plain public-field holder grouping chId, target, uid, msg and desc, with no behaviour.
 */
package com.zalvotec.sdk.psm.game.bean;

public class BattleGameStatusBean {
    public long chId;
    public int target;
    public String uid;
    public String msg;
    public String desc;
}
