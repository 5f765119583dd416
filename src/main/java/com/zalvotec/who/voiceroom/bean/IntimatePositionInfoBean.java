/*
 * Holds an int status, with INTIMATE_OPEN naming the value 1, and a list of PositionInfo entries,
 * each with image and link strings plus a String-to-String map named intimateSidUid.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class IntimatePositionInfoBean {

    public static final int INTIMATE_OPEN = 1;

    public int status;
    public ArrayList<PositionInfo> info;

    public static class PositionInfo {
        public String intimateAvatarBox;
        public String intimateConnectImg;
        public HashMap<String, String> intimateSidUid;
        public String relationIconSvga;
        public String ringIcon;
        public String ringJump;
    }
}
