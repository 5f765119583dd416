package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.psm.user.bean.UserInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 房间黑名单
 */
public class BlackListBean implements Serializable {
    public ArrayList<UserInfo> list;
    public int count;
    public int max;
}
