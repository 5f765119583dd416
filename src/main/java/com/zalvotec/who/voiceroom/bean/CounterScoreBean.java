/*
 * Pairs one integer score with a selection flag.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class CounterScoreBean implements Serializable {
    public int secore;
    public boolean isSelected;
}
