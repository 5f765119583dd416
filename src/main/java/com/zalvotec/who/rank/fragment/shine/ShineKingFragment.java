/*
 * Builds the request for the shine history page; AbsRankKingFragment runs it, and the call passes
 * that class's lastId field as it stands when the request is made.
 */
package com.zalvotec.who.rank.fragment.shine;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.who.rank.fragment.abs.AbsRankKingFragment;

import rx.Observable;

/**
 * 闪耀排行榜.
 */
public class ShineKingFragment extends AbsRankKingFragment {
    public static ShineKingFragment newInstance() {
        return new ShineKingFragment();
    }

    @Override
    protected Observable<HttpResult<JsonElement>> createRankRequest() {
        return AppApiServiceProvider.getApiService().getShineRankHistory(lastId);
    }
}
