package com.zalvotec.who.friend.bean;

/**
 * The jump details of a judge/notice message (the JSON in its "a" field).
 */
public class MessageDetial {

    public String judgeMsgId;
    public String uid;
    public int fid;
    public String tid;
    public int oT;          // 1: open url inside the app, 2: open url in a browser
    public String url;
    public String tradeType;
    public String unifyJump;
    public String type;
}
