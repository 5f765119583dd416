/*
 * Holds a titled list of friends, each with an avatar, uid, username and a checked flag.
 */
package com.zalvotec.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of the app API, as the server sends it (fields named after its JSON keys).
 */
public class GameFriendModel implements Serializable {
    /**
     * No initializer, so null if unset; getUserList returns this same list, not a copy.
     */
    private List<GameFriend> userList;
    private String subTitle;
    private String title;

    public List<GameFriend> getUserList() {
        return userList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public static class GameFriend implements Serializable {
        /**
         * The only field with a setter, so the app can mark a friend as selected on the object it
         * got from the reply.
         */
        private boolean checked;
        private String iconImg;
        private String uid;
        private String username;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getIconImg() {
            return iconImg;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }
    }
}
