/*
 * Holds a list of comments, each pairing a uid with its comment text.
 */
package com.zalvotec.sdk.psm.common.bean;

import java.util.List;

public class GetCommentViaUidCallBackBean {
    public List<GetCommentViaUidItem> comments;

    public static class GetCommentViaUidItem{
        public String uid;
        public String comment;
    }
}
