/*
 * Pairs one integer time value with a selection flag.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class PkTimeBrean implements Serializable {
    public int time;
    public boolean isSelected;
}
