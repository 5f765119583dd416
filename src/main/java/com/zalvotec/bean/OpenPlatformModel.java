/*
 * Public-field holders: a response with an int code, a message and a friend list with an httpParam
 * string, plus a generic ResultMode, share parameters and a share callback id.
 */
package com.zalvotec.bean;

import java.util.List;

public class OpenPlatformModel {

    public ListFriend data;
    public int code;
    public String msg;

    public static class ListFriend {
        public List<FriendList> friendList;
        public String httpParam;
    }

    public static class FriendList {
        public String openId;
        public String openUid;
        public String headimgurl;
        public String nickname;
    }

    /**
     * Unlike the outer model, code here is a String, and data may be of any type T.
     */
    public static class ResultMode<T> {
        public T data;
        public String msg;
        public String code;
    }

    public static class HttpParam {
    	public String desc;// 分享描述
    	public String from_open_id;// 分享人 openid
    	public String game_id;// 游戏唯一标识
    	public String title;// 分享标题
    	public String to_open_uid;// 资源使用方的互动 uid
    	public String trace;// 游戏中房间等特殊标识
    	public String url_param;// 分享结果回调
    }

    public static class ShareCallBackParam {
        public String openId;
    }
}
