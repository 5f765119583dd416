/*
 * Serializable list of party options; each option carries an id, a name, a small cover image and a
 * selected flag.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PartyConfigBean implements Serializable {
    public ArrayList<PartyBean> list;

    public static class PartyBean implements Serializable {
        public int partyId;
        public String name;
        public String coverImageSmall;
        public boolean isSelected;
    }
}
