/*
 * Serializable uid with an integer type and a guess result.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

/**
 * 猜数字
 */
public class VoiceGuessNumberBean implements Serializable {
    public String uid;
    public int type;
    public int guessResult;
}
