/*
 * Base for ranking list fragments that load pages of users into a three-column grid, the first
 * time the fragment becomes visible and again on each load-more. Subclasses supply the request and
 * the adapter. Each JSON response's "result" array is parsed into SortPeopleInfo items and
 * appended to the adapter, and its "hasMore" flag decides whether later loads run. If the adapter
 * is still empty after a response or an error, the list is hidden and an empty view with a message
 * takes its place.
 */
package com.zalvotec.who.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.RankKingAdapter;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.List;

import javax.annotation.Nonnull;

import rx.Observable;

public abstract class AbsKingFragment extends LazyFragment implements WBRecyclerView.OnLoadMoreListener {

    private RefreshRecyclerView recyclerView;
    private RankKingAdapter adapter;

    /**
     * Protected so subclasses can read it. It stays 0 until a page arrives while hasMore is 1.
     */
    protected int lastId = 0;//最后一项的 id
    private List<SortPeopleInfo> users;
    /**
     * Starts at 1 so the first load runs; after a response sets it to 0, every later loadData call
     * returns at once.
     */
    private int hasMore = 1;

    @Override
    protected void initViews(@Nonnull View rootView) {
        recyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.flower_king_list_view);
        adapter = createAdapter();

        recyclerView.setAdapter(adapter);

        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int count = 1;
                return count;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setLoadMoreListener(this);
        // Pull-to-refresh is off, so new data comes only from first visibility and load-more.
        recyclerView.setRefreshable(false);
    }

    @Override
    protected void onFirstVisible(boolean isVisible) {
        if(isVisible){
            loadData();
        }
    }

    /**
     * 下一页
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData(){
        // hasMore 0 means the server reported no further pages, so no request is sent.
        if ( hasMore == 0 ) {
            return;
        }
        // The callbacks touch views, so the request is composed with RxUtil's ioToMainTransformer.
        // The subscription joins the fragment's compositeSubscription.
        compositeSubscription.add(createRequest()
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack(){
                    @Override
                    protected void onFail(int statusCode, String message, Object data) {
                        handleFail(statusCode,message, (JsonElement) data);
                    }

                    @Override
                    protected void onSuccess(Object data, String message) {
                        handleSuccess((JsonElement) data,message);
                    }

                    protected void handleSuccess(JsonElement data, String msg) {
                        // Every outcome ends the load-more state first, so the list can ask for
                        // the next page.
                        recyclerView.finishLoadMore();
                        // A null body leaves the list unchanged and shows no empty view.
                        if (data != null) {
                            JsonObject userObject = data.getAsJsonObject();
                            if(userObject.has("result")) {
                                JsonArray temp = userObject.get("result").getAsJsonArray();
                                if (data.getAsJsonObject().has("hasMore")) {
                                    // A response without "hasMore" keeps the previous value.
                                    hasMore = data.getAsJsonObject().get("hasMore").getAsInt();
                                }
                                users = gson.fromJson(temp, new TypeToken<List<SortPeopleInfo>>() {
                                }.getType());
                                if (users != null && users.size() > 0) {
                                    adapter.addItems(users);

                                    // lastId is parsed from the last item's id string, so "1024"
                                    // gives 1024. An id that is not a number throws
                                    // NumberFormatException inside this callback.
                                    if (hasMore == 1) {
                                        SortPeopleInfo lastInfo = users.get(users.size() - 1);
                                        lastId = Integer.parseInt(lastInfo.id);
                                    }else{
                                        // With hasMore 0 the adapter is told there is nothing
                                        // more, and lastId keeps its earlier value.
                                        adapter.setNoMore();
                                    }
                                }
                            }
                            // WeekKingFragment gets its own empty message. showEmpty runs after
                            // every non-null response but shows it only while no items exist.
                            String defaultMsg = WBContext.getAppContext().getString(R.string.app_str_auto_2294);
                            if(AbsKingFragment.this instanceof WeekKingFragment){
                                defaultMsg = WBContext.getAppContext().getString(R.string.app_str_auto_2335);
                            }
                            showEmpty(defaultMsg);
                        }
                    }

                    protected void handleFail(int statusCode, String msg, JsonElement data) {
                        recyclerView.finishLoadMore();
                        showEmpty(msg);
                    }

                    @Override
                    protected void onException(Throwable e) {
                        recyclerView.finishLoadMore();
                        showEmpty(WBContext.getAppContext().getString(R.string.app_str_auto_2296));
                    }
                }));
    }

    private void showEmpty(String msg){
        // Only an empty adapter gets the empty view. Once items are shown, a failure on a later
        // page leaves the list visible.
        if(adapter.getItemCount() == 0){
            recyclerView.setVisibility(View.GONE);
            getEmptyViewManager().setDrawableAndContent(getResources().getDrawable(R.drawable.ic_rank_empty),msg);
            getEmptyViewManager().show(99);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flowerking_list;
    }

    abstract Observable<HttpResult<JsonElement>> createRequest();
    abstract RankKingAdapter createAdapter();
}
