package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * Result of adding or calling a room admin: the card text and cover sent to the new admin.
 */
public class AddAdminResult implements Serializable {
    public String content;
    public String coverImage;
}
