/*
 * Serializable holder of one text value, read and written through its public field.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 关注提醒
 */
public class AttentionReminderBean implements Serializable {
    public String text;
}
