/*
 * Plain holder for a uid and a user name, with no behaviour.
 */
package com.zalvotec.bean;

public class GetCommentViaUidReceiverBean {
    public String uid;
    public String userName;
}
