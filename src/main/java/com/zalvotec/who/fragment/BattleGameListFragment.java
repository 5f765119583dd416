/*
 * Shows one of two grids, chosen by the type argument that newInstance stores and onCreate reads:
 * a game list fetched once, or the user's battle records fetched page by page. In list mode the
 * fragment fills a three-column grid and routes each tap by the item's optType. It also forwards
 * the response's bottom button and button list to other listeners, over RxBus and EventBus
 * respectively. In record mode every onResume restarts from page 1, and the recycler's load-more
 * callback appends later pages, with pageIndex as the shared state used to drop stale responses.
 * The fragment stays registered on RxBus from onCreate to onDestroy so a collection event can open
 * the match screen.
 */
package com.zalvotec.who.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.BattleSingleMatchActivity;
import com.zalvotec.who.adapter.BattleGameListAdapter;
import com.zalvotec.who.adapter.BattleGameRecordAdapter;
import com.zalvotec.who.event.BattleBottomButtonEvent;
import com.zalvotec.who.event.BattleEvent;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.event.BattleCollectionEvent;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * setupRecycler creates only one of listAdapter and recordAdapter, chosen by fragmentType, so any
 * code touching an adapter must first check the mode.
 */
public class BattleGameListFragment extends BaseFragment implements WBRecyclerView.OnLoadMoreListener {
    /**
     * Bundle key written by newInstance and read by readArguments.
     */
    private static final String ARG_TYPE = "type";

    public static final int TYPE_LIST = 0;
    public static final int TYPE_RECORD = 1;

    /**
     * Sent with each record request; page 1 replaces the adapter's rows and each later page is
     * appended.
     */
    private static final int PAGE_SIZE = 20; // 默认每页的数据数量

    @BindView(R.id.battle_game_recycler)
    WBRecyclerView mRecyclerView;
    Unbinder unbinder;

    BattleGameListAdapter listAdapter;
    BattleGameRecordAdapter recordAdapter;

    private int fragmentType;
    /**
     * 1-based number of the next record page to request; refreshRecords resets it to 1 and it
     * advances only after a page is accepted.
     */
    private int pageIndex;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the view is built, because setupRecycler picks the adapter from
        // fragmentType.
        readArguments();
        rxBusEnabled = false;
        // Paired with the unregister in onDestroy, so battleCollectionHandler receives events for
        // the fragment's whole lifetime, not only while its view exists.
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.battle_game_fragment_layout, container, false);
        // Assigns mRecyclerView, which setupRecycler uses, so binding has to come first.
        unbinder = ButterKnife.bind(this, view);
        setupRecycler();
        initData();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads records from page 1; in list mode refreshRecords does nothing.
        refreshRecords();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind throws IllegalStateException once its bindings are cleared; the
        // catch keeps that from breaking view teardown.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void refreshRecords() {
        if (fragmentType == TYPE_RECORD) {
            // Counts the rows before clearing so the removal notice covers them all; e.g. 20 shown
            // rows give a removal of positions 0 through 19.
            if (recordAdapter.getData() != null) {
                int delta = recordAdapter.getData().size();
                if (delta > 0) {
                    recordAdapter.getData().clear();
                    recordAdapter.notifyItemRangeRemoved(0, delta);
                }
            }
            // Ends any pending load-more state before the fresh page-1 request.
            mRecyclerView.finishLoadMore();

            pageIndex = 1;
            loadRecords(pageIndex, PAGE_SIZE);
        }
    }

    private void initData() {
        // Record mode loads from onResume instead, so only list mode loads here.
        if (fragmentType == TYPE_LIST) {
            loadGameList();
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, fragmentType keeps its default 0, which is TYPE_LIST.
            if (args.containsKey(ARG_TYPE)) {
                fragmentType = args.getInt(ARG_TYPE);
            }
        }
    }

    private void setupRecycler() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Load-more callbacks arrive in onLoadMore, which ignores them outside record mode.
        mRecyclerView.setLoadMoreListener(this);
      switch (fragmentType) {
            case TYPE_LIST: {
                listAdapter = new BattleGameListAdapter(getActivity());
                mRecyclerView.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object data, int position) {
                        // With no network a tap only shows a toast and opens nothing.
                        if(NetworkUtils.isNetworkAvailable((getContext()))){
                            BattleGameBean.GameList list = (BattleGameBean.GameList) data;
                            switch (list.optType) {
                                // Integer.parseInt throws unless gameInfo.gameType holds a decimal
                                // integer; the tapped item then travels to
                                // BattleSingleMatchActivity as a Serializable extra under
                                // battle_game_info.
                                case 0:
                                    //系统对战游戏入口
                                    SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "gameCenter", "", Integer.parseInt(list.gameInfo.gameType), position);
                                    Intent intent = new Intent(getActivity(), BattleSingleMatchActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("battle_game_info", list);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    break;

                                // A null or empty optUrl makes the tap do nothing, and no
                                // analytics event is sent for this type.
                                case 1:
                                    // 跳转到卡片配置的链接
                                    if(!TextUtils.isEmpty(list.optUrl)){
                                        WBRouter.navigateVia(getActivity(), list.optUrl, CoreRouterImpl.getInstance());
                                    }

                                    break;

                                // The analytics call sits inside the URL check, so an item without
                                // optUrl records no click.
                                case 2:
                                    // 统计点击后跳转到卡片配置的链接
                                    if(!TextUtils.isEmpty(list.optUrl)){
                                        SensorsAnalyticsUitl.gameCardClick(getActivity(), "gameCenter", "", 0, position,list.title);
                                        WBRouter.navigateVia(getActivity(), list.optUrl, CoreRouterImpl.getInstance());
                                    }
                                    break;

                                // Any other optType value is ignored.
                                default:
                                    break;
                            }

                        }else{
                            showToast(getString(R.string.network_error));
                        }
                    }
                });

                break;
            }
            case TYPE_RECORD: {
                // No item click listener is set for record rows.
                recordAdapter = new BattleGameRecordAdapter(getActivity());
                mRecyclerView.setAdapter(recordAdapter);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if (fragmentType == TYPE_RECORD) {
            // pageIndex already points at the page after the last accepted one.
            loadRecords(pageIndex, PAGE_SIZE);
        }
    }

    private void loadGameList() {
        // Each of the three outcome callbacks dismisses this tip.
        TipsDialog.getInstance().showTips(getActivity(), null);
        compositeSubscription.add(AppApiServiceProvider.getApiService().getMiniGameListByPosition(0)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean>() {
                    @Override
                    protected void onSuccess(BattleGameBean data, String msg) {
                        TipsDialog.getInstance().dismissTips();
                        if (data != null) {
                            List<BattleGameBean.GameList> list = data.gameList;
                            if (list != null) {
                                // A null gameList leaves the adapter's current rows in place.
                                listAdapter.setData(list);
                            }

                            if(data.bottomButton != null) {
                             // The bottom button goes over RxBus while the button list goes over
                             // EventBus, so each listener must subscribe on the matching bus.
                             RxBus.get().post(new BattleBottomButtonEvent(data.bottomButton));
                            }

                            BattleEvent battleEvent = new BattleEvent();

                            List<BattleGameBean.ButtonModel> buttonModels = data.buttons;
                            // Posted only when buttons is non-null; an empty list is still posted.
                            if (buttonModels != null) {
                                battleEvent.setButtonModels(buttonModels);
                                EventBus.getDefault().post(battleEvent);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorNo, String errorMsg, BattleGameBean data) {
                        TipsDialog.getInstance().dismissTips();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        TipsDialog.getInstance().dismissTips();
                    }

                }));
    }

    private void loadRecords(int pageIndex, int pageSize) {
        // Captures the page this request is for, since the pageIndex field may change before the
        // response arrives.
        final int requestedPage = pageIndex;
        compositeSubscription.add(AppApiServiceProvider.getApiService().getUserTwoFightLog(pageIndex, pageSize)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean>() {
                    @Override
                    protected void onSuccess(BattleGameBean data, String msg) {
                        // Drops responses for any page other than the current one. For example,
                        // two load-more calls both ask for page 2; the first response advances
                        // pageIndex to 3, and the second returns here without adding duplicate
                        // rows.
                        if (requestedPage != BattleGameListFragment.this.pageIndex) {
                            return;
                        }
                        // A null response or fight_user list leaves pageIndex unchanged, so the
                        // next load-more asks for the same page again.
                        if (data != null && data.fight_user != null) {
                            // Page 1 replaces all rows and shows or hides the empty view depending
                            // on whether any rows came back.
                            if (BattleGameListFragment.this.pageIndex  == 1) {
                                recordAdapter.setData(data.fight_user);
                                 if(data.fight_user.size() == 0){
                                     getEmptyViewManager().show(6);
                                 }else{
                                     getEmptyViewManager().hide();
                                 }
                            } else {
                                int size = data.fight_user.size();
                                if (size > 0) {
                                    mRecyclerView.finishLoadMore();
                                    recordAdapter.addData(data.fight_user);
                                } else {
                                    mRecyclerView.finishLoadMore();
                                    return;
                                }
                            }

                            // Reached for page 1, empty or not, and for non-empty later pages;
                            // e.g. an accepted page 1 moves pageIndex from 1 to 2.
                            BattleGameListFragment.this.pageIndex++;
                        }
                    }

                    @Override
                    protected void onFail(int errorNo, String errorMsg, BattleGameBean data) {
                        // Failures end the load-more state but keep pageIndex, so a later
                        // load-more retries the same page.
                        mRecyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onException(Throwable e) {
                        mRecyclerView.finishLoadMore();
                    }
                }));
    }

    /**
     * Pass TYPE_LIST or TYPE_RECORD; any other value creates no adapter and loads nothing.
     */
    public static BattleGameListFragment newInstance(int type) {
        BattleGameListFragment fragment = new BattleGameListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void battleCollectionHandler(BattleCollectionEvent event) {
        // Reacts only in list mode and only when battleType is 2.
        if (fragmentType == TYPE_LIST && event.battleType == 2) {
            if (event.gameConfig != null && event.gameConfig.gameInfo != null) {
                // Copies six fields of the event's game config into a GameList so
                // BattleSingleMatchActivity gets the same extra key and type as a tapped optType 0
                // card; fields not copied keep their defaults.
                BattleGameBean.GameList list = new BattleGameBean.GameList();
                list.organizeTeamTimeOut = event.gameConfig.organizeTeamTimeOut;
                list.gameInfo = event.gameConfig.gameInfo;
                list.gameIndex = event.gameConfig.gameIndex;
                list.image = event.gameConfig.image;
                list.teamType = event.gameConfig.teamType;
                list.title = event.gameConfig.title;

                Intent intent = new Intent(getActivity(), BattleSingleMatchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("battle_game_info", list);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

}
