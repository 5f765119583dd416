/*
 * Shows a paged list of room entries fetched from the server, with its request and layout chosen
 * from the creation arguments: a serialized tab bean supplies showType, url, button name and extra
 * request parameters, while an int listType selects the attention or party-room modes. Refresh and
 * load-more set page and call loadData, which routes to one of three requests, and every success
 * lands in handleLoadedData. That method merges pages into items, drops rooms already present,
 * appends a shared footer and hands either items or a nameplate-filtered copy to the adapter. The
 * switch button's text records which of those two lists is on screen, and leaveRoom and the
 * shuffle timer read it to find positions. A handler loop rebinds entries that carry several
 * shuffle tags. A long press on a followed room runs a fans-club check, then a confirm dialog,
 * then an unfollow that removes the row.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.adapter.FooterItemViewBinder;
import com.zalvotec.sdk.psm.common.bean.RedDotState;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.game.GameTypeUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.bean.GameConfVoiceRoom;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.sensor.GameStartBuryPoint;
import com.zalvotec.sdk.psm.voiceroom.manager.VoiceRoomStart;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.widget.SpacesCommonDecoration;
import com.zalvotec.sdk.widget.multitype.ClassLinker;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.multitype.MultiTypeAdapter;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomListActivity;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.bean.AudioRoomTabListBean;
import com.zalvotec.who.voiceroom.bean.InFansClubBean;
import com.zalvotec.who.voiceroom.bean.ResultData;
import com.zalvotec.who.voiceroom.fragment.dialog.CancelAttentionDialogFragment;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AttentionItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AudioFriendPlayingItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AudioGameItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AudioRankViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AudioRoomBannerHomeItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AudioRoomBannerViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.AudioTitleItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.LastRoomItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.NewStyleCommonItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.PartyRoomItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.RecommendItemViewBinder;
import com.zalvotec.who.voiceroom.fragment.viewbinder.TitleItemViewBinder;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.network.VoiceRoomApiServiceProvider;
import com.zalvotec.who.voiceroom.widget.itemdecoration.LastItemDecoration;
import com.zalvotec.who.voiceroom.widget.itemdecoration.PartyRoomItemDecoration;
import com.zalvotec.who.voiceroom.widget.itemdecoration.WithBannerItemDecoration;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐列表页
 */

public class AudioRoomListFragment extends BaseFragment {

    /**
     * Bundle keys shared by the factory methods and onCreate; a fragment built with newInstance()
     * has neither, so showType, url and listType keep their zero or null defaults.
     */
    private static final String TAB_LIST_KEY = "tabList";
    private static final String LIST_TYPE_KEY = "LIST_TYPE";

    /**
     * The _LEGACY constants are compared with the fragment's own showType from the tab bean in
     * setupRecyclerView. The public ones are compared with each entry's showType in the class
     * linker and span lookup, and several pairs share a value, e.g. 2 for both recommend
     * constants.
     */
    private static final int SHOW_TYPE_BANNER = 1;
    private static final int SHOW_TYPE_RECOMMEND_LEGACY = 2;
    private static final int SHOW_TYPE_ATTENTION_LEGACY = 3;
    private static final int SHOW_TYPE_LAST_ROOM_LEGACY = 4;
    private static final int SHOW_TYPE_TITLE_LEGACY = 5;
    private static final int SHOW_TYPE_RANK = 6;
    private static final int SHOW_TYPE_PARTY_ROOM_LEGACY = 7;
    public static final int SHOW_TYPE_RECOMMEND = 2;
    public static final int SHOW_TYPE_ATTENTION = 3;
    public static final int SHOW_TYPE_LAST_ROOM = 4;
    public static final int SHOW_TYPE_TITLE = 5;
    public static final int SHOW_TYPE_PARTY_ROOM = 7;
    public static final int SHOW_TYPE_BANNER_HOME = 8;
    public static final int SHOW_TYPE_TITLE_ITEM = 9;
    public static final int SHOW_TYPE_GAME = 10;
    public static final int SHOW_TYPE_FRIEND_PLAYING = 11;
    public static final int SHOW_TYPE_COMMON_STYLE = 12;

    protected Unbinder unbinder;
    /**
     * Tab title from the tab bean; it stays null for fragments made by the other two factories.
     */
    public String tabName;

    /**
     * Bound by ButterKnife in onCreateView, so it is null before the view exists; the failure
     * callbacks null-check it before ending the refresh.
     */
    @BindView(R2.id.rv_recommend)
    RefreshRecyclerView recyclerView;

    /**
     * Its text is the only record of which attention list is showing: when it equals the
     * attention_for_all string, filteredItems is on screen, otherwise items is.
     */
    @BindView(R2.id.tv_switch)
    TextView switchBt;

    MultiTypeAdapter adapter;

    /**
     * All loaded entries for pages 1 to page in server order, plus the footer once the server
     * reports no more pages; cleared when page 1 reloads. The span lookup and
     * WithBannerItemDecoration both read this same list object.
     */
    List<Object> items;
    /**
     * Entries of items whose nameplate has level text, plus the footer; rebuilt by
     * filterByNameplate and shown only while the switch reads attention_for_all.
     */
    List<Object> filteredItems;
    /**
     * Column count picked in setupRecyclerView; 0 means no branch set it, and Math.max turns that
     * into one column.
     */
    int spanCount = 0;
    /**
     * 1-based page of the latest request. It is incremented before a load-more request and stepped
     * back if that request fails, so the next attempt asks for the same page again.
     */
    private int page = 1;
    /**
     * Sent by loadCategoryData, loadAttentionData and loadRecommendData; loadListData sends only
     * what requestParams holds.
     */
    private int pageSize = 10;
    /**
     * Copied from the tab bean; the value 1 turns on the analytics event on item click.
     */
    public int type = 0;
    private String selectedRoomId;
    /**
     * Layout mode from the tab bean, matched against the _LEGACY constants in setupRecyclerView.
     */
    private int showType;
    /**
     * Endpoint for loadListData. An empty url also marks an attention-style list whose display
     * follows the switch button, and it makes a live-room click use defaultButtonName.
     */
    private String url;
    /**
     * 3 selects the follow-list flow and 7 the party-page flow (see isAttentionList and
     * isPartyRoomList); any other value uses loadListData.
     */
    private int listType;
    /**
     * Code passed to the empty-view manager's show when a list comes back empty; it stays 0 unless
     * setupRecyclerView assigns it.
     */
    private int emptyStateCode;
    /**
     * Time of the last click that opened a room, used by the 500 ms click guard.
     */
    private long lastClickTime;
    /**
     * Tag filter sent by loadLbsData; no code in this class reassigns it.
     */
    private int filterType = -1;
    /**
     * Request body for loadListData: filled once from the tab bean's JSON param, with the page key
     * overwritten on every request.
     */
    HashMap<String, Object> requestParams = new HashMap<>();
    /**
     * Delay in milliseconds between shuffle ticks; before the loop is first posted it is replaced
     * by the first shuffle entry's tag duration.
     */
    private int refreshInterval = 3000;
    private String defaultButtonName = "follow_voice";
    /**
     * Analytics button name saved to user prefs before joining a room; lists with an empty url
     * overwrite it with defaultButtonName on their first live-room click.
     */
    String buttonName;
    /**
     * Single footer instance created lazily by addFooter and then reused, so hasNoRooms can find
     * it by identity and addFooter can remove it before appending it again.
     */
    private FooterItemViewBinder.FooterBean footerBean;
    /**
     * Most recent successful response; its hasMore decides whether load-more fetches another page
     * or only appends the footer.
     */
    AudioRoomRecommendBean lastResponse;
    /**
     * The same map object is handed to both the recommend and party-room binders.
     */
    Map<Integer, Integer> itemPositionMap = new HashMap<>();
    /**
     * Positions in the shown list whose shufTag has more than one entry. These are rebound on
     * every timer tick.
     */
    List<Integer> shuffleIndices;
    /**
     * Runs refreshRunnable on the thread that constructed the fragment, because the no-argument
     * Handler constructor binds to that thread's looper.
     */
    Handler refreshHandler = new TimerHandle();
    /**
     * No arguments: every mode field keeps its default, so setupRecyclerView builds a one-column
     * list and loadData goes to loadListData with a null url.
     */
    public static AudioRoomListFragment newInstance() {
        return new AudioRoomListFragment();
    }

    /**
     * Only listType is set, e.g. 3 gives the one-column follow list with the switch button and 7
     * the two-column party grid; showType stays 0 and url stays null.
     */
    public static AudioRoomListFragment newInstanceWithListType(int pageType) {
        AudioRoomListFragment fragment = new AudioRoomListFragment();
        Bundle args = new Bundle();
        args.putInt(LIST_TYPE_KEY, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tab bean is stored whole as a Serializable and unpacked in onCreate; listType then reads
     * as 0.
     */
    public static AudioRoomListFragment newInstanceWithTab(AudioRoomTabListBean.TabListBean tabListBean) {
        AudioRoomListFragment fragment = new AudioRoomListFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAB_LIST_KEY, tabListBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both argument kinds are read from the same bundle, and a missing listType reads as 0.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            AudioRoomTabListBean.TabListBean bean = (AudioRoomTabListBean.TabListBean) bundle.getSerializable(TAB_LIST_KEY);
            if (bean != null) {
                tabName = bean.getTabName();
                showType = bean.getShowType();
                url = bean.getUrl();
                type = bean.getType();
                buttonName = bean.getButtonName();
                try {
                    // A param string that is not valid JSON is only logged, so requestParams then
                    // holds no tab parameters.
                    putParams(new JSONObject(bean.getParam()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            listType = bundle.getInt(LIST_TYPE_KEY);
        }
    }

    /**
     * Picks columns, decorations and the empty-state code, registers the binders and wires the
     * load and scroll listeners. The showType switch runs first and the listType checks second, so
     * listType 3 or 7 overrides the column count that showType chose.
     */
    private void setupRecyclerView() {
        getEmptyViewManager().setEnabled(true);
        switch (showType) {
            // Case 0 only sets the empty code; spanCount stays 0, which Math.max below turns into
            // one column.
            case 0:
                emptyStateCode = 16;
                break;
            case SHOW_TYPE_ATTENTION_LEGACY:
                spanCount = 1;
                emptyStateCode = 16;
                recyclerView.addItemDecorationAlt(new SpacesCommonDecoration(0, 0, 0, DisplayUtil.dp2px(14f)));
                break;
            case SHOW_TYPE_PARTY_ROOM_LEGACY:
                spanCount = 2;
                recyclerView.addItemDecorationAlt(new PartyRoomItemDecoration());
                break;
            case SHOW_TYPE_LAST_ROOM_LEGACY:
                spanCount = 3;
                recyclerView.addItemDecorationAlt(new LastItemDecoration());
                break;
            case SHOW_TYPE_RECOMMEND_LEGACY:
            case SHOW_TYPE_TITLE_LEGACY:
                spanCount = 2;
                emptyStateCode = 161;
                // The decoration is given the items list itself, so it sees later additions
                // without being rebuilt.
                recyclerView.addItemDecorationAlt(new WithBannerItemDecoration(items));
                break;
            default:
                break;

        }
        // Attention lists also show the switch button, which every other list hides.
        if (isAttentionList()) {
            spanCount = 1;
            emptyStateCode = 16;
            switchBt.setVisibility(View.VISIBLE);
        } else if (isPartyRoomList()) {
            spanCount = 2;
            recyclerView.addItemDecorationAlt(new PartyRoomItemDecoration());
            switchBt.setVisibility(View.GONE);
        } else {
            switchBt.setVisibility(View.GONE);
        }
        recyclerView.setRecyclerViewScrollBarShow(false);
        recyclerView.setRecyclerViewMarginTop(DisplayUtil.dip2px(getContext(), 14f));
        // Math.max keeps the column count at least 1, since GridLayoutManager rejects a span count
        // below 1.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), Math.max(spanCount, 1));
        // Only the two-column recommend and title layouts need per-entry widths; in every other
        // layout each entry takes one span.
        if (showType == SHOW_TYPE_RECOMMEND_LEGACY || showType == SHOW_TYPE_TITLE_LEGACY) {
            GridLayoutManager.SpanSizeLookup lookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Full-width entries take both columns and the rest take one. Example: a
                    // banner (type 1) at position 0 followed by two recommend entries (type 2)
                    // gives one full row and then a row of two. The lookup reads items, so it
                    // matches the adapter only while items is the list on screen.
                    if (items != null && items.size() > 0) {
                        Object o = items.get(i);
                        if (o instanceof AudioRoomRecommendBean.ListBean) {
                            int showType = ((AudioRoomRecommendBean.ListBean) o).getShowType();
                            if (showType == SHOW_TYPE_BANNER || showType == SHOW_TYPE_BANNER_HOME || showType == SHOW_TYPE_TITLE_LEGACY || showType == SHOW_TYPE_RANK ||
                                    showType == SHOW_TYPE_TITLE_ITEM || showType == SHOW_TYPE_GAME || showType == SHOW_TYPE_FRIEND_PLAYING ||
                                    showType == SHOW_TYPE_COMMON_STYLE) {
                                return 2;
                            }
                        }

                        // The footer also spans both columns so it sits on its own row below the
                        // grid.
                        if (o instanceof FooterItemViewBinder.FooterBean) {
                            return 2;
                        }
                    }
                    return 1;

                }
            };
            // Caching span indexes spares GridLayoutManager from recomputing them from position 0
            // on each layout pass.
            lookup.setSpanIndexCacheEnabled(true);
            manager.setSpanSizeLookup(lookup);
        }
        // Footer beans get their own binder; every other entry goes through the class linker
        // below, which can only return binder classes registered in this call.
        adapter.register(FooterItemViewBinder.FooterBean.class, new FooterItemViewBinder());
        adapter.registerMultiple(AudioRoomRecommendBean.ListBean.class)
                .to(new RecommendItemViewBinder(itemPositionMap),
                        new AttentionItemViewBinder(),
                        new LastRoomItemViewBinder(),
                        new AudioRoomBannerViewBinder(),
                        new AudioRoomBannerHomeItemViewBinder(),
                        new TitleItemViewBinder(),
                        new AudioRankViewBinder(),
                        new PartyRoomItemViewBinder(itemPositionMap),
                        new AudioTitleItemViewBinder(),
                        new AudioGameItemViewBinder(),
                        new AudioFriendPlayingItemViewBinder(),
                        new NewStyleCommonItemViewBinder()
                ).withClassLinker(new ClassLinker<AudioRoomRecommendBean.ListBean>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<AudioRoomRecommendBean.ListBean, ?>> index(int position, @NonNull AudioRoomRecommendBean.ListBean listBean) {
                // Show types with no branch, including 12 and any unknown value, fall through to
                // NewStyleCommonItemViewBinder.
                final int showType = listBean.getShowType();
                if (showType == SHOW_TYPE_RECOMMEND) {
                    return RecommendItemViewBinder.class;
                } else if (showType == SHOW_TYPE_ATTENTION) {
                    return AttentionItemViewBinder.class;
                } else if (showType == SHOW_TYPE_LAST_ROOM) {
                    return LastRoomItemViewBinder.class;
                } else if (showType == SHOW_TYPE_BANNER) {
                    return AudioRoomBannerViewBinder.class;
                } else if (showType == SHOW_TYPE_BANNER_HOME) {
                    return AudioRoomBannerHomeItemViewBinder.class;
                } else if (showType == SHOW_TYPE_TITLE) {
                    return TitleItemViewBinder.class;
                } else if (showType == SHOW_TYPE_RANK) {
                    return AudioRankViewBinder.class;
                } else if (showType == SHOW_TYPE_PARTY_ROOM) {
                    return PartyRoomItemViewBinder.class;
                } else if (showType == SHOW_TYPE_TITLE_ITEM) {
                    return AudioTitleItemViewBinder.class;
                } else if (showType == SHOW_TYPE_GAME) {
                    return AudioGameItemViewBinder.class;
                } else if (showType == SHOW_TYPE_FRIEND_PLAYING) {
                    return AudioFriendPlayingItemViewBinder.class;
                } else {
                    return NewStyleCommonItemViewBinder.class;
                }
            }
        });
        recyclerView.setItemAnimatorStatus(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.setRecyclerViewPaddingBottom(DisplayUtil.dp2px(60f));
        recyclerView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no response yet, or with hasMore 0, no request is made and the footer is
                // appended to items; addFooter ignores this while items is empty.
                if (lastResponse != null && lastResponse.getHasMore() != 0) {
                    page++;
                    loadData();
                } else {
                    addFooter(items);
                }
            }
        });

        recyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes handleLoadedData clear items before adding the fresh
                // page. refreshing only goes back to false in onCreateView, so after the first
                // pull-to-refresh onResume stops calling resetLoadMore.
                page = 1;
                refreshing = true;
                loadData();
            }
        });
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The parent receives true only when the scroll state is idle and false while
                // scrolling; parents of any other type get no call.
                if (getParentFragment() != null) {
                    if (getParentFragment() instanceof AudioRoomContainerFragment) {
                        ((AudioRoomContainerFragment) getParentFragment()).setLaunchButtonVisible(newState == RecyclerView.SCROLL_STATE_IDLE);
                    } else if (getParentFragment() instanceof AudioSubRoomFragment) {
                        ((AudioSubRoomFragment) getParentFragment()).notifyContainerVisibility(newState == RecyclerView.SCROLL_STATE_IDLE);
                    }
                }
            }
        });
    }

    /**
     * Routes by listType: 3 requests the user's follow list, 7 requests party-page info, and any
     * other value posts requestParams to url. All three deliver to handleLoadedData on success.
     */
    private void loadData() {
        if (isAttentionList()) {
            loadRecommendData();
            // The RedDotState event is posted as soon as the request starts, not when it returns.
            EventBus.getDefault().post(new RedDotState());
        } else if (isPartyRoomList()) {
            loadAttentionData();
        } else {
            loadListData();
        }
    }

    /**
     * True for listType 3: one column, the switch button and emptyStateCode 16 in
     * setupRecyclerView.
     */
    private boolean isAttentionList() {
        return listType == 3;
    }

    /**
     * The fans-club result only chooses the dialog wording. On failure or exception no dialog is
     * shown, since the wording is unknown; a toast tells the user instead.
     */
    private void checkFansClub(final AudioRoomRecommendBean.ListBean.ShowMapBeanX showMap, final int position) {
        // The call is added to compositeSubscription, and ioToMainTransformer delivers the
        // callbacks on the main thread.
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().checkInFansClub(UserInfoSPManager.getInstance().getUserId(), showMap.getRoomUid())
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<InFansClubBean>() {
                    @Override
                    protected void onSuccess(InFansClubBean data, String message) {
                        // An inFansClub value of 1 picks the fans wording; any other value picks
                        // the plain one.
                        showLeaveConfirmDialog(showMap.getRoomId(), showMap.getRoomUid(), position, data.inFansClub == 1);
                    }

                    @Override
                    protected void onFail(int code, String message, InFansClubBean data) {
                        ToastManager.show(message);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        ToastManager.show(R.string.str_exception_get_data);
                    }
                }));
    }

    /**
     * True for listType 7; handleLoadedData gives these lists their own empty drawable and text
     * instead of emptyStateCode.
     */
    private boolean isPartyRoomList() {
        return listType == 7;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every callback stops the self-reposting refreshRunnable, which would otherwise
        // keep firing after the fragment is gone.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Copies each top-level key of the tab's JSON param into requestParams as its parsed value, so
     * nested objects stay JSONObject or JSONArray. A key named page is later overwritten by
     * loadListData.
     */
    private void putParams(JSONObject jo) {
        if (jo == null) {
            return;
        }
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            requestParams.put(key, jo.opt(key));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_audio_room_recommend, container, false);
        // initListeners runs here, so each new view gets fresh empty lists, a new adapter and new
        // listeners before it is returned.
        unbinder = ButterKnife.bind(this, view);
        refreshing = false;
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null && recyclerView.getRecyclerView() != null) {
            // Drops the scroll listener added in setupRecyclerView, which calls into the parent
            // fragment.
            recyclerView.getRecyclerView().clearOnScrollListeners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the shuffle loop skips rebinding but keeps reposting itself.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (!refreshing) {
            recyclerView.resetLoadMore();
        }
    }

    /**
     * Posts requestParams with the current page to url. On failure or error it ends the refresh,
     * steps a page above 1 back (page 3 fails, page becomes 2, and the next load-more asks for 3
     * again), and shows the empty state only when items is empty.
     */
    public void loadListData(){

        // page is written into the shared map on each call, so it overrides any page value that
        // came from the tab params.
        requestParams.put("page", page);
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().postHashMapToUrl(url, requestParams)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomRecommendBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioRoomRecommendBean dataR) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                        if (page > 1) {
                            page--;
                        }
                        // Rows from earlier pages stay visible when a later page fails.
                        if (items.size() == 0) {
                            getEmptyViewManager().show(emptyStateCode);
                        } else {
                            getEmptyViewManager().hide();
                        }
                    }

                    @Override
                    protected void onSuccess(AudioRoomRecommendBean data, String message) {
                        handleLoadedData(data);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                        if (page > 1) {
                            page--;
                        }
                        if (items.size() == 0) {
                            getEmptyViewManager().show(emptyStateCode);
                        } else {
                            getEmptyViewManager().hide();
                        }
                    }
                }));
    }

    /**
     * Fetches hot rooms with page and pageSize. A failure only ends the refresh and leaves page
     * unchanged, and an exception is only logged.
     */
    public void loadCategoryData(){
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getHotRoomList(page, pageSize)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomRecommendBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioRoomRecommendBean data) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                    }

                    @Override
                    protected void onSuccess(AudioRoomRecommendBean data, String message) {
                        handleLoadedData(data);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Requests page 1 with size 10 whatever page holds, for filterType and the coordinates held in
     * LbsUtils; handleLoadedData still clears items only when the page field is 1.
     */
    public void loadLbsData(){

        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getHotRoomListByTag(1, 10, filterType, LbsUtils.longitude, LbsUtils.latitude)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomRecommendBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioRoomRecommendBean data) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                    }

                    @Override
                    protected void onSuccess(AudioRoomRecommendBean data, String message) {
                        handleLoadedData(data);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Used by loadData for listType 7; it fetches party-page info with page, pageSize and a fixed
     * third argument of 1. Failures step page back as loadListData does but leave the empty view
     * as it is.
     */
    public void loadAttentionData(){
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getPartyPageInfo(page, pageSize, 1)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomRecommendBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioRoomRecommendBean data) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    protected void onSuccess(AudioRoomRecommendBean data, String message) {
                        handleLoadedData(data);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                        if (page > 1) {
                            page--;
                        }
                        t.printStackTrace();
                    }
                }));
    }


    /**
     * Used by loadData for listType 3 to fetch the user's follow list; its failure handling
     * matches loadAttentionData.
     */
    public void loadRecommendData(){
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().getUserFollowList(page, pageSize)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AudioRoomRecommendBean>() {
                    @Override
                    protected void onFail(int code, String message, AudioRoomRecommendBean data) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    protected void onSuccess(AudioRoomRecommendBean data, String message) {
                        handleLoadedData(data);
                    }

                    @Override
                    protected void onException(Throwable t) {
                        if (recyclerView != null) {
                            recyclerView.finishRefresh();
                        }
                        if (page > 1) {
                            page--;
                        }
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Issues no request itself; it scrolls to the first row and resets the list widget's load-more
     * state.
     */
    public void scrollToTopAndRefresh() {
        if (recyclerView != null) {
            recyclerView.getRecyclerView().scrollToPosition(0);
            recyclerView.resetLoadMore();
        }
    }

    /**
     * handleMessage only defers to Handler, so the instance serves solely for posting and removing
     * refreshRunnable.
     */
    private static class TimerHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    /**
     * Set true in onPause and false in onResume; read by refreshRunnable on each tick.
     */
    boolean paused;
    /**
     * Reposts itself after each run, so once posted it repeats until onDestroy or handleLoadedData
     * removes it. refreshInterval is read on every run, so a new duration applies from the next
     * post.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                refreshShuffledItems();
            }
            refreshHandler.postDelayed(this, refreshInterval);
        }
    };

    /**
     * Unfollows the anchor with reason out_room and, on success, removes the row at position from
     * whichever list is on screen. It expects position to still be the long-pressed row's index in
     * that list.
     */
    public void leaveRoom(String roomId, String anchorUid, final int position) {
        compositeSubscription.add(VoiceRoomApiServiceProvider.getApiService().deleteUserFollowRoom(anchorUid, roomId, "out_room")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ResultData>() {
                    @Override
                    protected void onSuccess(ResultData data, String msg) {
                        // In the filtered view the row is removed from filteredItems by index and
                        // the same object from items, so switching back does not bring it back. A
                        // list holding only the footer counts as empty here.
                        if (TextUtils.equals(switchBt.getText().toString(), getResources().getString(R.string.attention_for_all))) {
                            Object removed = filteredItems.remove(position);
                            items.remove(removed);
                            adapter.setItems(filteredItems);
                            adapter.notifyItemRemoved(position);
                            if (hasNoRooms(filteredItems)) {
                                getEmptyViewManager().setDrawableAndContent(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.empty_icon_room)), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2319));
                                getEmptyViewManager().show(99);
                            }
                        } else {
                            // In the full view only items changes; filteredItems is rebuilt from
                            // items the next time the filter runs.
                            items.remove(position);
                            adapter.setItems(items);
                            adapter.notifyItemRemoved(position);
                            if (hasNoRooms(items)) {
                                getEmptyViewManager().show(emptyStateCode);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, ResultData data) {
                        ToastManager.show(message);
                    }


                    @Override
                    protected void onException(Throwable t) {
                    }
                }));
    }

    /**
     * Set true by pull-to-refresh and false in onCreateView; onResume reads it.
     */
    private boolean refreshing;

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    /**
     * Creates fresh lists and a new adapter before setupRecyclerView, which registers binders on
     * that adapter and hands items to the decoration and span lookup; the click listeners come
     * last.
     */
    protected void initListeners() {
        items = new ArrayList<>();
        filteredItems = new ArrayList<>();
        adapter = new MultiTypeAdapter();
        shuffleIndices = new ArrayList<>();
        setupRecyclerView();
        adapter.setOnItemClickListener(new MultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, int position) {

                // The launcher's start state is reset on every click, even one the time guard then
                // drops.
                VoiceRoomStart.getInstance().reset();
                synchronized (this) {
                    if (item instanceof AudioRoomRecommendBean.ListBean) {
                        // Clicks less than 500 ms after the last room open are dropped: after an
                        // open at t=1000, a tap at t=1300 gives 300 and is ignored, and one at
                        // t=1600 gives 600 and opens. An entry without showMap returns before
                        // lastClickTime is updated.
                        if (System.currentTimeMillis() - lastClickTime > 500) {
                            AudioRoomRecommendBean.ListBean bean = (AudioRoomRecommendBean.ListBean) item;
                            if (bean.getShowMap() == null) {
                                return;
                            }
                            AudioRoomRecommendBean.ListBean.ShowMapBeanX showMap = bean.getShowMap();
                            selectedRoomId = showMap.getRoomId();
                            // Live-room game types join through AudioRoomManager; any other type
                            // is routed by its jump URL.
                            if (GameTypeUtil.isLiveRoom(showMap.getGameTypeId())) {
                                if (getActivity() instanceof AudioRoomListActivity) {
                                    // The fragment tagged AudioRoomListFragment in the activity is
                                    // cast to AudioRoomContainerFragment and receives the chosen
                                    // room id.
                                    AudioRoomContainerFragment fragment = (AudioRoomContainerFragment) getActivity().
                                            getSupportFragmentManager().findFragmentByTag("AudioRoomListFragment");
                                    if (fragment != null) {
                                        fragment.selectedRoomId = selectedRoomId;
                                    }
                                }
                                if (TextUtils.isEmpty(url)) {
                                    // 没有 url 的列表使用默认按钮名打点
                                    buttonName = defaultButtonName;
                                }
                                GameConfVoiceRoom roomConf = new GameConfVoiceRoom();
                                roomConf.roomUid = showMap.getRoomUid();
                                roomConf.roomId = showMap.getRoomId();
                                roomConf.gameType = String.valueOf(showMap.getGameTypeId());
                                // The button name is saved just before joining, so it is this
                                // tab's name or, for url-less lists, the default.
                                UserInfoSPManager.getInstance().setButtonName(buttonName);
                                AudioRoomManager.getInstance().joinRoomViaLauncher(getActivity(), roomConf);
                            } else {
                                String uri = URIParserUtil.appendParams(showMap.getJumpUrl(), null);
                                GameStartBuryPoint.handleGameUri(getActivity(), uri);
                                WBRouter.navigateVia(getActivity(), uri, CoreRouterImpl.getInstance());
                            }
                            lastClickTime = System.currentTimeMillis();
                            // Only tab type 1 logs the analytics click, with the position turned
                            // 1-based.
                            if (type == 1) {
                                SensorsAnalyticsUitl.clickPageIndex(getActivity(), "room_list_page",
                                        "enter_recommendRoom", "click",
                                        "", position + 1, "");
                            }
                        }
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new MultiTypeAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(Object item, int position) {
                // A long press acts only on followed-room entries (show type 3) that carry a
                // showMap; the fans-club check then decides the dialog wording.
                if (item instanceof AudioRoomRecommendBean.ListBean) {
                    if (((AudioRoomRecommendBean.ListBean) item).getShowType() == SHOW_TYPE_ATTENTION) {
                        if (((AudioRoomRecommendBean.ListBean) item).getShowMap() == null) {
                            return;
                        }
                        AudioRoomRecommendBean.ListBean.ShowMapBeanX showMap = ((AudioRoomRecommendBean.ListBean) item).getShowMap();
                        checkFansClub(showMap, position);
                    }

                }
            }
        });
        switchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The attention_for_fans label means the full list is showing, so a tap switches
                // the label and filters. Otherwise the tap restores the full items list and that
                // label, showing the empty state if items is empty.
                if (TextUtils.equals(switchBt.getText().toString(), getResources().getString(R.string.attention_for_fans))) {
                    switchBt.setText(getResources().getString(R.string.attention_for_all));
                    filterByNameplate();
                } else {
                    //已经关注的主播列表为空，显示"空状态的提示"
                    if (!items.isEmpty()) {
                        getEmptyViewManager().hide();
                    } else {
                        getEmptyViewManager().show(emptyStateCode);
                    }
                    switchBt.setText(getResources().getString(R.string.attention_for_fans));
                    adapter.refreshItems(items);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Fills tip_title and tip_text with the plain or fans wording, where tip_text stays empty for
     * the plain case. The dialog is added through the child fragment manager and leaves the room
     * only when the user confirms.
     */
    private void showLeaveConfirmDialog(final String roomId, final String anchorUid, final int position, boolean isFans) {
        String ss1 = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2316);
        String ss2 = "";
        if (isFans) {
            ss1 = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2317);
            ss2 = WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2318);
        }
        CancelAttentionDialogFragment tipsFragment = new CancelAttentionDialogFragment();
        final FragmentTransaction tipsFt = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("tip_text", ss2);
        bundle.putString("tip_title", ss1);
        tipsFragment.setArguments(bundle);
        tipsFt.add(tipsFragment, "tipsDialogFragment");
        // commitAllowingStateLoss lets the dialog be added after the fragment's state is saved
        // without throwing.
        tipsFt.commitAllowingStateLoss();
        tipsFragment.setOnSureClickListener(new CancelAttentionDialogFragment.OnSureClickListener() {
            @Override
            public void onSureClick() {
                leaveRoom(roomId, anchorUid, position);
            }
        });
    }

    /**
     * Page 1 replaces items and ends the refresh, later pages append, and load-more is finished
     * either way. The list then goes to the adapter by mode, and the shuffle loop restarts if any
     * entry has several tags.
     */
    private void handleLoadedData(AudioRoomRecommendBean response) {
        lastResponse = response;
        if (page == 1) {
            items.clear();
            recyclerView.finishRefresh();
        }
        recyclerView.finishLoadMore();
        if (response != null && response.getList() != null && response.getList().size() > 0) {
            // Entries whose room id already appears in items are dropped from the response before
            // appending: items A, B plus a response of A, C appends only C.
            if (items.size() > 0) {
                //后续做去重处理
                List<AudioRoomRecommendBean.ListBean> entityToDeal = new ArrayList<>();
                for (Object o : items) {
                    if (o instanceof AudioRoomRecommendBean.ListBean) {
                        AudioRoomRecommendBean.ListBean item = (AudioRoomRecommendBean.ListBean) o;
                        for (AudioRoomRecommendBean.ListBean listItem : response.getList()) {
                            if (item.getShowMap() != null && listItem != null && listItem.getShowMap() != null &&
                                    TextUtils.equals(item.getShowMap().getRoomId(), listItem
                                            .getShowMap().getRoomId())) {
                                entityToDeal.add(listItem);
                            }
                        }
                    }
                }
                response.getList().removeAll(entityToDeal);
            }
            items.addAll(response.getList());
            // The footer is appended only when the page brought entries and hasMore is 0.
            if (response.getHasMore() == 0) {
                addFooter(items);
            }
        }
        // Party lists show their own empty drawable and text; url-less lists follow the switch
        // label; every other list shows items with emptyStateCode.
        if (isPartyRoomList()) {
            if (items.isEmpty()) {
                getEmptyViewManager().setDrawableAndContent(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.empty_icon_room)), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2315));
                getEmptyViewManager().show(99);
            } else {
                getEmptyViewManager().hide();
            }
            adapter.refreshItems(items);
        } else if (TextUtils.isEmpty(url)) {
            //对于关注的主播列表，按钮状态为关注全部，则显示对着的属性列表，否则显示多属性过滤后的列表
            if (TextUtils.equals(switchBt.getText().toString(), getResources().getString(R.string.attention_for_fans))) {
                if (!items.isEmpty()) {
                    getEmptyViewManager().hide();
                } else {
                    getEmptyViewManager().show(emptyStateCode);
                }
                adapter.refreshItems(items);
            } else {
                filterByNameplate();
            }
        } else {
            adapter.refreshItems(items);
            if (items.size() == 0) {
                getEmptyViewManager().show(emptyStateCode);
            } else {
                getEmptyViewManager().hide();
            }
        }
        if (items != null && items.size() > 0) {
            // Indices are collected from items here even when filteredItems is on screen; each
            // tick recomputes them from the shown list.
            collectShuffleIndices(items);
            if (shuffleIndices.size() > 0) {
                refreshHandler.removeCallbacks(refreshRunnable);
                // The interval is the first shuffle entry's tag duration in seconds, so a duration
                // of 5 gives 5000 ms. The callback is removed before posting so that repeated
                // loads leave at most one loop pending.
                refreshInterval = ((AudioRoomRecommendBean.ListBean) items.get(shuffleIndices.get(0))).getShowMap().getTagDuration() * 1000;
                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, refreshInterval);
            }
        }
    }

    /**
     * Rebuilds the positions from the list on screen and rebinds each so its binder can draw the
     * next tag.
     */
    private void refreshShuffledItems() {
        List<Object> shown = items;
        // Uses the same test as handleLoadedData: filteredItems is on screen only for non-party
        // lists with an empty url while the switch reads attention_for_all.
        if (!isPartyRoomList() && TextUtils.isEmpty(url) && TextUtils.equals(switchBt.getText().toString(), getResources().getString(R.string.attention_for_all))) {
            shown = filteredItems;
        }
        collectShuffleIndices(shown);
        for (Integer i : shuffleIndices) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Records the positions in the list whose shufTag has more than one entry.
     */
    private void collectShuffleIndices(List<Object> list) {
        // Cleared first, so the indices always refer to the list just scanned; entries with one
        // tag or none are never rebound by the timer.
        shuffleIndices.clear();
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o instanceof AudioRoomRecommendBean.ListBean) {
                AudioRoomRecommendBean.ListBean item = (AudioRoomRecommendBean.ListBean) o;
                if (item.getShowMap() != null && item.getShowMap().getShufTag() != null && item.getShowMap().getShufTag().size() > 1) {
                    shuffleIndices.add(i);
                }
            }
        }
    }

    /**
     * True when the list is empty or holds only the shared footer, compared by identity with
     * footerBean.
     */
    private boolean hasNoRooms(List<Object> list) {
        return list.isEmpty() || (list.size() == 1 && list.get(0) == footerBean);
    }

    /**
     * Does nothing on a null or empty list, so an empty result never shows only a footer. The
     * footer is removed before being appended, so [A, footer, B] becomes [A, B, footer] rather
     * than holding it twice.
     */
    private void addFooter(List<Object> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (footerBean == null) {
            footerBean = new FooterItemViewBinder.FooterBean();
        } else {
            items.remove(footerBean);
        }
        items.add(footerBean);
    }

    /**
     * Rebuilds filteredItems from items, keeping entries whose nameplate has non-empty level text.
     * The footer fails the type check and is added back at the end when anything remains.
     */
    private  void filterByNameplate() {
        filteredItems.clear();
        if (!items.isEmpty()) {
            for (Object o : items) {
                if (o instanceof AudioRoomRecommendBean.ListBean) {
                    AudioRoomRecommendBean.ListBean item = (AudioRoomRecommendBean.ListBean) o;
                    if (item.getShowMap() != null && item.getShowMap().getNameplate() != null && !TextUtils.isEmpty(item.getShowMap().getNameplate().getLevelText())) {
                        filteredItems.add(item);
                    }
                }
            }
        }
     // An empty filtered list shows the room drawable with its own text and code 99 instead of
     // emptyStateCode.
     if (filteredItems.isEmpty()) {
            getEmptyViewManager().setDrawableAndContent(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.empty_icon_room)), WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2319));
            getEmptyViewManager().show(99);
        } else {
            getEmptyViewManager().hide();
        }
        addFooter(filteredItems);
        adapter.refreshItems(filteredItems);
    }

    /**
     * Joins the shufTag names with commas, e.g. tags X and Y give "X,Y"; with no shufTag list, or
     * an empty one, it returns tagName.
     */
    private String buildTagText(AudioRoomRecommendBean.ListBean.ShowMapBeanX showMap) {
        if (showMap.getShufTag() == null || showMap.getShufTag().size() == 0) {
            return showMap.getTagName();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < showMap.getShufTag().size(); i++) {
            sb.append(showMap.getShufTag().get(i).getTagName());
            if (i != showMap.getShufTag().size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

}
