/*
 * Shows one of three lists of lottery entries, chosen by the type argument, in a pull-to-refresh
 * list. initViews reads the type, sets up the adapter and the refresh listener, and makes the
 * first getCaicaiList request. getCaicaiList fetches JSON, flattens the groups into one list for
 * the adapter, and shows or hides the empty state that belongs to the type. Tapping an entry opens
 * its detail screen. A long press on an unfinished entry hosted by the current user offers a
 * dialog whose confirm button sends the dismiss request; if that succeeds, a post on the
 * "get_caicai_lsit" bus tag fetches the list again.
 */
package com.zalvotec.who.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.zalvotec.bean.CaiCai;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.ResultCallback;
import com.zalvotec.sdk.http.exception.ApiException;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.LotteryDetailActivity;
import com.zalvotec.who.adapter.CaiCaiRefreshRecyclerAdapter;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaicaiFragment extends BaseFragment implements BaseAdapter.OnItemClickListener<CaiCai.Lotter>, BaseAdapter.OnItemLongClickListener<CaiCai.Lotter> {
    /**
     * List kind, one of TYPE_FIRST, TYPE_SECOND or TYPE_THIRD. It is set from the arguments in
     * initViews and sent to getLotteryList as a string, so 2 becomes "2".
     */
    private int type;
    public static final String ARG_CAICAI_TYPE = "caicai_type";
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;
    @BindView(R.id.caicai_recyclerView)
    RefreshRecyclerView refreshRecyclerView;
    @BindView(R.id.ll_list_null)
    LinearLayout llListNull;
    @BindView(R.id.tv_list_null_1)
    TextView tvListNull1;
    @BindView(R.id.tv_list_null_2)
    TextView tvListNull2;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    private List<CaiCai> caiCaiList;
    private CaiCaiRefreshRecyclerAdapter adapter;
    private Unbinder unbinder;
    private View rootView;
    /**
     * One Gson instance is reused for every list parse.
     */
    private Gson gson2 = new Gson();
    private List<CaiCai.Lotter> lotteryList = new ArrayList<>();

    /**
     * Sends the dismiss request for one lottery. The reply must be a JSON object with "answer" and
     * "desc". A missing key throws JSONException, which is only logged, so in that case there is
     * neither a toast nor a reload.
     */
    private void submitLotteryRequest(String lotteryId) {
        compositeSubscription.add(AppApiServiceProvider.getApiService().dismissLottery(lotteryId).compose(RxUtil.ioToMainTransformer()).subscribe(new ResultCallback<String>() {
            @Override
            protected void onData(String result) {
                String answer, desc;

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    answer = jsonObject.getString("answer");
                    desc = jsonObject.getString("desc");
                    showToast(desc);
                    if (answer.equals("success")) {
                        // Posting under the tag that getCaicaiList subscribes to starts a reload.
                        // The request uses the fragment's own type, not this Integer 0.
                        RxBus.get().post("get_caicai_lsit", new Integer(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onApiError(ApiException e) {
                // Any API error shows one fixed message and does not reload.
                showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2087));
            }
        }));

    }

    /**
     * Merges the groups into one flat list in group order. Only the first entry of each group gets
     * the group name in its type field, so a group "A" with three entries gives three items and
     * just the first carries "A". Every group must hold at least one entry, because get(0) is read
     * with no check. The parsed objects themselves are changed.
     */
    private List<CaiCai.Lotter> flattenLotteryList(List<CaiCai> caiCaiList) {
        List<CaiCai.Lotter> list = new ArrayList<>();
        for (int i = 0; i < caiCaiList.size(); i++) {
            String type = caiCaiList.get(i).name;
            caiCaiList.get(i).lotteryList.get(0).type = type;
            list.addAll(caiCaiList.get(i).lotteryList);
        }
        return list;
    }

    /**
     * The type is stored in the arguments Bundle, which the framework restores when it recreates
     * the fragment, so initViews can read it back.
     */
    public static CaicaiFragment newInstance(int type) {
        CaicaiFragment fragment = new CaicaiFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAICAI_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reloads page 1 for this.type and ignores the Integer it receives. On success the parsed
     * groups replace caiCaiList and lotteryList, the adapter gets the new list and the refresh
     * spinner stops. On an API error only the spinner stops and the old rows stay.
     */
    @Subscribe(tags = {@Tag("get_caicai_lsit")})
    public void getCaicaiList(Integer type) {
        compositeSubscription.add(
                AppApiServiceProvider.getApiService().getLotteryList("" + this.type, 1).compose(RxUtil.ioToMainTransformer()).subscribe(new ResultCallback<String>() {
                    @Override
                    protected void onData(String data) {
                        caiCaiList = gson2.fromJson(data, new TypeToken<List<CaiCai>>() {
                        }.getType());
                        lotteryList = flattenLotteryList(caiCaiList);
                        adapter.setData(lotteryList);
                        refreshRecyclerView.finishRefresh();

                        // The empty state depends on the fragment's list type, not on the event payload
                        int listType = CaicaiFragment.this.type;
                        if (lotteryList == null || lotteryList.size() == 0) {
                            // TYPE_THIRD uses the llListNull layout, while the other two types use
                            // emptyView with their own messages. The non-empty branch hides both,
                            // whichever one was shown.
                            if (listType == TYPE_THIRD) {
                                llListNull.setVisibility(View.VISIBLE);
                            } else if (listType == TYPE_FIRST) {
                                emptyView.show();
                                emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2339));
                            } else if (listType == TYPE_SECOND) {
                                emptyView.show();
                                emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2340));
                            }
                        } else {
                            llListNull.setVisibility(View.GONE);
                            emptyView.hide();
                        }
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        refreshRecyclerView.finishRefresh();
                    }
                }));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initViews runs only on the first call. Later calls return the
        // same rootView without inflating again, but bind it again.
        if (rootView == null) {
            // Without a parent, the root's layout_ attributes are not resolved against the
            // container.
            rootView = inflater.inflate(getLayoutResId(), null, false);
            initViews(rootView);
        } else {
            // onDestroyView unbinds and nulls the view fields when the view is torn down, so a
            // reused rootView must be bound again or those fields stay null.
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An Unbinder throws IllegalStateException on a second unbind. That exception and any
        // other are caught here and logged.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 1 (TYPE_SECOND). With no arguments at all, type keeps its
            // default of 0.
            type = bundle.getInt(ARG_CAICAI_TYPE, 1);
        }
        adapter = new CaiCaiRefreshRecyclerAdapter(getActivity());
        refreshRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        refreshRecyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the same request. There is no paging here.
                getCaicaiList(type);
            }
        });

        getCaicaiList(type);
    }


    protected int getLayoutResId() {
        return R.layout.caicai_fragment_layout;
    }


    @Override
    public void onItemClick(View view, CaiCai.Lotter lottery, int position) {
        Intent intent = new Intent(getActivity(), LotteryDetailActivity.class);
        intent.putExtra("lotteryId", lottery.lottery_id);
        if (!TextUtils.isEmpty(lottery.topic_url)) {
            intent.putExtra("lotteryImage", lottery.topic_url);
        }
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, final CaiCai.Lotter lottery, int position) {
        // Only the host of an unfinished lottery, whose host_uid matches the stored user id, gets
        // the dialog; other long presses do nothing. The dialog has only a confirm button, which
        // sends the dismiss request.
        if (lottery.host_uid.equals(UserInfoSPManager.getInstance().getUserId()) && !lottery.finished()) {
            new AlertDialog.Builder(getActivity())
                    .setPositiveButton(WBContext.getAppContext().getString(R.string.app_str_auto_2341), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitLotteryRequest(lottery.lottery_id);
                        }
                    }).create().show();
        }
    }




}
