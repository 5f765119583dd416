/*
 * Shows the game-invite panel of a chat. It reads the chat mode and player from its arguments,
 * fetches the tab list from the friend API, and fills a ViewPager2 with one mini-game or
 * classic-game page per tab, joined to a sliding tab strip. Bus events drive the rest. A
 * collection event swaps a collection page into the overlay container, a battle event is turned
 * into a ChatInviteGameModel and reposted as a BattleChatGameEvent, and a history event stores the
 * URL that the history button opens. The pages list is shared with the pager adapter, so it is
 * refilled in place before the adapter is notified.
 */
package com.zalvotec.who.friend.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.OnTabSelectListener;
import com.zalvotec.sdk.widget.SlidingTabLayout2;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.InviteListBean;
import com.zalvotec.who.friend.event.BattleChatCollectionEvent;
import com.zalvotec.who.friend.event.BattleChatMiniHistoryEvent;
import com.zalvotec.who.friend.event.BattleCollectionEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BattleChatInviteFragment extends BaseFragment implements View.OnClickListener, OnTabSelectListener {


    /**
     * Values of chatMode: a one-to-one chat, a chat opened from a match (isFromTemp true) and a
     * group chat. Group mode uses a different request and a shorter layout.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MATCH = 2;
    public static final int MODE_GROUP = 3;

    /**
     * Set by readArguments from the KEY_TYPE argument. It decides which request loadInviteData
     * sends and the scene name sent with analytics.
     */
    private int chatMode;


    private MyPagerAdapter pagerAdapter;
    /**
     * Shared by reference with MyPagerAdapter, and onTabSelect indexes it by tab position.
     * loadInviteData clears and refills this same instance, so assigning a new list here would
     * leave the adapter serving the old one.
     */
    List<Fragment> fragments = new ArrayList<>();

    @BindView(R.id.view_pager)
    ViewPager2 mViewPager;
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout2 mIndicator;
    @BindView(R.id.transparent_view)
    View mTransparentView;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;
    @BindView(R.id.battle_history_btn)
    TextView mBattleHistoryBtn;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.content_layout)
    RelativeLayout mContentLayout;


    /**
     * Bundle keys written by the two factory methods and read back in readArguments.
     */
    private static final String KEY_IS_FROM_TEMP = "is_from_temp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_PLAYER_NAME = "player_name";
    /**
     * Tags under which the overlay collection pages are added to the child fragment manager, so
     * collectionHandler can find an existing instance instead of adding another.
     */
    private static final String TAG_COLLECTION_FRAGMENT = "collection_fragment";
    private static final String TAG_CLASSIC_COLLECTION_FRAGMENT = "classic_collection_fragment";

    /**
     * Also compared against each tab's type in the invite response and against tabType.
     */
    private static final int TYPE_CLASSIC_GAME = 1; //获取传统游戏的数据
    private static final int TYPE_MINI_GAME = 2; //小游戏面板入口

    /**
     * Set only after a response with usable data, so loadDataIfNeeded retries after a failed or
     * empty response. In group mode it also stops a second response from rebuilding the pages.
     */
    private volatile boolean dataLoaded; //数据是否已经加载完毕

    private boolean isFromTemp;
    private String playerId;
    private String playerName;
    /**
     * Holds the type of the first tab of the last load only. miniHistoryHandler also reads it to
     * decide whether the history button shows.
     */
    private int tabType; //用来上报神策信息的tabType

    /**
     * Overlay pages kept after first use. collectionHandler looks them up by tag first, so an
     * instance still held by the child fragment manager is reused.
     */
    private BattleCollectionFragment collectionFragment;
    private BattleClassicCollectionFragment classicCollectionFragment;

    /**
     * Last overlay page shown in mFragmentContainer, which switchFragment hides when another page
     * is shown.
     */
    private Fragment previousFragment;
    private Fragment currentFragment;

    private Unbinder unbinder;

    /**
     * Set by miniHistoryHandler. While it is empty, the history button stays hidden and a click on
     * it does nothing.
     */
    private String historyUrl;

    /**
     * Static, so all instances share it. It is cleared at the start of every load.
     */
    public static boolean sNeedRefresh = false;


    /**
     * Builds the fragment for a one-to-one chat. fromTemp true selects MODE_MATCH and false
     * selects MODE_SINGLE, and both the flag and the mode are stored for readArguments.
     */
    public static BattleChatInviteFragment newInstanceForPlayer(final boolean fromTemp, String playerId, String playerName) {
        BattleChatInviteFragment fragment = new BattleChatInviteFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_FROM_TEMP, fromTemp);
        if (fromTemp) {
            args.putInt(KEY_TYPE, MODE_MATCH);
        } else {
            args.putInt(KEY_TYPE, MODE_SINGLE);
        }
        args.putString(KEY_PLAYER_ID, playerId);
        args.putString(KEY_PLAYER_NAME, playerName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment for a group chat. The chat id is stored under the player-id key, and no
     * from-temp flag is written, so isFromTemp stays false.
     */
    public static BattleChatInviteFragment newInstanceForChat(String chId) {
        BattleChatInviteFragment fragment = new BattleChatInviteFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, MODE_GROUP);
        args.putString(KEY_PLAYER_ID, chId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The Unbinder is kept so onDestroyView can clear the bound view fields.
        View view = inflater.inflate(R.layout.fragment_battle_chat_invite, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order matters. readArguments must set chatMode before the group layout is adjusted
        // and the request is chosen, and initViewPager must attach the adapter before a response
        // calls notifyDataSetChanged.
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initViewPager();
        adjustLayoutForGroup();
        loadInviteData();
    }


    /**
     * Sends one of two requests chosen by chatMode and rebuilds the pages from the response on the
     * main thread. The subscription is held in compositeSubscription from BaseFragment. Any other
     * chatMode value sends nothing.
     */
    private void loadInviteData() {
        sNeedRefresh = false;
        dataLoaded = false;
        if (chatMode == MODE_SINGLE || chatMode == MODE_MATCH) {

            // Match chats request classic games; one-to-one chats request mini games.
            int type = isFromTemp ? TYPE_CLASSIC_GAME : TYPE_MINI_GAME;
            mProgressBar.setVisibility(View.VISIBLE);
            compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getInviteList(type)
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<InviteListBean>() {
                        @Override
                        protected void onSuccess(InviteListBean data, String message) {
                            // An empty body leaves dataLoaded false and the progress bar visible,
                            // so loadDataIfNeeded will request again.
                            if (data == null || data.tabList == null) {
                                return;
                            }
                            dataLoaded = true;
                            mProgressBar.setVisibility(View.GONE);
                            ArrayList<String> titles = new ArrayList<>();
                            fragments.clear();
                            // A tab whose type is neither mini nor classic adds neither a title
                            // nor a page, so titles and fragments stay index-aligned.
                            for (int i = 0; i < data.tabList.size(); i++) {
                                InviteListBean.TabList tab = data.tabList.get(i);
                                if (tab.type == TYPE_MINI_GAME) {
                                    titles.add(tab.name);
                                    BattleChatMiniGameFragment fragment = BattleChatMiniGameFragment
                                            .newInstance((ArrayList) tab.miniGameList,
                                                    playerId, playerName, isFromTemp, chatMode);
                                    fragments.add(fragment);
                                } else if (tab.type == TYPE_CLASSIC_GAME) {
                                    titles.add(tab.name);
                                    BattleChatClassicGameFragment fragment = BattleChatClassicGameFragment
                                            .newInstance((ArrayList) tab.classicGameList,
                                                    chatMode);
                                    fragments.add(fragment);
                                }
                                // Only the first tab sets tabType and sends the page-open
                                // analytics event. For example, a first tab of type 2 in
                                // MODE_SINGLE reports tab mini_game and scene single. A first tab
                                // of unknown type still sets tabType and sends a null tab name.
                                if (i == 0) {
                                    tabType = tab.type;
                                    String tabName = null;
                                    if (tabType == TYPE_MINI_GAME) {
                                        tabName = "mini_game";
                                    } else if (tabType == TYPE_CLASSIC_GAME) {
                                        tabName = "group_game";
                                    }
                                    String sceneName = null;
                                    if (chatMode == MODE_SINGLE) {
                                        sceneName = "single";
                                    } else if (chatMode == MODE_MATCH) {
                                        sceneName = "match";
                                    } else if (chatMode == MODE_GROUP) {
                                        sceneName = "group";
                                    }
                                    SensorsAnalyticsUitl.gamePageInChat(getActivity(), "page0", tabName, sceneName);
                                }
                            }
                            // The adapter holds this same list object, so notifying it picks up
                            // the new pages before the tab strip is bound to the pager.
                            pagerAdapter.notifyDataSetChanged();
                            mIndicator.setViewPager(mViewPager, titles);
                            // The server's selectedIndex is applied only when it is a valid tab
                            // index; otherwise the pager keeps its current page.
                            if (data.selectedIndex >= 0 && data.selectedIndex < mIndicator.getTabCount()) {
                                mIndicator.setCurrentTab(data.selectedIndex, false);
                            }
                            // With n pages and n greater than 2, keeps n - 1 pages offscreen so
                            // every page stays alive. For example, 4 tabs give a limit of 3. Two
                            // or fewer pages keep the default.
                            if (fragments != null && fragments.size() > 2) {
                                mViewPager.setOffscreenPageLimit(fragments.size() - 1);
                            }
                            // One page or none hides the tab strip.
                            if (fragments == null || fragments.size() <= 1) {
                                mIndicator.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        protected void onFail(int code, String message, InviteListBean data) {

                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    })
            );
        } else if (chatMode == MODE_GROUP) {
            // Group chats load only classic games, shown as one untitled page.
            // adjustLayoutForGroup has already hidden the tab strip.
            mProgressBar.setVisibility(View.VISIBLE);
            compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getGameConfList()
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<InviteListBean>() {
                        @Override
                        protected void onSuccess(InviteListBean data, String message) {
                            if (data == null || data.classicGameList == null) {
                                return;
                            }
                            // Skips the rebuild when pages already exist, so a repeat response
                            // does not replace them.
                            if (!dataLoaded) {
                                dataLoaded = true;
                                mProgressBar.setVisibility(View.GONE);
                                ArrayList<String> titles = new ArrayList<>();
                                // One empty title matches the single page, so the strip has one
                                // tab and only selectedIndex 0 passes the check below.
                                titles.add("");
                                BattleChatClassicGameFragment fragment = BattleChatClassicGameFragment
                                        .newInstance((ArrayList) data.classicGameList,
                                                chatMode);
                                // Cleared in place because the adapter shares this list.
                                fragments.clear();
                                fragments.add(fragment);
                                pagerAdapter.notifyDataSetChanged();
                                mIndicator.setViewPager(mViewPager, titles);
                                if (data.selectedIndex >= 0 && data.selectedIndex < mIndicator.getTabCount()) {
                                    mIndicator.setCurrentTab(data.selectedIndex, false);
                                }
                                if (fragments != null && fragments.size() > 2) {
                                    mViewPager.setOffscreenPageLimit(fragments.size() - 1);
                                }
                            }
                        }

                        @Override
                        protected void onFail(int code, String message, InviteListBean data) {

                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    })
            );
        }
    }


    /**
     * The from-temp flag derives chatMode first, then KEY_TYPE, if present, overrides it. Both
     * factory methods write KEY_TYPE, so the stored mode wins. With no arguments chatMode stays 0
     * and loadInviteData sends nothing.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_IS_FROM_TEMP)) {
                isFromTemp = bundle.getBoolean(KEY_IS_FROM_TEMP);
                if (isFromTemp) {
                    chatMode = MODE_MATCH;
                } else {
                    chatMode = MODE_SINGLE;
                }
            }

            if (bundle.containsKey(KEY_PLAYER_ID)) {
                playerId = bundle.getString(KEY_PLAYER_ID);
            }
            if (bundle.containsKey(KEY_PLAYER_NAME)) {
                playerName = bundle.getString(KEY_PLAYER_NAME);
            }
            if (bundle.containsKey(KEY_TYPE)) {
                chatMode = bundle.getInt(KEY_TYPE);
            }
        }
    }


    /**
     * Routes clicks on the transparent area and the history button to onClick. It then attaches
     * the adapter over the shared list, which stays empty until a response arrives.
     */
    private void initViewPager() {
        mTransparentView.setOnClickListener(this);

        mBattleHistoryBtn.setOnClickListener(this);

        pagerAdapter = new MyPagerAdapter(this, fragments);
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setOnTabSelectListener(this);
    }


    /**
     * Group chats hide the tab strip and the history button and set the content area to 280 dp,
     * converted to pixels for this screen.
     */
    private void adjustLayoutForGroup() {
        if (chatMode == MODE_GROUP) {
            mIndicator.setVisibility(View.GONE);
            mBattleHistoryBtn.setVisibility(View.GONE);
            mContentLayout.getLayoutParams().height =
                    DisplayUtil.dpToPx(getContext(), 280.0F);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Shows targetFragment in mFragmentContainer and hides lastFragment in one committed
     * transaction. The target is added under tag on first use and only shown afterwards. Returns
     * at once when the target is already current. currentFragment is updated before the commit.
     */
    private void switchFragment(Fragment lastFragment, Fragment targetFragment, String tag) {
        if (currentFragment == targetFragment) {
            return;
        }
        currentFragment = targetFragment;
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!targetFragment.isAdded()) {
            if (lastFragment != null) {
                transaction.hide(lastFragment)
                        .add(R.id.fragment_container, targetFragment, tag)
                        .commit();
            } else {
                transaction.add(R.id.fragment_container, targetFragment, tag)
                        .commit();
            }
        } else {
            if (lastFragment != null) {
                transaction.hide(lastFragment)
                        .show(targetFragment)
                        .commit();
            } else {
                transaction.show(targetFragment).commit();
            }
        }
    }

    /**
     * tab选中事件
     */
    @Override
    public void onTabSelect(int position) {
        // Shows the history button only on a mini-game page with a known history URL; INVISIBLE
        // keeps its layout space. It then reports the page with the page's own inner page number,
        // so inner page 2 of a classic tab is sent as "page2" with tab group_game.
        WBLogger.d("onTabSelect" + position);
        // Positions past the end of the list are ignored, such as a tab selected before any pages
        // exist.
        if (fragments != null && fragments.size() > position) {
            if (fragments.get(position) instanceof BattleChatMiniGameFragment && !TextUtils.isEmpty(historyUrl)) {
                mBattleHistoryBtn.setVisibility(View.VISIBLE);
            } else {
                mBattleHistoryBtn.setVisibility(View.INVISIBLE);
            }
            String sceneName = null;
            if (chatMode == MODE_SINGLE) {
                sceneName = "single";
            } else if (chatMode == MODE_MATCH) {
                sceneName = "match";
            } else if (chatMode == MODE_GROUP) {
                sceneName = "group";
            }
            if (fragments.get(position) instanceof BattleChatMiniGameFragment) {
                SensorsAnalyticsUitl.gamePageInChat(getActivity(),
                        "page" + ((BattleChatMiniGameFragment) fragments.get(position)).getCurrentPage(),
                        "mini_game", sceneName);
            } else if (fragments.get(position) instanceof BattleChatClassicGameFragment) {
                SensorsAnalyticsUitl.gamePageInChat(getActivity(),
                        "page" + ((BattleChatClassicGameFragment) fragments.get(position)).getCurrentPage(),
                        "group_game", sceneName);
            }
        }
    }

    /**
     * tab重复选中事件
     */
    @Override
    public void onTabReselect(int position) {
        WBLogger.d("onTabReselect" + position);
    }


    @Override
    public void onClick(View view) {
        // A tap on the transparent area posts a BattleChatGameEvent with fromMatch set. The
        // history button opens the web route with a localized title and the history URL, both
        // URI-encoded so their own ? and & characters cannot break the query.
        int id = view.getId();
        if (id == R.id.transparent_view) {
            BattleChatGameEvent event = new BattleChatGameEvent();
            event.fromMatch = true;
            RxBus.get().post(event);
        } else if (id == R.id.battle_history_btn && !TextUtils.isEmpty(historyUrl)) {
            WBRouter.navigate(getActivity(), URIProtocol.WEB_URL + "?title=" + Uri.encode(getResources().getString(R.string.str_battle_invite_record))
                    + "&url=" + Uri.encode(historyUrl));
        }
    }


    @Subscribe
    public void battleCollectionhandler(BattleCollectionEvent event) {
        // Handles battle types 1 and 3 and ignores every other type. When enabled is set, the
        // overlay container is hidden first, even if the position matches no branch below.
        if (event.battleType == 1) {
            if (event.enabled) {
                mFragmentContainer.setVisibility(View.GONE);
            }
            BattleGameBean.GameConfig gameConfig = event.gameConfig;
            // Position 12 sends a classic-game invite built from the event's game config. A
            // missing config or game info stops here, although the container may already be
            // hidden.
            if (event.position == 12) {
                if (gameConfig == null || gameConfig.gameInfo == null) {
                    return;
                }
                ChatInviteGameModel chatInviteGameModel = new ChatInviteGameModel();
                // Team type 2 maps to mode 2, and every other team type maps to mode 1.
                chatInviteGameModel.mode = gameConfig.teamType == 2 ? 2 : 1;
                chatInviteGameModel.themeUrl = gameConfig.image;

                BattleGameBean.GameInfo classicGameDetailBean = gameConfig.gameInfo;
                chatInviteGameModel.gameType = classicGameDetailBean.gameType;
                chatInviteGameModel.gameName = classicGameDetailBean.gameName;
                chatInviteGameModel.title = gameConfig.title;
                chatInviteGameModel.teamType = gameConfig.teamType;
                chatInviteGameModel.inviteType = 2;
                chatInviteGameModel.timeOffset = classicGameDetailBean.timeOut;
                chatInviteGameModel.organizeTeamTimeOut = gameConfig.organizeTeamTimeOut;
                // Deadline in milliseconds on the server clock: timeOut seconds times 1000, plus
                // local time, plus the MqttManager offset. For example, 30 seconds gives now +
                // 30000 + offset.
                chatInviteGameModel.timeout = classicGameDetailBean.timeOut * 1000
                        + System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset();
                BattleChatGameEvent chatGameEvent = new BattleChatGameEvent();
                chatGameEvent.inviteGameModel = chatInviteGameModel;
                chatGameEvent.eventType = 2;
                RxBus.get().post(chatGameEvent);
            } else if (event.position == 11) {
                ChatInviteGameModel model = new ChatInviteGameModel();
                model.mode = 3;
                model.themeUrl = event.subtitle;
                model.gameType = String.valueOf(event.count);
                model.gameName = event.title;
                model.title = event.url;
                model.timeOffset = event.status;
                model.timeout = event.status * 1000 + System.currentTimeMillis() + MqttManager.getInstance().getServerTimeOffset();
                model.inviteType = 1;
                model.ext = event.message;
                BattleChatGameEvent chatGameEvent = new BattleChatGameEvent();
                chatGameEvent.inviteGameModel = model;
                chatGameEvent.eventType = 1;
                RxBus.get().post(chatGameEvent);
            }
        } else if (event.battleType == 3) {
            if (event.enabled) {
                mFragmentContainer.setVisibility(View.GONE);
            }
            // For battle type 3 only position 31 is handled, and the invite carries just the count
            // and the message.
            if (event.position == 31) {
                ChatInviteGameModel chatInviteGameModel = new ChatInviteGameModel();
                chatInviteGameModel.gameType = String.valueOf(event.count);
                chatInviteGameModel.ext = event.message;
                BattleChatGameEvent chatGameEvent = new BattleChatGameEvent();
                chatGameEvent.inviteGameModel = chatInviteGameModel;
                chatGameEvent.eventType = 3;
                RxBus.get().post(chatGameEvent);
            }
        }
    }

    @Subscribe
    public void collectionHandler(BattleChatCollectionEvent collectionEvent) {
        // Type 2 shows the game collection page and type 1 the classic board collection page in
        // the overlay container. An existing page is found by tag, switched to and then given the
        // new data; a new page gets its data through its factory. The container is made visible
        // for any type.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (collectionEvent.collectionType == 2) {
            collectionFragment = (BattleCollectionFragment) fragmentManager.findFragmentByTag(TAG_COLLECTION_FRAGMENT);
            if (collectionFragment == null) {
                collectionFragment = BattleCollectionFragment.newCollectionInstance(collectionEvent.gameCollectionInfo);
                switchFragment(previousFragment, collectionFragment, TAG_COLLECTION_FRAGMENT);
            } else {
                switchFragment(previousFragment, collectionFragment, TAG_COLLECTION_FRAGMENT);
                collectionFragment.updateCollectionInfo(collectionEvent.gameCollectionInfo);
            }
            // Both fields are set so the next switch hides this page.
            previousFragment = collectionFragment;
            currentFragment = collectionFragment;
        } else if (collectionEvent.collectionType == 1) {
            classicCollectionFragment = (BattleClassicCollectionFragment) fragmentManager.findFragmentByTag(TAG_CLASSIC_COLLECTION_FRAGMENT);
            if (classicCollectionFragment == null) {
                classicCollectionFragment = BattleClassicCollectionFragment
                        .newInstance((ArrayList) collectionEvent.boardCollectionList,
                                collectionEvent.content, chatMode);
                switchFragment(previousFragment, classicCollectionFragment, TAG_CLASSIC_COLLECTION_FRAGMENT);
            } else {
                switchFragment(previousFragment, classicCollectionFragment, TAG_CLASSIC_COLLECTION_FRAGMENT);
                classicCollectionFragment.updateCollections((ArrayList) collectionEvent.boardCollectionList,
                        collectionEvent.content, chatMode);
            }
            previousFragment = classicCollectionFragment;
            currentFragment = classicCollectionFragment;
        }
        mFragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if the bindings were already cleared; the catch absorbs that.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serves pages straight from the list it was given, so the owner's edits show after
     * notifyDataSetChanged. createFragment returns the stored instance rather than building a new
     * one.
     */
    public static class MyPagerAdapter extends FragmentStateAdapter {

        List<Fragment> fragments;

        public MyPagerAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @Override
        public int getItemCount() {
            // A null list counts as no pages.
            return fragments != null ? fragments.size() : 0;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments != null ? fragments.get(position) : null;
        }

    }

    /**
     * Lets the host retry: it reloads only while no response with usable data has arrived.
     */
    public void loadDataIfNeeded() {
        if (!dataLoaded) {
            loadInviteData();
        }
    }

    @Subscribe
    public void miniHistoryHandler(BattleChatMiniHistoryEvent event) {
        if (event != null && !TextUtils.isEmpty(event.content)) {
            historyUrl = event.content;
            if (tabType == TYPE_MINI_GAME) {
                mBattleHistoryBtn.setVisibility(View.VISIBLE);
            } else {
                mBattleHistoryBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

}
