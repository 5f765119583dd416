/*
 * An eagerly created singleton that holds recording-file selection state for a room: the room id,
 * the maximum number of choices (5 until set), the selected model and a list of recording infos.
 * The model and the list are public fields that callers change directly.
 */
package com.zalvotec.who.voiceroom.manager;

import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;
import com.zalvotec.who.voiceroom.bean.SelectedRecordFileModel;

import java.util.ArrayList;

public class AudioRecordFileManager {

    private static final AudioRecordFileManager instance = new AudioRecordFileManager();
    private int maxChoiceCount = 5;
    private String roomId;
    public SelectedRecordFileModel selectedModel;
    /**
     * clearRecordings() empties this same list in place, so any caller that kept a reference to it
     * also sees it emptied.
     */
    public ArrayList<RecordingInfoBean> recordingInfos = new ArrayList<>();

    public static AudioRecordFileManager getInstance() {
        return instance;
    }

    private AudioRecordFileManager() {
    }

    public int getMaxChoiceCount() {
        return maxChoiceCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public void clearRecordings() {
        recordingInfos.clear();
    }

    public void setMaxChoiceCount(int maxChoiceFileCount) {
        this.maxChoiceCount = maxChoiceFileCount;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
