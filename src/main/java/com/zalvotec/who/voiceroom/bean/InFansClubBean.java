/*
 * Wraps one integer membership flag for Java serialization.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class InFansClubBean implements Serializable {
    public int inFansClub;
}
