/*
 * Shows a paged, three-column grid of SortPeopleInfo items loaded by a request that the subclass
 * supplies. Each page of results is appended to one shared list, with month header rows (type 1)
 * inserted wherever the month changes. An end row (type 99) is added once the server reports
 * hasMore 0. Header and end rows span the full grid width. The first page loads when the view is
 * created, and later pages load on scroll-to-end. lastId serves as the paging cursor the subclass
 * can read, and hasMore stops further requests.
 */
package com.zalvotec.who.rank.fragment.abs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.rank.adapter.RankKingAdapter;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 排行榜花神列表
 */
public abstract class AbsRankKingFragment extends BaseFragment implements WBRecyclerView.OnLoadMoreListener {

    /**
     * Backing list for the adapter. It mixes people (type 0), month headers (type 1) and the end
     * row (type 99).
     */
    private final List<SortPeopleInfo> peopleList = new ArrayList<>();
    /**
     * Id of the last person in the latest page, set only while more pages remain.
     */
    protected int lastId = 0;
    private RefreshRecyclerView refreshRecyclerView;
    private RankKingAdapter rankKingAdapter;
    /**
     * Server flag: 1 means more pages exist, 0 stops requestRankList. If a response omits the
     * flag, the previous value is kept.
     */
    private int hasMore = 1;


    /**
     * When the list is empty, addList must be non-empty, which the caller ensures. For example, an
     * empty list plus [A Jan, B Jan, C Feb] becomes [Jan, A, B, Feb, C], and 5 insertions from
     * position 0 are reported.
     */
    private void appendPeople(List<SortPeopleInfo> addList) {
        if (addList == null) {
            return;
        }
        int oldSize = peopleList.size();
        if (peopleList.size() == 0) {
            //添加月份
            peopleList.add(0, new SortPeopleInfo(1, addList.get(0).getMonth()));
        }
        int start = peopleList.size();
        peopleList.addAll(addList);
        //遍历数据，以月份差异插入月份
        for (int i = start - 1; i < peopleList.size() - 1; i++) {
            SortPeopleInfo preInfo = peopleList.get(i);
            SortPeopleInfo info = peopleList.get(i + 1);
            if (!TextUtils.equals(preInfo.getMonth(), info.getMonth())) {
                peopleList.add(i + 1, new SortPeopleInfo(1, info.getMonth()));
                //跳过刚插入的月份
                i++;
            }
        }
        rankKingAdapter.notifyItemRangeInserted(oldSize, peopleList.size() - oldSize);

    }

    private void requestRankList() {
        // Once the server has said no more, no further requests are made, even if the user keeps
        // scrolling.
        if (hasMore == 0) {
            return;
        }

        // Added to compositeSubscription so the base fragment can manage this subscription with
        // the others.
        compositeSubscription.add(
                createRankRequest()
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {
                            @Override
                            protected void onException(Throwable ex) {
                                // Every outcome ends the load-more state first, so the list can
                                // ask for the next page again.
                                refreshRecyclerView.finishLoadMore();
                                showEmptyTip(WBContext.getAppContext().getString(R.string.app_str_auto_2296));
                            }

                            @Override
                            protected void onFail(int errorCode, String msg, JsonElement data) {
                                refreshRecyclerView.finishLoadMore();
                                showEmptyTip(msg);
                            }

                            @Override
                            protected void onSuccess(JsonElement jsonElement, String msg) {
                                refreshRecyclerView.finishLoadMore();
                                if (jsonElement != null) {
                                    JsonObject model = jsonElement.getAsJsonObject();
                                    if (model.has("result")) {
                                        JsonArray dataArray = model.get("result").getAsJsonArray();
                                        if (jsonElement.getAsJsonObject().has("hasMore")) {
                                            hasMore = jsonElement.getAsJsonObject().get("hasMore").getAsInt();
                                        }
                                        List<SortPeopleInfo> resultList = gson.fromJson(dataArray, new TypeToken<List<SortPeopleInfo>>() {
                                        }.getType());
                                        if (resultList != null && resultList.size() > 0) {
                                            appendPeople(resultList);

                                            if (hasMore == 1) {
                                                SortPeopleInfo info = resultList.get(resultList.size() - 1);
                                                // Integer.parseInt requires the id to be numeric
                                                // text.
                                                lastId = Integer.parseInt(info.id);
                                            } else {
                                                // The end row is added only after the last page, so
                                                // it appears once at the bottom.
                                                SortPeopleInfo info1 = new SortPeopleInfo(99, "");
                                                peopleList.add(info1);
                                                rankKingAdapter.notifyItemInserted(peopleList.size() - 1);
                                            }
                                        }
                                    }
                                    // Runs after every non-null response, but showEmptyTip changes
                                    // nothing unless the adapter has no rows.
                                    showEmptyTip(WBContext.getAppContext().getString(R.string.app_str_auto_2294));
                                }
                            }
                        })
        );
    }

    /**
     * Only when nothing at all is listed does it hide the list and show the shared empty view with
     * this tip.
     */
    private void showEmptyTip(String tip) {
        if (rankKingAdapter.getItemCount() == 0) {
            refreshRecyclerView.setVisibility(View.GONE);
            getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.ic_rank_empty), tip);
            getEmptyViewManager().show(99);
        }
    }

    @Override
    public void onLoadMore() {
        requestRankList();
    }

    protected void initViews(@NonNull View rootView) {
        refreshRecyclerView = rootView.findViewById(R.id.flower_king_last_view);

        rankKingAdapter = new RankKingAdapter(this, peopleList);
        refreshRecyclerView.setAdapter(rankKingAdapter);
        refreshRecyclerView.getRecyclerView().setScrollBarSize(0);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // People take one of three columns, while month headers and the end row fill the
                // whole row.
                if (peopleList.get(position).type == 0) {
                    return 1;
                } else {
                    return 3;
                }
            }
        });
        refreshRecyclerView.addItemDecorationAlt(new SpacesCommonDecoration(DisplayUtil.dip2px(getContext(), 5.0F)));
        refreshRecyclerView.setLayoutManager(gridLayoutManager);
        refreshRecyclerView.setLoadMoreListener(this);
        // Refresh is turned off, so new data arrives only through load-more appends.
        refreshRecyclerView.setRefreshable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flowerking_list, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first page as soon as the view exists.
        requestRankList();
    }

    /**
     * Builds the request for the next page. Subclasses can use lastId as the cursor.
     */
    protected abstract Observable<HttpResult<JsonElement>> createRankRequest();
}
