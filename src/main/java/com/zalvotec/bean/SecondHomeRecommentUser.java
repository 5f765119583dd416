/*
 * Holds a titled list of RecommentUser entries, each made of user and room display strings.
 * buttonName and pageName appear both on the list and on each user, and roomId is marked @NotNull.
 */
package com.zalvotec.bean;

import com.zalvotec.datacheck.annotation.NotNull;

import java.util.ArrayList;

public class SecondHomeRecommentUser {

    public String title;
    public String buttonName;
    public String pageName;
    public ArrayList<RecommentUser> users;
    public static class RecommentUser {

        public String username;
        public String roomType;
        public String iconImg;
        public String distance;
        public String icon;
        public String uid;
        public String roomName;
        @NotNull
        public String roomId;
        public String buttonName;
        public String pageName;
    }


}
