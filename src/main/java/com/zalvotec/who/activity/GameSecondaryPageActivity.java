/*
 * A game-center screen that first resolves which center to show from the routed extras, then
 * builds a 120-column multi-type grid and loads the center's list. It concatenates a cached copy
 * with a network request, so the cached list renders first and the network result clears and
 * rebuilds it. buildItems flattens the server's sections into the shared items list, copies header
 * images onto type 2 and 8 entries, and may start a recommended-user request. Mission-count
 * requests then write red-dot counts into the beans in place. The items list backs the adapter,
 * span lookup and click handling, while loadResult and loading decide when the empty view shows
 * and when onResume reloads.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.bean.GameCenterList;
import com.zalvotec.bean.SecondHomePageMission;
import com.zalvotec.bean.SecondHomeRecommentUser;
import com.zalvotec.common.util.GameUtils;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.cache.CacheManager;
import com.zalvotec.sdk.core.storage.cache.RxCache;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.psm.common.util.ChannelUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.viewbinder.GameSecondGameEnterViewBinder;
import com.zalvotec.who.adapter.viewbinder.GameSecondGameFriendPlayViewBinder;
import com.zalvotec.who.adapter.viewbinder.GameSecondHeaderViewBinder;
import com.zalvotec.who.adapter.viewbinder.GameSecondInviteViewBinder;
import com.zalvotec.who.adapter.viewbinder.GameSecondOperationViewBinder;
import com.zalvotec.who.recycler.GameCenterItemDecoration;
import com.zalvotec.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Route(path = "/gamecenter/gameCenter")
public class GameSecondaryPageActivity extends BaseActivity {

    @BindView(R.id.recycle_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.help)
    ImageView help;

    /**
     * Set once the back button's top margin has been moved below the status bar on a notched
     * screen, so later applyHeaderIcons calls skip that step; the help button has no such flag and
     * is re-set on every call.
     */
    private boolean mMarginAdjusted = false;

    /**
     * Set by the generated injector from the "gameCenterType" extra; when it is not positive,
     * handleIntent falls back to type or to the game_center_type extra.
     */
    @Autowired(name = "gameCenterType")
    int gameCenterType;
    @Autowired(name = "type")
    int type;
    /**
     * Extra key read by handleIntent only when neither routed int is positive; it defaults to 1004
     * when missing.
     */
    public static final String GAME_CENTER_TYPE_KEY = "game_center_type";


    public static final String GAME_CENTER_LIST_PATH = "/v3/game/getGameCenterList";
    /**
     * Positional format for the cache key suffix: uid "42" and center type 7 give
     * "/v3/game/getGameCenterList" followed by "uid=42&gameCenterType=7", so each user and center
     * gets its own cached list.
     */
    public static final String GAME_CENTER_QUERY_FORMAT = "uid=%1$s&gameCenterType=%2$d";

    /**
     * The one list that the adapter, the span lookup and the click listener index into; buildItems
     * clears and refills it, and loadRecommendUsers appends or replaces its last entry.
     */
    List<Object> items;
    MultiTypeAdapter adapter;
    /**
     * The grid is 120 columns wide so item widths can be fractions of a row: a type 4 entry takes
     * 60, and type 3 entries split the row equally, e.g. 3 of them get 40 each.
     */
    int spanCount = 120;
    RxCache rxCache;
    /**
     * The last type 1 entry seen by buildItems; it is not reset between loads, so its image, help
     * and back can still be copied into type 2 or 8 entries of a later load.
     */
    GameCenterList.DataBean.ListBean headerBean;
    /**
     * Page number sent with every recommended-user request; nothing in this class changes it from
     * 1.
     */
    int recommendPage = 1;

    // 列表条目类型
    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;
    public static final int ITEM_TYPE_6 = 6;
    public static final int ITEM_TYPE_7 = 7;
    public static final int ITEM_TYPE_8 = 8;
    /**
     * Once 1, it stays 1 for the activity's life, so later empty results or failures leave the
     * shown list in place instead of showing the empty view.
     */
    private int loadResult = 0;//加载结果 0什么都没有 1有数据
    /**
     * True from creation until the first load callback finishes; onResume reloads only when it is
     * false, which keeps the first onResume from starting a second load.
     */
    private boolean loading = true;

    @Override
    protected void configTheme() {
        ThemeUtil.setDefaultLightStatusBar(this);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_secondary_page);
        ButterKnife.bind(this);
        // Injection must happen before handleIntent reads gameCenterType and type.
        ARouter.getInstance().inject(this);
        configTheme();
        loading = true;


        // Must be set before loadGameCenterData builds the cache observable from it.
        rxCache = CacheManager.getRxCacheInstance();

        // Runs before setupRecyclerView because the game-entry binder is given the resolved
        // gameCenterType there.
        handleIntent();

        setupRecyclerView();
        loadGameCenterData();
    }

    private void loadGameCenterData() {
        String GAME_CACHE_KEY = GAME_CENTER_LIST_PATH + String.format(GAME_CENTER_QUERY_FORMAT, UserInfoSPManager.getInstance().getUserId(), gameCenterType);

        // Reads the stored HttpResult under the per-user key; the error handler and the map pass
        // values through unchanged.
        Observable<HttpResult<GameCenterList>> cache = rxCache.<HttpResult<GameCenterList>>load(new TypeToken<HttpResult<GameCenterList>>() {
        }.getType(), GAME_CACHE_KEY)
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends HttpResult<GameCenterList>>>() {

                    @Override
                    public Observable<? extends HttpResult<GameCenterList>> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .map(new Func1<HttpResult<GameCenterList>, HttpResult<GameCenterList>>() {
                    @Override
                    public HttpResult<GameCenterList> call(HttpResult<GameCenterList> homePagerBeanHttpResult) {
                        return homePagerBeanHttpResult;
                    }
                });

        // The second argument is the stored game type for this center, which is reset after a
        // successful response.
        Observable<HttpResult<GameCenterList>> netWorkData = AppApiServiceProvider.getApiService().getGameCenterList(gameCenterType, UserInfoSPManager.getInstance().getGameTypeFor(gameCenterType))
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends HttpResult<GameCenterList>>>() {
                    @Override
                    public Observable<? extends HttpResult<GameCenterList>> call(Throwable throwable) {
                        return Observable.error(throwable);
                    }
                })
                .map(new Func1<HttpResult<GameCenterList>, HttpResult<GameCenterList>>() {
                    @Override
                    public HttpResult<GameCenterList> call(HttpResult<GameCenterList> gameCenterListHttpResult) {
                        // Only a non-null result with code 0 resets the stored game type and is
                        // saved under the cache key on an io thread; the save result is ignored
                        // and other codes are passed on uncached.
                        if (Validator.isNotNull(gameCenterListHttpResult) && gameCenterListHttpResult.getCode() == 0) {
                            UserInfoSPManager.getInstance().resetGameTypeFor(gameCenterType);
                            rxCache.save(GAME_CACHE_KEY, gameCenterListHttpResult).subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean o) {

                                        }
                                    });
                        }
                        return gameCenterListHttpResult;
                    }
                });
        // concat subscribes to the network only after the cache completes, so onSuccess can run
        // twice, first with the cached list and then with the fresh one, each rebuilding items
        // from scratch.
        mCompositeSubscription.add(Observable.concat(cache, netWorkData)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<GameCenterList>() {
                    @Override
                    protected void onSuccess(GameCenterList data, String message) {
                        // An empty result clears loading and shows the empty view when nothing is
                        // listed yet. A null getData() here would throw.
                        if (data == null || data.getData().isEmpty()) {
                            loading = false;
                            // Only when nothing has been shown yet; an empty network result after
                            // a cached list leaves that list on screen.
                            if(loadResult != 1) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2091));
                            }
                            return;
                        }
                        // buildItems must run before the mission-count requests, whose responses
                        // write into beans and redraw rows of the rebuilt list; applyHeaderIcons
                        // relies on the non-empty check above when it reads the first section.
                        loadResult = 1;
                        emptyView.setVisibility(View.GONE);
                        buildItems(data);
                        prefetchMissionCounts(data);
                        applyHeaderIcons(data);
                        loading = false;
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, GameCenterList dataBean) {
                        loading = false;
                        // A failure after a list has been shown changes nothing on screen; loading
                        // is still cleared so the next onResume can retry.
                        if(loadResult != 1) {
                            loadResult = 0;
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2091));
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        loading = false;
                        if(loadResult != 1) {
                            loadResult = 0;
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setMessage(WBContext.getAppContext().getString(R.string.app_str_auto_2091));
                        }
                    }
                }));
    }

    /**
     * Walks every entry of every section: a type 8 entry requests one count per operation position
     * that has a getMissionCount, and a type 3 entry requests its own. Each request uses the
     * bean's keyPath as the URL and its param converted by toParamMap, and each response updates
     * only its own bean.
     */
    private void prefetchMissionCounts(GameCenterList gameCenterList) {
        for (GameCenterList.DataBean dataBean : gameCenterList.getData()) {
            for (GameCenterList.DataBean.ListBean listBean : dataBean.getList()) {
                if (listBean.getType() == ITEM_TYPE_8) {
                    if (listBean.getOperationPosition() != null && !listBean.getOperationPosition().isEmpty()) {
                        for (GameCenterList.DataBean.ListBean.OperationPosition operationPosition : listBean.getOperationPosition()) {
                            if (operationPosition.getGetMissionCount() != null) {
                                requestMissionCount(operationPosition.getGetMissionCount(), operationPosition.getGetMissionCount().getKeyPath(), toParamMap(operationPosition.getGetMissionCount().param));
                            }
                        }
                    }
                }
                if (listBean.getType() == ITEM_TYPE_3 && listBean.getGetMissionCount() != null) {
                    requestMissionCount(listBean.getGetMissionCount(), listBean.getGetMissionCount().getKeyPath(), toParamMap(listBean.getGetMissionCount().param));
                }
            }
        }
    }

    /**
     * Must run before loadGameCenterData, since the load callbacks fill items and notify the
     * adapter created here.
     */
    private void setupRecyclerView() {
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter();

        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, spanCount);
        // Delegates to getSpanSize, which reads items at layout time, so widths follow whatever
        // the list holds when rows are laid out.
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return GameSecondaryPageActivity.this.getSpanSize(i);
            }
        };


        // Kept in a field because its refresh callback is wired at the end of this method.
        friendPlayBinder =  new GameSecondGameFriendPlayViewBinder();
        GameSecondGameEnterViewBinder enterViewBinder = new GameSecondGameEnterViewBinder();
        enterViewBinder.setGameCenterType(gameCenterType);



        mLayoutManager.setSpanSizeLookup(spanSizeLookup);
        // Recommended-user entries all use the friend-play binder, while ListBean entries are sent
        // to one of four binders by the ClassLinker below.
        adapter.register(SecondHomeRecommentUser.class, friendPlayBinder);
        adapter.register(GameCenterList.DataBean.ListBean.class)
                .to(new GameSecondHeaderViewBinder(mCompositeSubscription),//1、2、8
                        new GameSecondOperationViewBinder(),//3
                        enterViewBinder,//4、5
                        new GameSecondInviteViewBinder()//6
                ).withClassLinker(new ClassLinker<GameCenterList.DataBean.ListBean>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<GameCenterList.DataBean.ListBean, ?>> index(int i, @NonNull GameCenterList.DataBean.ListBean listBean) {
                // Types 1, 2 and 8 map to the header binder, 3 to the operation binder, 4 and 5 to
                // the game-entry binder and 6 to the invite binder; any other type returns null.
                switch (listBean.getType()) {
                    case ITEM_TYPE_1:
                    case ITEM_TYPE_2:
                    case ITEM_TYPE_8: {
                        return GameSecondHeaderViewBinder.class;
                    }
                    case ITEM_TYPE_3: {
                        return GameSecondOperationViewBinder.class;
                    }
                    case ITEM_TYPE_4:
                    case ITEM_TYPE_5: {
                        return GameSecondGameEnterViewBinder.class;
                    }
                    case ITEM_TYPE_6: {
                        return GameSecondInviteViewBinder.class;
                    }
                }
                return null;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        // Given the same spanCount as the layout manager.
        recyclerView.addItemDecoration(new GameCenterItemDecoration(spanCount));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {

                // Only type 3 ListBean entries react to clicks; recommended-user rows and other
                // types do nothing here.
                if(items.get(position) instanceof GameCenterList.DataBean.ListBean) {
                    GameCenterList.DataBean.ListBean checkItem = (GameCenterList.DataBean.ListBean)items.get(position);
                    if (checkItem.getType() == 3) {
                        if (checkItem.getGetMissionCount() != null) {
                            // The request is sent to the remove-red-dot keyPath with its params,
                            // but the response is written into the getMissionCount bean, so the
                            // row's red dot shows the count the server returns after the click.
                            requestMissionCount(checkItem.getGetMissionCount(), checkItem.getRemoveRedDot().getKeyPath(), toParamMap(checkItem.getRemoveRedDot().param));
                        }

                        // Only the "discuss" button also records a square-topic entry event.
                        if(!TextUtils.isEmpty(checkItem.getButtonName()) && TextUtils.equals(checkItem.getButtonName(), "discuss")) {
                            SensorsAnalyticsUitl.enterSquareTopic(getBaseContext(),"topic", "topic_new", "", "gc_wolf");
                        }

                        // Builds the tracking URI: page=secondhomepage, plus gamecentertype when
                        // getMissionCount params hold gameType, e.g. {"gameType":3} adds
                        // gamecentertype=3; a JSON parse error only drops that extra parameter.
                        Map<String, String> params = new HashMap<>();
                        params.put("page", "secondhomepage");
                        if(checkItem.getGetMissionCount() != null && checkItem.getGetMissionCount().param != null){
                            JSONObject paramJson = null;
                            try {
                                paramJson = new JSONObject(checkItem.getGetMissionCount().param.toString());
                                if(paramJson.has("gameType")){
                                    params.put("gamecentertype",String.valueOf(paramJson.getString("gameType")));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String uri = URIParserUtil.appendParams(checkItem.getOption(), params);
                        GameStartBuryPoint.handleGameUri(GameSecondaryPageActivity.this, uri);

                        // Navigation uses the unmodified option; the parameters added above go
                        // only to GameStartBuryPoint.
                        WBRouter.navigateVia(GameSecondaryPageActivity.this, checkItem.getOption(), CoreRouterImpl.getInstance());
                        SensorsAnalyticsUitl.clickButtonOnPage(GameSecondaryPageActivity.this,checkItem.getButtonName(), checkItem.getPageName());

                    }
                }

            }
        });

        // A refresh tap requests recommended users again, and the result replaces the trailing
        // recommended-user entry.
        friendPlayBinder.setOnRefreshClick(new GameSecondGameFriendPlayViewBinder.OnRefreshClick() {
            @Override
            public void onRefresh() {
                loadRecommendUsers();
            }
        });
    }


    /**
     * 绑定返回按钮和问号按钮点击
     *
     * @param item
     */
    private void bindHeaderClicks(GameCenterList.DataBean.ListBean item) {
        // throttleFirst passes the first tap and drops any others within 500 ms; a tap navigates
        // only when the item has a non-empty back option, otherwise it does nothing.
        RxView.clicks(back)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (item.getBack() != null && !TextUtils.isEmpty(item.getBack().getOption())) {
                            WBRouter.navigateVia(GameSecondaryPageActivity.this, item.getBack().getOption(), CoreRouterImpl.getInstance());
                        }
                    }
                });
        RxView.clicks(help)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (item.getHelp() != null && !TextUtils.isEmpty(item.getHelp().getOption())) {
                            WBRouter.navigateVia(GameSecondaryPageActivity.this, item.getHelp().getOption(), CoreRouterImpl.getInstance());
                        }
                    }
                });
    }

    /**
     * 列表中含有类型2或8的条目时，移除第一个条目
     *
     * @param items
     */
    private void removeLeadingHeader(List<Object> items) {
        // If any ListBean of type 2 or 8 exists anywhere in the list, index 0 is removed whatever
        // its type, e.g. [type 1, type 3, type 8] becomes [type 3, type 8].
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean shouldRemoveHeader = false;
        for (Object object : items) {
            if (object instanceof GameCenterList.DataBean.ListBean) {
                GameCenterList.DataBean.ListBean bean = (GameCenterList.DataBean.ListBean) object;
                if (bean.getType() == ITEM_TYPE_2 || bean.getType() == ITEM_TYPE_8) {
                    shouldRemoveHeader = true;
                    break;
                }
            }
        }
        if (shouldRemoveHeader) {
            items.remove(0);
        }

    }

    /**
     * 构建数据，显示正确的样式
     */
    private void buildItems(GameCenterList centerList) {
        // Each section is judged by its first entry, so every section must hold at least one entry
        // for list.get(0) to succeed.
        items.clear();
        for (GameCenterList.DataBean centerBean : centerList.getData()) {
            List<GameCenterList.DataBean.ListBean> list = centerBean.getList();
            GameCenterList.DataBean.ListBean checkListBean = list.get(0);
            int type = checkListBean.getType();
            // A section whose first entry has type 1 to 6 or 8 is added whole; a type 7 section is
            // never added but starts a recommended-user request when showLbs is 1; any other type
            // is dropped.
            if (type == ITEM_TYPE_4 || type == ITEM_TYPE_5 || type == ITEM_TYPE_2 || type == ITEM_TYPE_8 || type == ITEM_TYPE_3 || type == ITEM_TYPE_6 || type == ITEM_TYPE_1) {
                if (type == ITEM_TYPE_1) {
                    //头部cell
                    headerBean = checkListBean;
                }
                if (type == ITEM_TYPE_2 || type == ITEM_TYPE_8) {
                    // The copy needs a type 1 header from an earlier section of this load or from
                    // a previous load.
                    if (headerBean != null) {
                        checkListBean.setImage(headerBean.getImage());
                        checkListBean.setHelp(headerBean.getHelp());
                        checkListBean.setBack(headerBean.getBack());
                    }
                }
                // Entries after the first are added without checking their types.
                items.addAll(list);
            }
            if (type == ITEM_TYPE_7 && checkListBean.getShowLbs() == 1) {
                loadRecommendUsers();
            }
        }

        // Runs after the whole list is built, because it scans all entries before deciding to drop
        // the first one.
        removeLeadingHeader(items);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }


    /**
     * Counts every type 3 entry in items on each call, then gives type 4 half a row, type 3 an
     * equal share and all other entries, type 5 included, the full row. Integer division can leave
     * columns unused: 7 type 3 entries get 120 / 7 = 17 each, filling 119 of 120.
     */
    private int getSpanSize(int i) {
        int size = 0;
        for (Object object : items) {
            if ((object instanceof GameCenterList.DataBean.ListBean) && ((GameCenterList.DataBean.ListBean) object).getType() == 3) {
                size++;
            }
        }
        if (items.get(i) instanceof GameCenterList.DataBean.ListBean) {
            switch (((GameCenterList.DataBean.ListBean) items.get(i)).getType()) {
                case 4: {
                    return spanCount / 2;
                }
                case 3: {
                    if (size > 0) {
                        return spanCount / size;
                    } else {
                        return spanCount;
                    }
                }
                default: {
                    return spanCount;
                }
            }
        }
        return spanCount;
    }

    private GameSecondGameFriendPlayViewBinder friendPlayBinder;

    /**
     * 应用头图 和 顶部icon
     *
     * @param gameCenterList
     */
    private void applyHeaderIcons(GameCenterList gameCenterList) {
        // Uses the first entry of the first section as the source of the help and back icons; on
        // notched screens each icon's top margin becomes the status bar height plus 8 dp. The
        // icons are only made visible when an icon URL is present and are never hidden here.
        GameCenterList.DataBean.ListBean listBean = gameCenterList.getData().get(0).getList().get(0);
        bindHeaderClicks(listBean);
        if (listBean.getHelp() != null && !TextUtils.isEmpty(listBean.getHelp().getIcon())) {
            if (ThemeUtil.hasNotch(this)) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) help.getLayoutParams();
                params.topMargin = ThemeUtil.getStatusBarHeight() + ViewUtils.dpToPx(this, 8);
                help.setLayoutParams(params);
            }
            help.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(this, listBean.getHelp().getIcon(), help);

        }
        if (listBean.getBack() != null && !TextUtils.isEmpty(listBean.getBack().getIcon())) {

            if (!mMarginAdjusted && ThemeUtil.hasNotch(this)) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) back.getLayoutParams();
                params.topMargin = ThemeUtil.getStatusBarHeight() + ViewUtils.dpToPx(this, 8);
                back.setLayoutParams(params);
                mMarginAdjusted = true;
            }
            back.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(this, listBean.getBack().getIcon(), back);

        }
    }

    /**
     * On success with data, the count and red flag are written into countBean in place, and only
     * positions 0 to 4 are redrawn, so an updated bean further down shows its new count only when
     * its row is bound again. Failures and exceptions are ignored, leaving the bean unchanged.
     */
    public void requestMissionCount(final GameCenterList.DataBean.ListBean.OperationPosition.GetMissionCountBean countBean, String url, HashMap<String, String> params) {
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getSecondHomeMissionByUrl(url, params).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SecondHomePageMission>() {
                    @Override
                    protected void onSuccess(SecondHomePageMission data, String msg) {
                        if (data != null) {
                            countBean.setRedHotCount(data.count);
                            countBean.setRed(data.red);
                        }
                        adapter.setItems(items);
                        adapter.notifyItemRangeChanged(0, 5);//更新红点
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, SecondHomePageMission dataBean) {
                    }

                    @Override
                    protected void onException(Throwable e) {
                    }
                }));
    }


    public void handleIntent() {
        // Precedence is the gameCenterType extra, then the type extra, then the game_center_type
        // extra with default 1004; the enter event is logged once on either path.
        if (gameCenterType > 0) {
            SensorsAnalyticsUitl.enterGameCenter(this, gameCenterType);
            return;
        }
        if(type > 0) {
            gameCenterType = type;
        } else {
            gameCenterType = getIntent().getIntExtra(GAME_CENTER_TYPE_KEY, 1004);
        }

        SensorsAnalyticsUitl.enterGameCenter(this, gameCenterType);

    }


    /**
     * Hides the navigation and status bars in sticky immersive mode, where an edge swipe shows
     * them only briefly.
     */
    public void hideNavigationButton() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * The last item is replaced when it is already a recommended-user entry. Otherwise a new entry
     * is appended only when it has users, including when items is empty.
     */
    public void loadRecommendUsers() {
        // Sends the current LbsUtils longitude and latitude with recommendPage for this center
        // type.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getSuggestedUserList(String.valueOf(gameCenterType), LbsUtils.longitude, LbsUtils.latitude, recommendPage)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<SecondHomeRecommentUser>() {
                    @Override
                    protected void onSuccess(SecondHomeRecommentUser data, String msg) {
                        if(!items.isEmpty() && items.get(items.size()-1) instanceof SecondHomeRecommentUser) {
                            // The replacement is made even when the new data has no users.
                            items.set(items.size()-1, data);
                            adapter.setItems(items);
                            adapter.notifyItemChanged(items.size()-1);
                        } else {
                            if(!data.users.isEmpty()) {
                                items.add(data);
                                adapter.setItems(items);
                                adapter.notifyItemInserted(items.size()-1);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, SecondHomeRecommentUser dataBean) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    @Override
    protected boolean isSupportSwipeBack() {
        // Swipe-back is enabled only on channels that ChannelUtils reports as swipe-back channels.
        if (ChannelUtils.isSwipeBackChannel()) {
            return true;
        }
        return false;
    }

    /**
     * Converts a Gson object into a string map through org.json, so getString turns non-string
     * values into text, e.g. {"gameType":3} gives "gameType" = "3". A null param returns an empty
     * map without uid; otherwise uid is added from the stored user id when absent. A JSONException
     * keeps the keys read so far and skips adding uid.
     */
    public HashMap<String, String> toParamMap(JsonObject param) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        if (param != null) {
            try {
                JSONObject jsonObject = new JSONObject(param.toString());
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    paramMap.put(key, jsonObject.getString(key));
                }
                if(!paramMap.containsKey("uid")){
                    paramMap.put("uid", UserInfoSPManager.getInstance().getUserId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paramMap;
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until then.
     */
    private long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        // For any launch type other than -1, back needs two presses within 3000 ms: presses at
        // 10000 and 12500 ms close MainActivity and every activity, while a second press at 13500
        // shows the toast again and restarts the window.
        if (AppInfoSPManager.getInstance().getLaunchType() != -1) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime < 3000) {//3s内监听2次
                ActivityManager.getInstance().finishActivity(MainActivity.class.getName());
                ActivityManager.getInstance().finishAllActivities();
            } else {
                showToast(R.string.exit_wodi);
                lastBackPressTime = currentTime;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume once the first load has finished, so returning to the screen
        // refreshes the list; relaunchCocosGame runs on every resume either way.
        if(!loading) {
            loadGameCenterData();
        }
        GameUtils.relaunchCocosGame();
    }

    boolean pendingRefresh = false;

}
