/*
 * Holds PK start data: time left, id, type, two uid lists and uid lists keyed per team.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class PKStartedBean {
    public int pkEndLeftTime;
    public long pkId;
    public int pkType;

    public ArrayList<String> pkUids;
    public ArrayList<String> pkUidsNew;
    public HashMap<String, ArrayList<String>> pkTeamUids;
}
