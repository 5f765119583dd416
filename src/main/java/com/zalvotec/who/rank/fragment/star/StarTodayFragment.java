/*
 * Loads the realtime star ranking once into the inherited dataList and redraws the list, passing
 * the ticket kept by UserInfoSPManager. On success the list is cleared, filled through
 * LocalSortPeopleInfo.convert and closed with a footer item. Failures and exceptions only pass a
 * message to updateEmptyState.
 */
package com.zalvotec.who.rank.fragment.star;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.LocalSortPeopleInfo;
import com.zalvotec.bean.SortPeopleInfoList;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.adapter.RankTodayAdapter;
import com.zalvotec.who.rank.fragment.abs.AbsRankTodayFragment;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 明星实时排行.
 */
public class StarTodayFragment extends AbsRankTodayFragment<LocalSortPeopleInfo> {
    public static StarTodayFragment newInstance() {
        return new StarTodayFragment();
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        // The last argument is 0 here and 1 in ShineTodayFragment; that is the only difference
        // between the two adapters.
        return new RankTodayAdapter(getContext(), dataList, 0);
    }

    @Override
    protected void initData() {
        // The ticket is read from UserInfoSPManager each time initData runs. The subscription is
        // added to compositeSubscription, and its callbacks reach dataList and adapter on the main
        // thread.
        compositeSubscription.add(AppApiServiceProvider.getApiService().getRealtimeBillboard(UserInfoSPManager.getInstance().getTicket())
                .compose(RxUtil.ioToMainTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new V2ApiResultCallBack<SortPeopleInfoList>() {
                    @Override
                    protected void onFail(int code, String error, SortPeopleInfoList response) {
                        updateEmptyState(error);
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    protected void onSuccess(SortPeopleInfoList response, String msg) {
                        // The list is cleared before the checks, so a null or empty result leaves
                        // an empty list rather than the old rows.
                        dataList.clear();
                        if (response != null && response.result != null && response.result.size() > 0) {
                            LocalSortPeopleInfo.convert(response, dataList);
                            // The footer is added only when convert produced rows, so an empty
                            // ranking never shows a footer on its own.
                            if (dataList.size() > 0) {
                                dataList.add(LocalSortPeopleInfo.createFooterItem());
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // The no-data text is passed after every success, whether or not rows were
                        // loaded.
                        updateEmptyState(getString(R.string.app_str_auto_2294));
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // The text comes from the application context, which does not need the
                        // fragment to be attached.
                        updateEmptyState(WBContext.getAppContext().getString(R.string.app_str_auto_2296));
                    }
                }));
    }
}
