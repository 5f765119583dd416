/*
 * Serializable holder for a friend or group entry: id, name, avatar and an integer chatType.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

import java.io.Serializable;

public class H5FriendAndGroupBean implements Serializable {

    /**
     * id : 123
     * name : group_name
     * avatar :
     * chatType :
     */

    public String id;
    public String name;
    public String avatar;
    public int chatType;

}
