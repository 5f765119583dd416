/*
 * Serializable live state: an integer state, room ids, a game type id and an ext string.
 */
package com.zalvotec.who.voiceroom.bean;

import java.io.Serializable;

public class LiveStateBean implements Serializable {
    public int state;
    public String roomId;
    public String roomUid;
    public int gameTypeId;
    public String ext;
}
