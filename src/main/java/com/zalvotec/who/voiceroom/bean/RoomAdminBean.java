/*
 * Lists a room's admins with a maximum count, a list of uids and a help URL; each AdminBean picks
 * its own gender icon and a localized in-room text.
 */
package com.zalvotec.who.voiceroom.bean;

import android.text.TextUtils;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.who.voiceroom.R;

import java.util.ArrayList;

public class RoomAdminBean {
    public static final int IN_ROOM = 1;
    public ArrayList<AdminBean> adminList;
    public int maxCount;
    public ArrayList<String> uidList;
    public String helpUrl;
    public static class AdminBean{

        public String gender;
        public int inRoom;
        public String iconImg;
        public String username;
        public String uid;
        public boolean isCalled;

        /**
         * TextUtils.equals accepts null, so only an exact "m" gives the man drawable; null, empty
         * or any other value gives the woman drawable.
         */
        public int getGenderDrawableId()
        {
            if (TextUtils.equals("m",gender))
                return R.drawable.voce_man;
            else
                return R.drawable.voice_woman;
        }

        /**
         * Returns a display string, not a boolean: inRoom 1 selects one string resource and any
         * other value selects the other. It reads the application context from WBContext, so that
         * must be set up before this runs.
         */
        public String isInRoom()
        {
            if (inRoom ==1)
                return WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1942);
            else
                return WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_1943);
        }
    }

}
