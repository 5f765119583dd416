/*
 * Creates the weekly celebrity page as an AbsKingFragment. showEmpty puts the source into
 * arguments, and createRequest asks the API service for the weekly billboard history using the
 * inherited lastId. createAdapter supplies a WeekKingAdapter built with this fragment.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.who.adapter.RankKingAdapter;
import com.zalvotec.who.adapter.WeekKingAdapter;

import rx.Observable;

public class WeekKingFragment extends AbsKingFragment {

    public static WeekKingFragment showEmpty(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        WeekKingFragment msgBoxFragment =  new WeekKingFragment();
        msgBoxFragment.setArguments(bundle);
        return msgBoxFragment;
    }

    @Override
    Observable<HttpResult<JsonElement>> createRequest() {
        return AppApiServiceProvider.getApiService().getWeeklyBillboardHistory(lastId);
    }

    @Override
    RankKingAdapter createAdapter() {
        return new WeekKingAdapter(this);
    }
}
