/*
 * A singleton list of room notes with the newest first, since addMessage inserts at index 0. Once
 * a note config carrying a config is set, each add drops at most one entry from the end whenever
 * the count exceeds maxRetainMsgCount. Without that config the list is never trimmed. release
 * nulls both the list and the instance, so the old object must not be used afterwards, and
 * getInstance then builds a fresh one.
 */
package com.zalvotec.who.voiceroom.util;

import com.zalvotec.who.voiceroom.bean.AudioRoomNote;

import java.util.ArrayList;

public class LitterMessageManager {

    private static LitterMessageManager instance;
    private AudioRoomNote noteConfig;
    ArrayList<AudioRoomNote> messages = new ArrayList<>();

    private LitterMessageManager() {
    }


    public static LitterMessageManager getInstance() {
        if (instance == null) {
            instance = new LitterMessageManager();
        }
        return instance;
    }

    public void addMessage(AudioRoomNote message) {
        messages.add(0, message);
        if (noteConfig != null) {
            if (noteConfig.config != null) {
                // With a max of 50, the 51st add removes the last entry and leaves 50. If the max
                // is lowered later, the list shrinks by only one per add.
                if (messages.size() > noteConfig.config.maxRetainMsgCount) {
                    ArrayList<AudioRoomNote> list = messages;
                    // The last element is the oldest, because adds go to the front.
                    AudioRoomNote itemMessage = list.get(list.size() - 1);
                    messages.remove(itemMessage);
                }
            }
        }

    }

    public void clearMessages() {
        messages.clear();

    }

    /**
     * 获取聊天信息
     *
     * @return messages
     */
    public ArrayList<AudioRoomNote> getMessages() {
        return messages;

    }

    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Scans the whole list on each call and counts entries whose isNew is still true. markAllRead
     * resets every entry so this returns 0.
     */
    public int getNewMessageCount() {
        int i = 0;
        for (AudioRoomNote message : messages) {
            if (message.isNew) {
                i++;
            }
        }
        return i;
    }

    public void release() {
        clearMessages();
        messages = null;
        instance = null;
    }

    public void setNoteConfig(AudioRoomNote noteConfig) {
        this.noteConfig = noteConfig;
    }

    public void markAllRead() {
        if (messages != null) {
            for (AudioRoomNote actMessage : messages) {
                actMessage.isNew = false;
            }
        }
    }


}
