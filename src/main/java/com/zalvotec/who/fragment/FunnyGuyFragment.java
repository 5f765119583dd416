/*
 * Shows a three-column grid of recommended entries with pull-to-refresh and load-more paging.
 * initRecyclerView, called from onViewCreated, creates dataList and the adapter and sets up
 * refresh, load-more and the back button. loadData sends the user id, the location and the paging
 * state to getRecommendGames. page counts successful loads, while offset and pageType are copied
 * from each response and sent with the next request. A refresh sets all three to zero so the next
 * result replaces the list, and later pages are appended to it.
 */
package com.zalvotec.who.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.model.FunnyGuyBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.FunnyGuyAdapter;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class FunnyGuyFragment extends BaseFragment {

    Unbinder unbinder;
    List<FunnyGuyBean.ListBean> dataList;
    /**
     * pageType and offset are values the server returns in each response and expects back in the
     * next request. Both start at 0.
     */
    int pageType = 0;
    @BindView(R.id.rv)
    RefreshRecyclerView rv;
    @BindView(R.id.back_btn)
    TextView backBtn;
    @BindView(R.id.more)
    TextView more;
    int offset = 0;
    /**
     * In every callback, page 0 marks a refresh: it selects finishRefresh over finishLoadMore, and
     * on success it clears dataList before adding rows.
     */
    int page = 0;
    private FunnyGuyAdapter adapter;

    /**
     * Location is read from LbsUtils' static fields at call time and sent as strings. The failure
     * callbacks only stop the spinner and leave page, offset and pageType unchanged, so the next
     * load-more asks for the same page again.
     */
    private void loadData() {
        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .getRecommendGames(UserInfoSPManager.getInstance().getUserId()
                        , pageType
                        , offset
                        , page
                        , null
                        , String.valueOf(LbsUtils.longitude)
                        , String.valueOf(LbsUtils.latitude))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<FunnyGuyBean>() {
                    @Override
                    protected void onFail(int code, String msg, FunnyGuyBean data) {
                        if (page == 0) {
                            rv.finishRefresh();
                        } else {
                            rv.finishLoadMore();
                        }
                    }

                    @Override
                    protected void onSuccess(FunnyGuyBean data, String msg) {
                        if (page == 0) {
                            rv.finishRefresh();
                        } else {
                            rv.finishLoadMore();
                        }
                        // A null body or null list still stops the spinner, but it changes neither
                        // the rows nor the paging state. After the first success, for example,
                        // page becomes 1 and offset holds whatever the server sent, and the next
                        // load-more sends both back.
                        if (data != null && data.getList() != null) {
                            if (page == 0) {
                                dataList.clear();
                            }
                            dataList.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                            offset = data.getOffset();
                            pageType = data.getPageType();
                            ++page;
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        if (page == 0) {
                            rv.finishRefresh();
                        } else {
                            rv.finishLoadMore();
                        }
                    }
                })
        );
    }

    private void initRecyclerView() {
        // dataList is passed to the adapter here. loadData later changes the list in place and
        // then calls notifyDataSetChanged.
        dataList = new ArrayList<>();
        adapter = new FunnyGuyAdapter(getActivity(), dataList);
        rv.setAdapter(adapter);
        rv.setRecyclerViewScrollBarShow(false);
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv.addItemDecorationAlt(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
                // 3.5 dp on every side gives a 7 dp gap between neighbouring cells and 3.5 dp at
                // the edges.
                int offset = DisplayUtil.dip2px(getActivity(), 3.5f);
                outRect.set(offset, offset, offset, offset);
                LayoutUtils.flipRect(outRect);
            }
        });
        // throttleFirst passes the first click and drops any others in the next two seconds, so a
        // double tap calls finish only once.
        RxView.clicks(backBtn).throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });

        rv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        rv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before loading makes page 0 in the callbacks, so the response replaces
                // the list instead of being appended.
                offset = 0;
                page = 0;
                pageType = 0;
                loadData();
            }
        });
        rv.resetLoadMore();
    }

    public static FunnyGuyFragment newInstance() {
        FunnyGuyFragment fragment = new FunnyGuyFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_funny_guy, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set in onCreateView, which runs before this method.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

}
