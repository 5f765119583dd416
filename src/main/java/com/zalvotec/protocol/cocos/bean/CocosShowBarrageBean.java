/*
 * Holds one barrage line: the message text, the sender's username and its color, the uid, the
 * userIcon and a list of HeadDressBean.
 */
package com.zalvotec.protocol.cocos.bean;

import com.zalvotec.sdk.headerdress.bean.HeadDressBean;

import java.util.List;

public class CocosShowBarrageBean {
    public String message;
    public String username;
    public String usernameColor;
    public String uid;
    public String userIcon;
    public List<HeadDressBean> headDressList;
}
