/*
 * Serializable holder of a single music URL string.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class ChoseMusicBean implements Serializable {
    public String musicUrl;
}
