/*
 * Sends voice-call control commands through the MQTT helper. It is a lazily created singleton with
 * no state of its own. The channel id and peer come from the caller, from the shared cache or, for
 * the start command, from the stored user id.
 */
package com.zalvotec.sdk.psm.netphone.manager;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.netphone.util.CommunicationMqttUtil;

public class CommunicationCMDSendManager {

    private static volatile CommunicationCMDSendManager instance = null;


    public static CommunicationCMDSendManager getInstance() {
        if (instance == null) {
            synchronized (CommunicationStatusManager.class) {
                if (instance == null) {
                    instance = new CommunicationCMDSendManager();
                }
            }
        }
        return instance;
    }

    public void sendVoiceStart() {
        // Command 2010 places the current user's id in the voice-channel slot, with error code 0,
        // and addresses it to the cached peer.
        CommunicationMqttUtil.sendCommunicationCmd(2010,
                UserInfoSPManager.getInstance().getUserId(), 0,
                CommunicationCacheDataManager.getInstance().getToUid());
    }

    public void sendErrorCode(int errorCode) {
        // The channel id and peer are read from the cache as they are, so after clear() both are
        // null.
        CommunicationMqttUtil.sendCommunicationCmd(2012, CommunicationCacheDataManager.getInstance().getVoiceChannelId(), errorCode, CommunicationCacheDataManager.getInstance().getToUid());
    }

    /**
     * Sends the same command 2012 as sendErrorCode, but with a caller-supplied channel and peer,
     * so it does not depend on what the cache holds.
     */
    public void sendErrorToChannel(int errorCode, String voiceChannelId, String toUid) {
        CommunicationMqttUtil.sendCommunicationCmd(2012, voiceChannelId, errorCode, toUid);
    }

}
