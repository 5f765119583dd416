/*
 * Holds the list of share targets offered for a voice room.
 */
package com.zalvotec.who.voiceroom.bean;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.ArrayList;

public class VoiceRoomShare {
    public ArrayList<ShareModel> shareList;
}
