/*
 * Serializable holder of one integer status, read and written through its public field.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 伴奏状态
 */
public class AccompanyStatusBeean implements Serializable {
    public int status;
}
