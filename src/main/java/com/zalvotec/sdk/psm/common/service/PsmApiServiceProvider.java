/*
 * Obtains the PsmApiService implementation from the shared WBHttp instance's getLazyService.
 */
package com.zalvotec.sdk.psm.common.service;

import com.zalvotec.sdk.http.WBHttp;

public class PsmApiServiceProvider {

    public static PsmApiService getApiService() {
        return WBHttp.getInstance().getLazyService(PsmApiService.class);
    }
}
