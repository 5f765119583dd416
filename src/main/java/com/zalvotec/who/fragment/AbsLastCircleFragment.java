/*
 * Base for last-period ranking fragments that fetch one user list the first time they become
 * visible and show it in a three-column grid whose first two items each take a full row.
 * Subclasses supply only the request. Items go into a LastWeekAdapter, and a click on one opens
 * that user's profile. An empty view replaces the list when nothing was loaded.
 */
package com.zalvotec.who.fragment;

import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.bean.SortPeopleInfoList;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.LastWeekAdapter;
import com.zalvotec.widget.RefreshRecyclerView;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class AbsLastCircleFragment extends LazyFragment implements LastWeekAdapter.OnItemClickListener {

    /**
     * Set by AbsLastCircleFragment_ViewBinding from the layout and cleared again when that binding
     * is unbound.
     */
    @BindView(R.id.flower_king_list_view)
    RefreshRecyclerView recyclerView;

    protected LastWeekAdapter adapter;

    @Override
    protected void initViews(@Nonnull View rootView) {
        adapter = new LastWeekAdapter(getActivity());
        adapter.setOnItemClickListener(this);


        GridLayoutManager manager = new GridLayoutManager(getActivity(),3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //前两项各占满一行
                int count = 1;
                // Positions 0 and 1 each take all 3 spans, so a list of five shows two one-item
                // rows and then a row of three.
                if(position == 0 || position == 1){
                    count = 3;
                }
                return count;
            }
        });
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshable(false);
        getEmptyViewManager().reset();
    }

    @Override
    protected void onFirstVisible(boolean isVisible) {
        if(isVisible){
            // Only one request is made, on first visibility; there is no paging, and onLoadMore
            // does nothing. Results are observed on the main thread because the callbacks update
            // views.
            compositeSubscription.add(createRequest()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new V2ApiResultCallBack<SortPeopleInfoList>(){
                        @Override
                        protected void onFail(int statusCode, String message, SortPeopleInfoList data) {
                            handleFail(statusCode,message,data);
                        }

                        @Override
                        protected void onSuccess(SortPeopleInfoList data, String message) {
                            handleSuccess(data,message);
                        }

                        protected void handleSuccess(SortPeopleInfoList data, String msg) {
                            if (data != null) {
                                // A null body or a null result list adds nothing, but the adapter
                                // is still refreshed and the empty check still runs.
                                if (data.result != null) {
                                    adapter.addItems(data.result);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            String defaultMsg = WBContext.getAppContext().getString(R.string.app_str_auto_2294);
                            // LastWeekSortFragment gets its own empty message; other subclasses
                            // use the shared default.
                            if(AbsLastCircleFragment.this instanceof LastWeekSortFragment){
                                defaultMsg = WBContext.getAppContext().getString(R.string.app_str_auto_2360);
                            }
                            showEmpty(defaultMsg);
                        }

                        protected void handleFail(int statusCode, String msg, SortPeopleInfoList data) {
                            // The server's message becomes the empty text, shown only if the
                            // adapter has no items.
                            showEmpty(msg);
                        }

                        @Override
                        protected void onException(Throwable e) {
                            showEmpty(WBContext.getAppContext().getString(R.string.app_str_auto_2296));
                        }
                    }));
        }
    }

    public void onLoadMore() {

    }

    @Override
    public void onItemClick(SortPeopleInfo info, int position) {
        openUserInfo(info);
    }

    /**
     * Copies the large and small icon URLs, uid and username from the ranking entry into a
     * UserInfo and opens that profile with the source tag "billboard".
     */
    public void openUserInfo(SortPeopleInfo info) {
        UserInfo userInfo = new UserInfo();
        userInfo.imageUrlLarge = info.iconImgLarge;
        userInfo.uid = info.uid;
        userInfo.username = info.username;
        userInfo.imgUrlSmall = info.iconImg;
        AppRuntimeUtils.gotoUserInfo(getActivity(), userInfo, "billboard");
    }

    private void showEmpty(String msg){
        // Once any items are shown, a failure leaves the list in place.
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

    abstract Observable<HttpResult<SortPeopleInfoList>> createRequest();
}
