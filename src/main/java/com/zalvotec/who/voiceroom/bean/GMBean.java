/*
 * Serializable set of integer flags for one uid, each flag a separate right such as manager,
 * editing, notes or counters.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Room rights of one user.
 */
public class GMBean implements Serializable {
    public String uid;
    public int isGM;
    public int isCamouflage;
    public int isManager;
    public int isOpenVotePrivilege;
    public int isCanEdit;
    public int isOpenSortQueuePrivilege;
    public int canSendNote;
    public int canCounters;
}
