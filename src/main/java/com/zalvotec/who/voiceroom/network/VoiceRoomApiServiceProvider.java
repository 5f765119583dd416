/*
 * Returns the voice room API service through the shared WBHttp instance's lazy service lookup.
 */
package com.zalvotec.who.voiceroom.network;

import com.zalvotec.sdk.http.WBHttp;

public class VoiceRoomApiServiceProvider {

    public static VoiceRoomApiService getApiService() {
        return WBHttp.getInstance().getLazyService(VoiceRoomApiService.class);
    }
}
