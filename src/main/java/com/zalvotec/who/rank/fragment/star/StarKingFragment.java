/*
 * Builds the request for the star history page; AbsRankKingFragment runs it, and
 * getBillboardHistory receives that class's lastId field as it stands when the request is made.
 */
package com.zalvotec.who.rank.fragment.star;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.who.rank.fragment.abs.AbsRankKingFragment;

import rx.Observable;

/**
 * 明星排行.
 */
public class StarKingFragment extends AbsRankKingFragment {
    public static StarKingFragment newInstance() {
        return new StarKingFragment();
    }

    @Override
    protected Observable<HttpResult<JsonElement>> createRankRequest() {
        return AppApiServiceProvider.getApiService().getBillboardHistory(lastId);
    }
}
