/*
 * Plain holder for an int component type and a ticket string.
 */
package com.zalvotec.bean;

public class H5OpenFriendListBean {
    public int componentType;
    
    public String ticket;
}
