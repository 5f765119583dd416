/*
 * Holds an integer componentType and the ticket of the request.
 */
package com.zalvotec.sdk.psm.hybrid.bean;

public class H5OpenFriendListBean {

    /**
     * componentType : 0
     * ticket : xxxx
     */

    public int componentType;
    public String ticket;
}
