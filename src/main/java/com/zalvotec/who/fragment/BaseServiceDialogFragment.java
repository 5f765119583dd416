/*
 * Dialog fragment base that, on creation, fetches a lazily created ApiService from the WBHttp
 * singleton, skipping the fetch when apiService is already set.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalvotec.protocol.network.service.ApiService;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.http.WBHttp;

abstract public class BaseServiceDialogFragment extends BaseDialogFragment {

    protected ApiService apiService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (apiService == null) {
            apiService = WBHttp.getInstance().getLazyService(ApiService.class);
        }
    }
}
