/*
 * Serializable pair of a name string and a value string.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class LiveEndItemBean implements Serializable {
    public String name;
    public String value;
}
