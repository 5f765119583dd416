/*
 * Supplies AbsRealTimeFragment with the request it runs. That request is the API service's weekly
 * real-time rank call, which returns raw JSON wrapped in HttpResult.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.response.HttpResult;

import rx.Observable;

public class WeekRTFragment extends AbsRealTimeFragment {

    /**
     * Builds a fragment whose only argument is the given source, stored under the "source" key.
     */
    public static WeekRTFragment showEmptyState(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        WeekRTFragment fragment = new WeekRTFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    Observable<HttpResult<JsonElement>> getRankObservable() {
        return AppApiServiceProvider.getApiService().getWeekRealTimeRank();
    }
}
