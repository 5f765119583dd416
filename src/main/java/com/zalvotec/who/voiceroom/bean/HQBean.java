/*
 * Wraps one integer status in a Serializable object.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 高清音质状态
 */
public class HQBean implements Serializable {
    public int status;
}
