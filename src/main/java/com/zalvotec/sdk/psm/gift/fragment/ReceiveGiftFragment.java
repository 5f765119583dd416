/*
 * Shows the gifts a user has received: a four-column gift grid in a header and, below it, a paged
 * list of receive records. onCreate reads the user id from the arguments. onViewCreated builds the
 * header and adapters, then loads the gift grid and, only when that id matches the id stored in
 * UserInfoSPManager, the first page of records. Further pages load on scroll-to-end, using the id
 * of the last loaded record as a cursor, until a page comes back without exactly 15 records.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.gift.adapter.ReceiveGiftRecordAdapter;
import com.zalvotec.sdk.psm.gift.adapter2.GiftDetailAdapter;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailBean;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailRecords;
import com.zalvotec.sdk.psm.gift.service.GiftApiServiceProvider;
import com.zalvotec.sdk.psm.hybrid.WebViewArgumentsManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.widget.WBRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReceiveGiftFragment extends BaseFragment {
    private static final String ARG_UID = "uid";
    private static final String ARG_PARAM2 = "param2";
    private String userId;
    private String secondaryParam;
    @BindView(4251)
    public WBRecyclerView wbRecyclerView;
    /**
     * Records requested per page; the full-page check in loadGiftRecords compares against the
     * literal 15, so both must change together.
     */
    private int pageSize = 15;
    private ReceiveGiftRecordAdapter recordAdapter;
    /**
     * Cursor passed to the records request: 0 for the first page, then the id of the last record
     * received.
     */
    private int lastRecordId = 0;
    private GiftDetailRecords giftRecords;
    /**
     * Cleared when a response holds other than exactly 15 records, after which load-more requests
     * only stop the indicator.
     */
    private boolean hasMoreRecords = true;
    /**
     * These three views live in the header that setupRecyclerView inflates, and they are null
     * before it runs.
     */
    RelativeLayout headerLayout;
    TextView ticketCountView;
    RecyclerView detailRecyclerView;

    public ReceiveGiftFragment() {
    }

    /**
     * Builds a fresh 4-column grid adapter in the header and fills it from the user-gift request;
     * on fail or exception nothing changes, so the grid stays empty.
     */
    private void loadGiftList() {
        final GiftDetailAdapter adapter = new GiftDetailAdapter(this.getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4);
        this.detailRecyclerView.setLayoutManager(layoutManager);
        this.detailRecyclerView.setAdapter(adapter);
        this.compositeSubscription.add(GiftApiServiceProvider.getGiftApiService().getUserGiftList(this.userId, 5).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GiftDetailBean>() {
            @Override
            protected void onFail(int code, String msg, GiftDetailBean data) {
            }

            @Override
            protected void onSuccess(GiftDetailBean data, String msg) {
                // Hides the empty view only when the list has entries; null data, a null list or
                // an empty list all show it instead.
                if (data != null && data.giftList != null && data.giftList.size() > 0) {
                    ReceiveGiftFragment.this.getEmptyViewManager().hide();
                    adapter.setData(data.giftList);
                } else {
                    ReceiveGiftFragment.this.getEmptyViewManager().show(8);
                }

            }

            @Override
            protected void onException(Throwable throwable) {
            }
        }));
    }

    /**
     * page is the cursor, not a page number: 0 replaces the adapter data, and any other value
     * appends only while the list is loading more. E.g. a first load with 0 whose last record has
     * id 87 sets lastRecordId to 87, and the next load-more sends 87 and appends.
     */
    private void loadGiftRecords(final int page) {
        this.compositeSubscription.add(GiftApiServiceProvider.getGiftApiService().getRecvGiftRecords(this.userId, this.pageSize, page).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<GiftDetailRecords>() {
            @Override
            protected void onFail(int code, String msg, GiftDetailRecords data) {
                // On failure the cursor and the data stay unchanged; only the load-more indicator
                // is stopped.
                if (ReceiveGiftFragment.this.wbRecyclerView.isLoadingMore()) {
                    ReceiveGiftFragment.this.wbRecyclerView.finishLoadMore();
                }
            }

            @Override
            protected void onSuccess(GiftDetailRecords data, String msg) {
                ReceiveGiftFragment.this.giftRecords = data;
                if (page == 0) {
                    ReceiveGiftFragment.this.recordAdapter.setData(ReceiveGiftFragment.this.giftRecords.getGiftRecordList());
                } else if (ReceiveGiftFragment.this.wbRecyclerView.isLoadingMore()) {
                    ReceiveGiftFragment.this.recordAdapter.addData(ReceiveGiftFragment.this.giftRecords.getGiftRecordList());
                    ReceiveGiftFragment.this.wbRecyclerView.finishLoadMore();
                }

                // The id of the last record is the cursor for the next page.
                List<GiftDetailRecords.GiftRecordListBean> recordList = ReceiveGiftFragment.this.giftRecords.getGiftRecordList();
                if (recordList != null && !recordList.isEmpty()) {
                    ReceiveGiftFragment.this.lastRecordId = recordList.get(recordList.size() - 1).getId();
                }
                // The count text is set even when the value is -1, and the header is then hidden
                // (8 is View.GONE, 0 is View.VISIBLE).
                ReceiveGiftFragment.this.ticketCountView.setText(data.getWanTicket() + "玩票");
                if (ReceiveGiftFragment.this.giftRecords.getWanTicket() == -1) {
                    ReceiveGiftFragment.this.headerLayout.setVisibility(8);
                } else {
                    ReceiveGiftFragment.this.headerLayout.setVisibility(0);
                }

                // A full page of 15 means more may exist; e.g. 15 records keeps paging on, while 9
                // records ends it.
                ReceiveGiftFragment.this.hasMoreRecords = ReceiveGiftFragment.this.giftRecords != null && ReceiveGiftFragment.this.giftRecords.getGiftRecordList() != null && ReceiveGiftFragment.this.giftRecords.getGiftRecordList().size() == 15;
            }

            @Override
            protected void onException(Throwable throwable) {
                if (ReceiveGiftFragment.this.wbRecyclerView.isLoadingMore()) {
                    ReceiveGiftFragment.this.wbRecyclerView.finishLoadMore();
                }
            }
        }));
    }

    /**
     * Must run after ButterKnife has bound wbRecyclerView. It takes the grid, the header row and
     * the ticket count view from the inflated header, which the record adapter shows above the
     * records.
     */
    private void setupRecyclerView() {
        this.recordAdapter = new ReceiveGiftRecordAdapter(this.getContext());
        View headerView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_gift_detail_header, this.wbRecyclerView, false);
        this.detailRecyclerView = (RecyclerView)headerView.findViewById(R.id.detail);
        this.headerLayout = (RelativeLayout)headerView.findViewById(R.id.header);
        this.ticketCountView = (TextView)headerView.findViewById(R.id.count_tiket);
        this.recordAdapter.addHeaderView(headerView);
        // When the viewed id differs from AppInfoSPManager's user id, the ticket header and the
        // detail text are hidden.
        if (!TextUtils.equals(this.userId, AppInfoSPManager.getInstance().getUserId())) {
            TextView textDetail = (TextView)headerView.findViewById(R.id.text_detail);
            this.headerLayout.setVisibility(8);
            textDetail.setVisibility(8);
        }

        this.wbRecyclerView.setAdapter(this.recordAdapter);
        this.wbRecyclerView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only the user stored in UserInfoSPManager pages records, and only while
                // hasMoreRecords holds; otherwise the indicator is stopped at once.
                if (TextUtils.equals(ReceiveGiftFragment.this.userId, UserInfoSPManager.getInstance().getUserId()) && ReceiveGiftFragment.this.hasMoreRecords) {
                    ReceiveGiftFragment.this.loadGiftRecords(ReceiveGiftFragment.this.lastRecordId);
                } else {
                    ReceiveGiftFragment.this.wbRecyclerView.finishLoadMore();
                }

            }
        });
        this.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With a shop URL configured, position 0 is stored in WebViewArgumentsManager
                // before navigating to it; without one, the trade record page opens with tradeType
                // 0.
                if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())) {
                    Map<String, Object> params = new HashMap<>();
                    params.put(ConfigConstant.CURRENT_POSITION_KEY, 0);
                    WebViewArgumentsManager.getInstance().setParams(params);
                    WBRouter.navigate(ReceiveGiftFragment.this.getActivity(), UserInfoSPManager.getInstance().getShopOptUrl());
                } else {
                    WBRouter.navigate(ReceiveGiftFragment.this.getActivity(), URIProtocol.TRADE_RECORD + "?tradeType=" + 0);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * param1 becomes the viewed user id under the key uid; param2 is stored under param2 and read
     * into secondaryParam.
     */
    public static ReceiveGiftFragment newInstance(String param1, String param2) {
        ReceiveGiftFragment fragment = new ReceiveGiftFragment();
        Bundle args = new Bundle();
        args.putString("uid", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.userId = this.getArguments().getString("uid");
            this.secondaryParam = this.getArguments().getString("param2");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_gift, container, false);
        // Binds wbRecyclerView, which setupRecyclerView needs in onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup must come before both loads, because their callbacks write to the adapter and
        // header views it creates.
        this.setupRecyclerView();
        this.loadGiftList();
        if (TextUtils.equals(this.userId, UserInfoSPManager.getInstance().getUserId())) {
            this.loadGiftRecords(this.lastRecordId);
        }

    }
}
