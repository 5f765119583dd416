/*
 * Keeps one process-wide, capped list of chat messages together with the current room id.
 * addMessage appends a message and trims the oldest entry once the size passes a limit read from
 * AudioRoomActivity. setRoomId and reset write the room id both here and into StatusManager, so
 * the two always change together. reset empties the list but keeps the singleton itself alive.
 */
package com.zalvotec.who.voiceroom.util;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.game.bean.ChatMessage;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class AudioFloatServiceGChatCacheUtil {

    private String roomId;

    private ReentrantLock lock = new ReentrantLock();

    private  AudioFloatServiceGChatCacheUtil(){
        WBLogger.d("==AudioFloatServiceGChatCacheUtil=====");
    }

    /**
     * Volatile makes the double-checked locking in getInstance work: another thread can't see the
     * reference before the constructor has finished.
     */
    private static volatile AudioFloatServiceGChatCacheUtil instance;


    public static AudioFloatServiceGChatCacheUtil getInstance() {
        if (instance == null) {
            synchronized (AudioFloatServiceGChatCacheUtil.class) {
                if (instance == null) {
                    instance = new AudioFloatServiceGChatCacheUtil();
                }
            }
        }

        return instance;
    }

    private List<ChatMessage> messages= Collections.synchronizedList(new LinkedList<ChatMessage>());
    /**
     * 运行时添加实时消息
     *
     * @param message
     */
    public void addMessage(ChatMessage message) {
        if(messages != null){
            // The synchronized list only makes each single call atomic. The lock keeps add and
            // trim together across concurrent addMessage calls, so two callers can't both add and
            // then both remove an entry.
            lock.lock();
            messages.add(message);
            // For example, with a limit of 100, the 101st add removes index 0, the oldest message.
            // The list then grows by at most one between trims.
            if (messages.size() > AudioRoomActivity.imageCompressWidth) {
                messages.remove(0);
            }
            lock.unlock();
        }
    }

    /**
     * Returns the live synchronized list, not a copy. A caller that iterates it must synchronize
     * on the list, as Collections.synchronizedList requires.
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }

    public String getRoomId() {
        return roomId;
    }


    /**
     * Passing null through StatusManager clears its room id as well.
     */
    public void reset() {
        WBLogger.d("==reset==");
        roomId = null;
        StatusManager.getInstance().setRoomId(roomId);
        if (messages != null) {
            messages.clear();
        }
        
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        StatusManager.getInstance().setRoomId(roomId);
    }
}
