/*
 * Supplies AbsLastCircleFragment with its request: yesterday's billboard for the signed-in user,
 * returned as a SortPeopleInfoList.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;

import com.zalvotec.bean.SortPeopleInfoList;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;

import rx.Observable;

public class YesterdaySortFragment extends AbsLastCircleFragment {


    /**
     * Builds a fragment whose only argument is the source.
     */
    public static YesterdaySortFragment showEmpty(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        YesterdaySortFragment fragment = new YesterdaySortFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    Observable<HttpResult<SortPeopleInfoList>> createRequest() {
        // The ticket is read from UserInfoSPManager each time a request is created, so every
        // request uses the currently stored value.
        return AppApiServiceProvider.getApiService().getYesterdayBillboard(UserInfoSPManager.getInstance().getTicket());
    }
}
