/*
 * Playback selection over a list of recordings, which the constructor stores as given, with
 * position, index, play type and loop settings.
 */
package com.zalvotec.who.voiceroom.bean;

import java.util.ArrayList;

public class SelectedRecordFileModel {
    public static final int AGORA = 0;
    public static final int NETEST = 1;
    public ArrayList<RecordingInfoBean> recordList;
    public int playPosition;
    public int loopPlay;//    0为不循环 1为循环
    public int playIndex = 0;//播放的哪一个
    public int playType;  // 播放类型
    /**
     * Only loopPlay equal to 1 counts as looping; any other value, not just 0, does not loop.
     */
    public boolean isLoop() {
        return loopPlay == 1;
    }

    public SelectedRecordFileModel(ArrayList<RecordingInfoBean> list){
        this.recordList = list;
    }
}
