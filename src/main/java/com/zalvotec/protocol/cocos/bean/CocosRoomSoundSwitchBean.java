/*
 * Wraps the switch and volume ints in a nested data object. Both levels implement Serializable.
 */
package com.zalvotec.protocol.cocos.bean;

import java.io.Serializable;

/**
 * 游戏中声音开关状态
 */
public class CocosRoomSoundSwitchBean implements Serializable {
    public CocosRoomSoundSwitchData data;

    /**
     * All five values are plain ints, and this class does no range check on them.
     */
    public static class CocosRoomSoundSwitchData implements Serializable {
        public int musicSwitch;
        public int musicVol;
        public int effectSwitch;
        public int liveSwitch;
        public int liveVol;
    }
}
