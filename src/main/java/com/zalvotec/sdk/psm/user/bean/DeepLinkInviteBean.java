/*
 * Holds four string fields with Lombok-generated getters and setters.
 */
package com.zalvotec.sdk.psm.user.bean;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeepLinkInviteBean {
    private String shareId;
    private String shareUid;
    private String uid;
    private String ext;
}
