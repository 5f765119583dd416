/*
 * A serializable friend-invite request that records the source page, the business type and an
 * optional extra payload.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.io.Serializable;

public class GameInviteFriendConfig implements Serializable
{
    public final static int SOURCE_H5 = 1; //H5页
    public final static int SOURCE_COCOS  = 2; //cocos游戏
    public final static int SOURCE_RCMD = 3; // 冒泡相关
    public final static int SOURCE_AUDIO_ROOM = 4; // 音频直播间


    public final static int BUSINESS_TYPE_FRIEND_MSG = 1; //给好友发好友邀请消息
    public final static int BUSINESS_TYPE_SHARE_INFO = 2; //给分享页提供好友分享数据

    public final static int REQUESTCODE_H5_FRIEND_MSG = 11001;
    public final static int REQUESTCODE_H5_SHARE_INFO = 11002;
    public final static int REQUESTCODE_COCOS_FRIEND_MSG = 11003;


    public int source;
    public int businessType;
    public int componentType;
    /**
     * Typed as Object, so whatever is stored here must itself be Serializable for the config to
     * serialize.
     */
    public Object extraMsg;
}
