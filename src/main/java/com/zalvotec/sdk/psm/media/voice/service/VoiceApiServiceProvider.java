/*
 * Returns the VoiceApiService built lazily by the shared WBHttp instance.
 */
package com.zalvotec.sdk.psm.media.voice.service;

import com.zalvotec.sdk.http.WBHttp;

public class VoiceApiServiceProvider {
    public static VoiceApiService get() {
        return WBHttp.getInstance().getLazyService(VoiceApiService.class);
    }
}
