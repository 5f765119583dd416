/*
 * Serializable list of games, each pairing a name with an app package name.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GangUpGameListBean implements Serializable {
    public ArrayList<GangUpGame> list;

    public static class GangUpGame implements Serializable {
        public String name;
        public String packageName;
    }
}
