/*
 * Shows a chat panel where the user picks a mini game to play against another player, and also
 * shows the head-to-head record between the two of them. onActivityCreated reads the arguments,
 * fills the views, then starts two requests. The game list is cut into pages of eight, and each
 * page is a four-column GridView inside a ViewPager. Tapping a game either downloads it through
 * BattleGameUtil, opens a route, or shows a collection child fragment. The download callbacks
 * change the flags on selectedGame and refresh gridAdapter, and a BattleChatGameEvent is posted on
 * RxBus once the game file is ready.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.protocol.mqtt.message.BattleGameInfo;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.psm.game.event.QuitRoomEvent;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.InviteListBean;
import com.zalvotec.who.friend.event.BattleCollectionEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Acts as the click listener for its own views, as the download listener for BattleGameUtil, and
 * as the page-change listener that the indicator forwards to.
 */
public class BattleChatMsgFragment extends BaseFragment implements View.OnClickListener, CocosUpdateListener, ViewPager.OnPageChangeListener {

    private static final String KEY_IS_FROM_TEMP = "is_from_temp";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_PLAYER_AVATAR_URL = "player_avatar_url";
    private static final String KEY_PLAYER_NAME = "player_name";
    /**
     * Tag for the collection child fragment, so showCollection can find an existing one and reuse
     * it instead of adding a second one.
     */
    private static final String KEY_COLLECTION_FRAGMENT = "collection_fragment";
    /**
     * These two avatar views are looked up by hand in onCreateView, not bound by ButterKnife.
     */
    ImageView rightUserIcon;
    ImageView leftUserIcon;
    private String playerId;
    private String playerAvatarUrl;
    private String playerName;

    private BaseApplication app;

    /**
     * The game whose download is in progress. It is set only by a launch tap (optType 0). The
     * download callbacks write its pending and progress flags, and GridViewAdapter.getView reads
     * them back.
     */
    private BattleGameBean.GameList selectedGame;

    /**
     * Adapter of the page that holds selectedGame. Both are set in the same tap, and the download
     * callbacks call notifyDataSetChanged on it.
     */
    private GridViewAdapter gridAdapter;

    @BindView(5289)
    ViewPager mViewPager;
    @BindView(5207)
    View mTransparentView;
    @BindView(4844)
    TextView mPlayerNameView;
    @BindView(5267)
    TextView mUserNameView;
    @BindView(4462)
    CirclePageIndicator mIndicator;

    @BindView(4281)
    TextView mFightResult;
    @BindView(4280)
    TextView mFightCount;

    @BindView(4196)
    TextView mDetailDesc;

    private List<View> pageViews;
    private ViewPagerAdapter pagerAdapter;

    @BindView(4858)
    ProgressBar mProgressBar;
    @BindView(3977)
    FrameLayout mBattleHistoryTitleLayout;
    @BindView(3975)
    TextView mBattleHistoryBtn;
    @BindView(3976)
    RelativeLayout mBattleHistoryMsgLayout;

    /**
     * Built when a game is tapped. Its absolute timeout is filled in only later, in
     * startSelectedGame.
     */
    private BattleGameInfo battleGameInfo;
    @BindView(4302)
    FrameLayout mFragmentContainer;

    /**
     * Chooses fromType 1 or 2 for both list requests, and the "groupchat" or "privatechat" label
     * for analytics.
     */
    private boolean isFromTempChat;
    /**
     * Guards against a second launch tap while a download runs. It is cleared by
     * startSelectedGame, by both error handlers, or at once when there is no downloader.
     */
    private boolean isLaunching;
    /**
     * Created in buildPages and released in onDestroy, so it stays null until the game list has
     * loaded.
     */
    private BattleGameUtil battleGameUtil;

    /**
     * Result of the head-to-head request. The history button uses its url and does nothing while
     * this is null.
     */
    private BattleGameBean battleGameBean;

    private Unbinder unbinder;

    /**
     * Puts the arguments in a Bundle so they survive the fragment being recreated. readArguments
     * reads them back under the same keys.
     */
    public static BattleChatMsgFragment newInstance(boolean isFromTempChat, String playerId, String playerAvatarUrl, String playerName) {
        BattleChatMsgFragment fragment = new BattleChatMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_FROM_TEMP, isFromTempChat);
        bundle.putString(KEY_PLAYER_ID, playerId);
        bundle.putString(KEY_PLAYER_AVATAR_URL, playerAvatarUrl);
        bundle.putString(KEY_PLAYER_NAME, playerName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pages of at most eight games each. The list is cleared and rebuilt on every successful load.
     */
    private List<List<BattleGameBean.GameList>> gamePages = new ArrayList<>();

    /**
     * Sends the mini-game list request and the invite list request at the same time. Only the
     * first one changes the UI.
     */
    private void loadBattleData() {
        int fromType;
        if (isFromTempChat) {
            fromType = 1;
        } else {
            fromType = 2;
        }
        // The spinner is hidden by buildPages on success, or by onFail and onException.
        mProgressBar.setVisibility(View.VISIBLE);
        // The request is added to the inherited compositeSubscription together with this
        // fragment's other requests.
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getMiniGameList(fromType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean>() {
                    @Override
                    protected void onSuccess(BattleGameBean data, String msg) {
                        if (data != null) {
                            List<BattleGameBean.GameList> gameList = data.gameList;
                            // Clearing first keeps a repeated load from adding pages on top of the
                            // old ones.
                            gamePages.clear();
                            if (gameList.size() > 0) {
                                // Example: 19 games give pageCount 2 and lastPageSize 3, so pages
                                // of 8, 8 and 3. 16 games give 2 and 0, so two full pages. Item j
                                // on page i comes from index i*8+j, so the third page holds 16 to
                                // 18.
                                int pageSize = 8;
                                int pageCount = gameList.size() / pageSize;
                                int lastPageSize = gameList.size() % pageSize;
                                if (lastPageSize != 0) {
                                    for (int i = 0; i < pageCount + 1; i++) {
                                        List<BattleGameBean.GameList> lists = new ArrayList<>();
                                        // Only the extra page at index pageCount takes the
                                        // remainder; every earlier page is full.
                                        int currentCount = (i == pageCount) ? lastPageSize : pageSize;
                                        for (int j = 0; j < currentCount; j++) {
                                            lists.add(gameList.get(i * pageSize + j));
                                        }
                                        gamePages.add(lists);
                                    }
                                } else {
                                    for (int i = 0; i < pageCount; i++) {
                                        List<BattleGameBean.GameList> lists = new ArrayList<>();
                                        int currentCount = pageSize;
                                        for (int j = 0; j < currentCount; j++) {
                                            lists.add(gameList.get(i * pageSize + j));
                                        }
                                        gamePages.add(lists);
                                    }
                                }
                            }
                            // Runs even when the list is empty, which leaves a pager with no pages
                            // and hides the spinner.
                            buildPages();
                            // Reported as "page0" because the pager opens on its first page. Later
                            // pages are reported by onPageSelected.
                            SensorsAnalyticsUitl.gamePageInChat(getActivity(), "page0", "mini_game", "match");
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, BattleGameBean data) {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }));
        // The invite list is only logged. Its failures are ignored.
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getInviteList(fromType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<InviteListBean>() {
                    @Override
                    protected void onSuccess(InviteListBean data, String msg) {
                        if (data != null) {
                            WBLogger.d(data.hashCode() + data.toString());
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, InviteListBean data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * Each field is set only if its key is present. Otherwise it keeps its default of false or
     * null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_IS_FROM_TEMP)) {
                isFromTempChat = bundle.getBoolean(KEY_IS_FROM_TEMP);
            }
            if (bundle.containsKey(KEY_PLAYER_ID)) {
                playerId = bundle.getString(KEY_PLAYER_ID);
            }
            if (bundle.containsKey(KEY_PLAYER_AVATAR_URL)) {
                playerAvatarUrl = bundle.getString(KEY_PLAYER_AVATAR_URL);
            }
            if (bundle.containsKey(KEY_PLAYER_NAME)) {
                playerName = bundle.getString(KEY_PLAYER_NAME);
            }
        }
    }

    /**
     * An empty player name leaves whatever text the layout already holds. The local user's name
     * comes from UserInfoSPManager.
     */
    private void initViews() {
        if (!TextUtils.isEmpty(playerName)) {
            mPlayerNameView.setText(playerName);
        }
        mUserNameView.setText(UserInfoSPManager.getInstance().getUsername());
        mTransparentView.setOnClickListener(this);
        mBattleHistoryBtn.setOnClickListener(this);
    }


    /**
     * Makes a new downloader with this fragment as its listener, hides the spinner, and builds one
     * GridView with its own adapter for each page in gamePages.
     */
    private void buildPages() {
        battleGameUtil = new BattleGameUtil();
        battleGameUtil.setCocosUpdateListener(this);
        mBattleHistoryTitleLayout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        pageViews = new ArrayList<>();
        for (int i = 0; i < gamePages.size(); i++) {
            GridView view = new GridView(getActivity());
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Final so that the click listener can store this page's adapter in gridAdapter for
            // later refreshes.
            final GridViewAdapter gridViewAdapter = new GridViewAdapter(getActivity(), gamePages.get(i));
            view.setAdapter(gridViewAdapter);
            view.setNumColumns(4);
            view.setGravity(Gravity.CENTER);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            pageViews.add(view);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // i is the position inside the clicked page, not inside the whole list.
                    final BattleGameBean.GameList game = (BattleGameBean.GameList) adapterView.getItemAtPosition(i);

                    int optType = game.optType;
                    switch (optType) {
                        case 0:
                            //0下载游戏，1跳转内置页面，2弹出其他弹层选择合适的玩法
                            if (!isLaunching) {
                                    isLaunching = true;
                                    selectedGame = (BattleGameBean.GameList) adapterView.getItemAtPosition(i);
                                    battleGameInfo = new BattleGameInfo();
                                    battleGameInfo.themeUrl = selectedGame.image;
                                    battleGameInfo.gameType = selectedGame.gameInfo.gameType;
                                    battleGameInfo.gameName = selectedGame.gameInfo.gameName;
                                    battleGameInfo.title = selectedGame.title;
                                    battleGameInfo.teamType = selectedGame.teamType;
                                    // The relative timeOut is copied here. startSelectedGame later
                                    // turns it into an absolute time.
                                    battleGameInfo.timeOffset = selectedGame.gameInfo.timeOut;
                                    battleGameInfo.organizeTeamTimeOut = selectedGame.organizeTeamTimeOut;
                                    if (isFromTempChat) {
                                        // The reported index counts across pages. For example, the
                                        // fourth item on the second page is 1*8+3 = 11.
                                        SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "groupchat", "", Integer.parseInt(selectedGame.gameInfo.gameType), mViewPager.getCurrentItem() * 8 + i);
                                    } else {
                                        SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "privatechat", "", Integer.parseInt(selectedGame.gameInfo.gameType), mViewPager.getCurrentItem() * 8 + i);
                                    }
                                    gridAdapter = gridViewAdapter;
                                    // buildPages sets the downloader before any listener is
                                    // attached. The else branch clears the flag so later taps
                                    // still work.
                                    if (battleGameUtil != null) {
                                        battleGameUtil.startCocosDownload(selectedGame.gameInfo.gameName, getActivity(), selectedGame.gameInfo.gameType);
                                    } else {
                                        isLaunching = false;
                                    }
                            }
                            break;
                        case 1:
                            //1跳转内置页面
                            if (!TextUtils.isEmpty(game.optUrl)) {
                                // Routed through CoreRouterImpl. An empty optUrl makes the tap do
                                // nothing beyond the tracking.
                                WBRouter.navigateVia(getActivity(), game.optUrl, CoreRouterImpl.getInstance());
                            }
                            break;
                        case 2:
                            //2弹出其他弹层选择合适的玩法
                            if (isFromTempChat) {
                                // This call passes 0 as the game type and adds the card title,
                                // unlike the launch path.
                                SensorsAnalyticsUitl.gameCardClick(getActivity(), "groupchat", "", 0, i + mViewPager.getCurrentItem() * 8, game.title);
                            } else {
                                SensorsAnalyticsUitl.gameCardClick(getActivity(), "privatechat", "", 0, i + mViewPager.getCurrentItem() * 8, game.title);
                            }
                            showCollection(game.gameCollectionInfos);
                            break;
                    }
                    // Runs for every tap, including an ignored launch tap or an optType not
                    // handled above.
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                }
            });
        }
        // The indicator is given the page-change listener, so onPageSelected is reached through
        // it.
        pagerAdapter = new ViewPagerAdapter(pageViews);
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(this);
    }

    /**
     * Adds the collection fragment into fragment_container the first time. After that it passes
     * new data to the existing one. The container is made visible either way, and
     * battleCollectionhandler hides it again.
     */
    private void showCollection(final BattleGameBean.GameCollectionInfo gameCollectionInfo) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        BattleCollectionFragment fragment = (BattleCollectionFragment) fragmentManager.findFragmentByTag(KEY_COLLECTION_FRAGMENT);
        if (fragment == null) {
            fragment = BattleCollectionFragment.newCollectionInstance(gameCollectionInfo);
            fragmentTransaction.add(R.id.fragment_container, fragment, KEY_COLLECTION_FRAGMENT).commit();
        } else {
            // 如果Fragment已经存在则刷新数据
            fragment.updateCollectionInfo(gameCollectionInfo);
        }
        mFragmentContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Holds views that are built ahead of time. instantiateItem adds and returns the view itself,
     * so isViewFromObject only needs to compare references.
     */
    private static class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in the list and can be added again when the page
            // comes back.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }

    /**
     * Shows one page of games. Each cell reflects the download state stored on its GameList item.
     */
    private static class GridViewAdapter extends BaseAdapter {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_PENDING = 1;
        public static final int TYPE_PROGRESS = 2;

        private List<BattleGameBean.GameList> games;

        private LayoutInflater inflater;

        private Context context;

        GridViewAdapter(Context mContext, List<BattleGameBean.GameList> games) {
            this.context = mContext;
            this.games = games;
            this.inflater = LayoutInflater.from(mContext);
        }

        /**
         * Caches the child lookups and is stored as the tag of a recycled cell.
         */
        static class ViewHolder {

            ImageView gameIcon;
            TextView gameTitle;
            RoundProgressBar progressBar;
            ImageView gameLayer;

            ViewHolder(View convertView) {
                gameIcon = (ImageView) convertView.findViewById(R.id.game_icon);
                gameTitle = convertView.findViewById(R.id.game_text);
                progressBar = convertView.findViewById(R.id.progress_bar);
                gameLayer = convertView.findViewById(R.id.game_layer);
            }
        }

        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. Every visible property is then reset from the
         * item, so a recycled cell never keeps another game's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.battle_game_item, null);

                viewHolder = new BattleChatMsgFragment.GridViewAdapter.ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BattleChatMsgFragment.GridViewAdapter.ViewHolder) convertView.getTag();
            }
            BattleGameBean.GameList gameList = games.get(position);
            loadRoundedImage(gameList.image, viewHolder.gameIcon, null);
            viewHolder.gameTitle.setText(gameList.title);
            // isPending shows the overlay layer. It is set by filePending and cleared by
            // fileProgress and the error handlers.
            if (gameList.isPending) {
                viewHolder.gameLayer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.gameLayer.setVisibility(View.GONE);
            }
            // isProgress shows the ring with the byte counts that fileProgress stored, for example
            // 1024 of 4096.
            if (gameList.isProgress) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setMax(gameList.totalByte);
                viewHolder.progressBar.setProgress(gameList.soFarBytes);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Loads through Glide with a rounded-corner transformation and no placeholder.
         */
        private void loadRoundedImage(String photoUrl, ImageView iv, RoundedCornersTransformation.CornerType cornerType) {
            Glide.with(context)
                    .load(photoUrl)
                    .transform(new RoundedCornersTransformation(18, 0))
                    .into(iv);
        }

        /**
         * Loads through Glide with the application's placeholder shown while loading.
         */
        protected void loadImage(String photoUrl, ImageView iv) {
            Glide.with(context)
                    .load(photoUrl)
                    .placeholder(BaseApplication.PLACEHOLDER_RES_ID)
                    .into(iv);
        }
    }


    /**
     * Runs on the UI thread after the game file is complete. The absolute timeout is now +
     * timeOut*1000 + the server offset. For example, timeOut 30 with offset -200 gives now + 29800
     * ms.
     */
    private void startSelectedGame() {
        isLaunching = false;
        selectedGame.isProgress = false;
        gridAdapter.notifyDataSetChanged();
        BattleChatGameEvent gameEvent = new BattleChatGameEvent();
        battleGameInfo.timeout = System.currentTimeMillis() + selectedGame.gameInfo.timeOut * 1000 + MqttManager.getInstance().getServerTimeOffset();
        gameEvent.battleGameInfo = battleGameInfo;
        RxBus.get().post(gameEvent);
    }

    /**
     * Resets the launch state and the cell, then offers a retry. Retry downloads the same game
     * name and type again, so the callbacks keep updating the same selectedGame.
     */
    private void showDownloadError(final String game, final String type){
        isLaunching = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), getResources().getString(R.string.str_tips),
                getResources().getString(R.string.str_download_tips), getResources().getString(R.string.str_retry));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                battleGameUtil.startCocosDownload(game, getActivity(), type);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Same reset as the download error, but the dialog also has a cancel button that only
     * dismisses it.
     */
    private void showUnzipError(final String game, final String type){
        isLaunching = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        final SimpleAlertDialog dialog =
                new SimpleAlertDialog(getActivity(), getResources().getString(R.string.str_tips),
                        getResources().getString(R.string.str_file_error));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                battleGameUtil.startCocosDownload(game, getActivity(), type);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    /**
     * Fetches the two users' fight record and the history page url. On success it fills the
     * counts, the description and the avatars, and attaches profile clicks to the avatars. It runs
     * at start and again on QuitRoomEvent.
     */
    private void loadFightStats(final String userId, final String playerId) {
        compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getTwoFightH5Url(userId, playerId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean>() {

                    @Override
                    protected void onSuccess(BattleGameBean data, String msg) {
                        // Stored even when null, which leaves the history button doing nothing.
                        battleGameBean = data;
                        if (data != null) {
                            mFightCount.setText(data.fight_count + WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1620));
                            // Two counts joined by a colon: 3 and 5 give "3:5".
                            String string = data.fight_win_count + ":" + data.win_count;
                            mFightResult.setText(string);
                        }
                        if (data != null && !TextUtils.isEmpty(data.desc)) {
                            mDetailDesc.setText(data.desc);
                        } else {
                            // A fallback string is used when there is no data or the description
                            // is empty.
                            mDetailDesc.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1621));
                        }

                        loadImage(UserInfoSPManager.getInstance().getSmallIconUrl(), rightUserIcon);
                        loadImage(playerAvatarUrl, leftUserIcon);

                        // throttleFirst lets through only the first click in each 500 ms window,
                        // so a double tap opens one profile.
                        RxView.clicks(rightUserIcon)
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        HashMap<String, String> params = new HashMap<>();
                                        // The right avatar opens the local user's own profile. The
                                        // left one uses the other player's playerId.
                                        params.put("uid", UserInfoSPManager.getInstance().getUserId());
                                        String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                                        WBRouter.navigate(getContext(), url);
                                    }
                                });

                        RxView.clicks(leftUserIcon)
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("uid", BattleChatMsgFragment.this.playerId);
                                        String url = URIParserUtil.appendParams(URIProtocol.USER_PROFILE, params);
                                        WBRouter.navigate(getContext(), url);
                                    }
                                });
                    }

                    @Override
                    protected void onFail(int code, String msg, BattleGameBean data) {

                    }

                    @Override
                    protected void onException(Throwable throwable) {

                    }
                }));
    }

    /**
     * RxBus subscriber for the collection panel. It acts only on battleType 1 and hides the panel
     * when enabled is set. It builds the same BattleGameInfo as the tap path and posts it straight
     * away, without any download.
     */
    @Subscribe
    public void battleCollectionhandler(BattleCollectionEvent event) {
        if (event.battleType == 1) {
            if (event.enabled) {
                mFragmentContainer.setVisibility(View.GONE);
            }
            BattleGameBean.GameConfig gameConfig = event.gameConfig;
            if (gameConfig != null && gameConfig.gameInfo != null) {
                BattleGameInfo gameInfo = new BattleGameInfo();
                gameInfo.themeUrl = gameConfig.image;
                gameInfo.gameType = gameConfig.gameInfo.gameType;
                gameInfo.gameName = gameConfig.gameInfo.gameName;
                gameInfo.title = gameConfig.title;
                gameInfo.teamType = gameConfig.teamType;
                gameInfo.timeOffset = gameConfig.gameInfo.timeOut;
                gameInfo.organizeTeamTimeOut = gameConfig.organizeTeamTimeOut;
                // The same absolute-timeout formula as startSelectedGame, in milliseconds.
                gameInfo.timeout = System.currentTimeMillis()
                        + gameConfig.gameInfo.timeOut * 1000
                        + MqttManager.getInstance().getServerTimeOffset();
                BattleChatGameEvent gameEvent = new BattleChatGameEvent();
                gameEvent.battleGameInfo = gameInfo;
                RxBus.get().post(gameEvent);
            }
        }
    }

    // CocosUpdateListener implement
    @Override
    public void fileCompleted(String gameName, String gameType, String gameUrl) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // only isFinishing. The work is posted to the UI thread because startSelectedGame touches
        // views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                // startSelectedGame dereferences selectedGame, gridAdapter and battleGameInfo, so
                // it runs only once a game has been chosen.
                if (selectedGame != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startSelectedGame();
                        }
                    });
                }
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing()  && isAdded()) {
                if (selectedGame != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startSelectedGame();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void fileDownloadError(final String game, final String type, int status) {
        // Same lifecycle guard as fileCompleted. The status value is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadError(game, type);
                    }
                });
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadError(game, type);
                    }
                });
            }
        }
    }



    @Override
    public void filePending() {
        // Marks the cell as waiting, so getView shows its overlay layer.
        if (selectedGame != null) {
            selectedGame.isPending = true;
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fileProgress(int progress, int total) {
        // Switches the cell from pending to progress and stores the byte counts that getView
        // draws.
        if (selectedGame != null) {
            selectedGame.isPending = false;
            selectedGame.isProgress = true;
            selectedGame.soFarBytes = progress;
            selectedGame.totalByte = total;
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fileUnZipError(final String game, final String type) {
        // Same lifecycle guard as the other file callbacks, and then shows the unzip dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUnzipError(game, type);
                    }
                });
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUnzipError(game, type);
                    }
                });
            }
        }
    }

    /**
     * The views are already bound in onCreateView. Arguments must be read before initViews
     * (playerName), loadBattleData (isFromTempChat) and loadFightStats (playerId).
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (BaseApplication) getActivity().getApplication();
        readArguments();
        initViews();
        loadBattleData();
        loadFightStats(UserInfoSPManager.getInstance().getUserId(), playerId);
    }

    /**
     * Handles two views. The transparent view posts an event with fromMatch set, and the history
     * button opens a web page.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.transparent_view) {
            BattleChatGameEvent event = new BattleChatGameEvent();
            event.fromMatch = true;
            RxBus.get().post(event);
        } else if (id == R.id.battle_history_btn) {
            if (battleGameBean != null) {
                // Builds the web route with an encoded title and url. Encoding the inner url keeps
                // its own ? and & from splitting the outer query.
                String baseUrl = URIProtocol.WEB_PAGE;
                StringBuilder builder = new StringBuilder();
                builder.append(baseUrl);
                builder.append("?title=" + Uri.encode(getResources().getString(R.string.str_battle_invite_record)));
                builder.append("&url=");
                builder.append(Uri.encode(battleGameBean.url));
                WBRouter.navigate(getActivity(), builder.toString());
            }
        }
        // Tracked for every click, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onEventMainThread can receive
        // QuitRoomEvent for the whole life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battle_chat_msg, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both avatar layouts use the same R.id.icon, so each search is limited to its own
        // container.
        rightUserIcon = view.findViewById(R.id.right_user_icon).findViewById(R.id.icon);
        leftUserIcon = view.findViewById(R.id.left_user_icon).findViewById(R.id.icon);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the game list never loaded, because buildPages is the only place that creates
        // it.
        if (battleGameUtil != null) {
            battleGameUtil.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding is wrapped in try so that a failure during unbind does not stop the view
        // teardown.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses EventBus's main-thread naming, so it runs on the UI thread and can reload the fight
     * record after a room is quit.
     */
    public void onEventMainThread(QuitRoomEvent event) {
        loadFightStats(UserInfoSPManager.getInstance().getUserId(), playerId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reports the page by its index, for example "page2" for the third page.
        SensorsAnalyticsUitl.gamePageInChat(getActivity(), "page" + position, "mini_game", "match");
    }
}
