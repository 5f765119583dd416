/*
 * Holds the current call's peer user id, relation voice config and voice channel id in one lazily
 * created process-wide instance. The command sender reads the peer and channel id from here when
 * it builds outgoing commands, so they must be set before those sends. clear() resets all three
 * together.
 */
package com.zalvotec.sdk.psm.netphone.manager;

import com.zalvotec.sdk.psm.netphone.bean.RelationVoiceConfig;

public class CommunicationCacheDataManager {

    /**
     * The field is volatile and is checked twice around the class lock, so concurrent first calls
     * still create one instance.
     */
    private static volatile CommunicationCacheDataManager instance = null;

    private String toUid;
    private RelationVoiceConfig relationConfig;
    private String voiceChannelId;

    public static CommunicationCacheDataManager getInstance() {
        if (instance == null) {
            synchronized (CommunicationCacheDataManager.class) {
                if (instance == null) {
                    instance = new CommunicationCacheDataManager();
                }
            }
        }
        return instance;
    }

    public RelationVoiceConfig getRelationConfig() {
        return relationConfig;
    }

    public String getToUid() {
        return toUid;
    }

    public String getVoiceChannelId() {
        return voiceChannelId;
    }

    /**
     * Sets all three values to null at once, so later getters return null until the setters run
     * again.
     */
    public void clear() {
        this.toUid = null;
        this.relationConfig = null;
        this.voiceChannelId = null;
    }

    public void setRelationConfig(RelationVoiceConfig relationConfig) {
        this.relationConfig = relationConfig;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setVoiceChannelId(String voiceChannelId) {
        this.voiceChannelId = voiceChannelId;
    }
}
