/*
 * Carries a uid and a user name as public mutable fields.
 */
package com.zalvotec.sdk.psm.common.bean;

public class GetCommentViaUidReceiverBean {
    public String uid;
    public String userName;
}
