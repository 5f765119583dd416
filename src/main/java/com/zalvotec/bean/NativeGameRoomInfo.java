/*
 * Room state for the native game: its seats, observers, level, mode and titles. It is
 * Serializable, so the UserInfo in each seat must be serializable too.
 */
package com.zalvotec.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class NativeGameRoomInfo implements Serializable {

    public static final int GUESS_VOICE = 2;

    public ArrayList<NativeGamePostion> positions;
    public ArrayList<String> observerList;
    public int level;
    public String roomId;
    public int gameModel;
    public String title;
    public String roomLevelTitle;

    /**
     * One seat, holding the occupant's uid and UserInfo along with status, camp and readiness.
     */
    public static class NativeGamePostion implements Serializable {
        public int status;
        public UserInfo userInfo;
        public String positionId;
        public String uid;
        public String campId;
        public boolean prepared;
    }
}
