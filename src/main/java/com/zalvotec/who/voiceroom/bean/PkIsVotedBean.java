/*
 * Holds a PK id and the uids listed as having voted in it.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PkIsVotedBean implements Serializable {
    public long pkId;
    public ArrayList<String> votedUids;
}
