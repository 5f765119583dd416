/*
 * Response and parameter holders for friend-list and share calls. A code and msg wrap a
 * ListFriend, whose friendList entries carry a nickname, an avatar URL and open identifiers,
 * alongside an httpParam string. ResultMode is a generic code, msg and data wrapper whose code is
 * a string.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

import java.util.List;

public class OpenPlatformModel {

    public int code;
    public String msg;
    public ListFriend data;

    public static class ListFriend {
        public List<FriendList> friendList;
        public String httpParam;

    }

    public static class FriendList {

        public String nickname;
        public String headimgurl;
        public String openUid;
        public String openId;

    }

    public static class ResultMode<T> {
        public String code;
        public String msg;
        public T data;

    }

    public static class HttpParam {

        public String from_open_id;
        public String to_open_uid;
        public String title;
        public String desc;
        public String url_param;
        public String trace;
        public String game_id;
    }

    public static class ShareCallBackParam {
        public String openId;
    }

}
