/*
 * Shows yesterday's star ranking as a three-column grid fed by the inherited dataList.
 * initRecyclerView adds padding, spacing and a span rule on top of the base setup. initData
 * fetches the list once with the stored ticket, rebuilds dataList with a footer item and redraws.
 */
package com.zalvotec.who.rank.fragment.star;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.LocalSortPeopleInfo;
import com.zalvotec.bean.SortPeopleInfoList;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.adapter.RankYesterdayAdapter;
import com.zalvotec.who.rank.fragment.abs.AbsRankYesterdayFragment;

/**
 * 明星昨日排行.
 */
public class StarYesterdayFragment extends AbsRankYesterdayFragment<LocalSortPeopleInfo> {
    public static StarYesterdayFragment newInstance() {
        return new StarYesterdayFragment();
    }

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        // Uses the same flag value 0 as the star realtime adapter; here the context comes before
        // the flag and the list.
        return new RankYesterdayAdapter(getActivity(), 0, dataList);
    }

    @Override
    protected void initRecyclerView(@NonNull View view) {
        // The base setup runs first, and everything below is then layered onto refreshView.
        super.initRecyclerView(view);
        // Sizes are given in dp and turned into pixels; at a density of 3, 4 dp is 12 px and 10 dp
        // is 30 px.
        int spacing = DisplayUtil.dpToPx(getContext(), 4.0f);
        int rvSidePadding = DisplayUtil.dpToPx(getContext(), 10.0f);
        refreshView.setPaddingRelative(rvSidePadding, 0, rvSidePadding, 0);
        refreshView.addItemDecoration(new SpacesCommonDecoration(spacing, 0, spacing, rvSidePadding));

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // The item is read before the position test, so dataList must hold an entry for
                // every adapter position.
                LocalSortPeopleInfo item = dataList.get(position);
                // Position 0 and any item of type 999 fill all three columns; every other item
                // takes one. For example, with 7 items and none of type 999, item 0 fills row one,
                // items 1 to 3 share row two and items 4 to 6 share row three.
                if (position == 0 || item.getType() == 999)
                    return 3;
                else
                    return 1;
            }
        });

        refreshView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // The ticket is read from UserInfoSPManager on each call. There is no extra observeOn
        // here, so callbacks arrive on whatever thread RxUtil.ioToMainTransformer delivers on.
        compositeSubscription.add(AppApiServiceProvider.getApiService().getYesterdayBillboard(UserInfoSPManager.getInstance().getTicket())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SortPeopleInfoList>() {
                    @Override
                    protected void onFail(int code, String error, SortPeopleInfoList response) {
                        updateEmptyState(error);
                    }

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    protected void onSuccess(SortPeopleInfoList response, String msg) {
                        dataList.clear();
                        // Unlike the realtime page, an empty result still goes through convert;
                        // the footer below is added only if that produced rows.
                        if (response != null && response.result != null) {
                            LocalSortPeopleInfo.convert(response, dataList);
                            if (dataList.size() > 0) {
                                dataList.add(LocalSortPeopleInfo.createFooterItem());
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // The no-data text is passed after every success, loaded rows or not, and
                        // read through the application context.
                        updateEmptyState(WBContext.getAppContext().getString(R.string.app_str_auto_2294));
                    }

                    @Override
                    protected void onException(Throwable e) {
                        // The exception text also comes through the application context rather
                        // than the fragment.
                        updateEmptyState(WBContext.getAppContext().getString(R.string.app_str_auto_2296));

                    }
                }));
    }
}
