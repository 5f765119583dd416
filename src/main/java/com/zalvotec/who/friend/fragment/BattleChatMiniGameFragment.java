/*
 * Shows a chat panel of mini games: a head-to-head record between the current user and another
 * player, then a ViewPager2 whose pages are 4-column grids of up to eight games. The lifecycle
 * runs onCreateView (binds views) and then onActivityCreated, which reads arguments, splits the
 * list into pages, wires the pager, and either restores the saved record or fetches it. Tapping a
 * downloadable game builds an invite model and asks BattleGameUtil to download the game. Its
 * callbacks to this CocosUpdateListener update the tapped bean's pending and progress flags, show
 * retry dialogs, or post the finished invite on RxBus. isInviteInProgress and the static
 * BattleChatInviteFragment.sNeedRefresh together block a second download from starting while one
 * runs.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.protocol.mqtt.MqttManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.ChatInviteGameModel;
import com.zalvotec.sdk.psm.game.event.BattleChatGameEvent;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.CirclePageIndicator2;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.bean.InviteListBean;
import com.zalvotec.who.friend.event.BattleChatCollectionEvent;
import com.zalvotec.who.friend.event.BattleChatMiniHistoryEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 乱斗聊天面板小游戏界面
 */

public class BattleChatMiniGameFragment extends BaseFragment implements CocosUpdateListener {

    /**
     * Bundle keys, shared by newInstance and readArguments; the last one is only used for the
     * saved instance state of the battle record.
     */
    private static final String KEY_MINIGAME_LIST = "minigame_list";
    private static final String KEY_PLAYER_ID = "player_id";
    private static final String KEY_PLAYER_NAME = "player_name";
    private static final String KEY_IS_FROM_TEMP = "is_from_temp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_BATTLE_GAME_BEAN = "battle_game_bean";

    @BindView(R.id.fight_result)
    TextView mFightResult;
    @BindView(R.id.detail_desc)
    TextView mDetailDesc;
    @BindView(R.id.viewPager)
    ViewPager2 mViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator2 mIndicator;
    @BindView(R.id.player_name)
    TextView mPlayerNameView;
    @BindView(R.id.user_name)
    TextView mUserNameView;
    /**
     * Not bound by ButterKnife: each avatar sits inside its own container and both share the inner
     * id R.id.icon, so onCreateView looks each one up through its container.
     */
    ImageView rightUserIcon;
    ImageView leftUserIcon;

    /**
     * Flat game list from the arguments; gamePages holds the same beans split into pages of eight,
     * so flag changes on a bean show on its page.
     */
    private ArrayList<InviteListBean.MiniGameList> miniGameList;
    private ArrayList<ArrayList<InviteListBean.MiniGameList>> gamePages = new ArrayList<>();
    /**
     * Single adapter set once in initData; its page count follows gamePages.
     */
    private ViewPagerAdapter pagerAdapter;
    private Unbinder unbinder;
    /**
     * Record fetched by loadBattleData or restored from saved state; null until one of them runs.
     */
    private BattleGameBean battleGameBean;
    private String playerId;
    private String playerName;
    /**
     * Battle mode from the arguments: 1 is reported as "single" and 2 as "match" in page
     * analytics; other values send null.
     */
    private int battleType;
    private boolean isFromTempChat;

    /**
     * Invite being prepared for selectedGame; built on a tap and posted by onInviteSent once the
     * download completes.
     */
    private ChatInviteGameModel inviteModel;
    /**
     * Bean of the game whose download is running, or null before any tap; the download callbacks
     * write its flags.
     */
    private InviteListBean.MiniGameList selectedGame;
    private BattleGameUtil gameUtil;
    /**
     * Set when a download starts and cleared when it completes or fails; together with the static
     * sNeedRefresh it blocks a second tap from starting another download.
     */
    private boolean isInviteInProgress;
    /**
     * Grid adapter for the page that holds selectedGame, refreshed by the download callbacks so
     * the tapped cell redraws.
     */
    private GridViewAdapter gridAdapter;

    /**
     * Fills the header from battleGameBean and the user names, then makes both avatars open the
     * matching profile page.
     */
    private void showGameInfo() {
        if (battleGameBean != null) {
            // Shown as "fight_win_count:win_count", for example 3 and 5 give "3:5".
            mFightResult.setText(battleGameBean.fight_win_count + ":" + battleGameBean.win_count);
            if (!TextUtils.isEmpty(battleGameBean.desc)) {
                mDetailDesc.setText(battleGameBean.desc);
            } else {
                // Falls back to a fixed string resource when the record has no description.
                mDetailDesc.setText(WBContext.getAppContext().getString(R.string.m_biz_friend_str_auto_1610));
            }
            loadImage(UserInfoSPManager.getInstance().getSmallIconUrl(), rightUserIcon);
            loadImage(battleGameBean.fight_image, leftUserIcon);
        }
        // With an empty name the view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(playerName)) {
            mPlayerNameView.setText(playerName);
        }
        mUserNameView.setText(UserInfoSPManager.getInstance().getUsername());

        // throttleFirst lets only the first tap in each 500 ms window through, so a double tap
        // opens one profile page.
        RxView.clicks(rightUserIcon)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WBRouter.navigate(getActivity(), URIProtocol.TARGET_URI_USERINFO + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                    }
                });

        RxView.clicks(leftUserIcon)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        WBRouter.navigate(getActivity(), URIProtocol.TARGET_URI_USERINFO + "?uid=" + playerId);
                    }
                });

    }

    /**
     * Must run after onCreateView, since it uses the bound pager and indicator, and after
     * paginateGames, so the adapter sees the pages.
     */
    private void initData() {
        gameUtil = new BattleGameUtil();
        // This fragment receives every download callback from this BattleGameUtil instance.
        gameUtil.setCocosUpdateListener(this);
        pagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                String current = null;
                if (battleType == 1) {
                    current = "single";
                } else if (battleType == 2) {
                    current = "match";
                }
                // Page names are "page" plus the index, for example "page0" for the first page.
                SensorsAnalyticsUitl.gamePageInChat(getActivity(), "page" + position, "mini_game", current);
            }
        });
    }

    /**
     * Completion path for a tap: releases both guards, clears the cell's overlay and progress bar,
     * and posts the invite with eventType 2.
     */
    private void onInviteSent() {
        isInviteInProgress = false;
        // The static flag must be cleared as well as the field, or every later download tap and
        // collection tap stays blocked.
        BattleChatInviteFragment.sNeedRefresh = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        BattleChatGameEvent event = new BattleChatGameEvent();
        event.eventType = 2;
        // Absolute deadline in milliseconds: now plus timeOut seconds plus the server clock
        // offset; for a timeOut of 30 and an offset of 200 it is now + 30000 + 200.
        inviteModel.timeout = System.currentTimeMillis() + selectedGame.gameInfo.timeOut * 1000 + MqttManager.getInstance().getServerTimeOffset();
        event.inviteGameModel = inviteModel;
        RxBus.get().post(event);
    }

    /**
     * Resets the guards and the cell like onInviteSent, so a failed download never leaves the grid
     * locked.
     */
    private void showDownloadErrorDialog(final String gameName, final String gameType, int errorCode) {
        isInviteInProgress = false;
        BattleChatInviteFragment.sNeedRefresh = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        // Error code 1 gets no dialog; the state above is still reset, so the user can simply tap
        // again.
        if (errorCode != 1) {
            SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), getResources().getString(R.string.str_tips), getResources().getString(R.string.str_download_tips), getResources().getString(R.string.str_retry));
            dialog.setAcceptButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retry sets the guards again before restarting, since the same callbacks will
                    // report the outcome of the new download.
                    isInviteInProgress = true;
                    BattleChatInviteFragment.sNeedRefresh = true;
                    gameUtil.startCocosDownload(gameName, getActivity(), gameType);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
        }
    }

    /**
     * Shown when the downloaded archive cannot be unpacked; offers to download it again or
     * dismiss.
     */
    private void showFileErrorDialog(final String gameName, final String gameType) {
        isInviteInProgress = false;
        BattleChatInviteFragment.sNeedRefresh = false;
        selectedGame.isProgress = false;
        selectedGame.isPending = false;
        gridAdapter.notifyDataSetChanged();
        // Unlike the download dialog this one has a cancel action, wired below.
        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), getResources().getString(R.string.str_tips), getResources().getString(R.string.str_file_error));
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isInviteInProgress = true;
                BattleChatInviteFragment.sNeedRefresh = true;
                gameUtil.startCocosDownload(gameName, getActivity(), gameType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Fetches the battle record for the two user ids and shows it on the main thread.
     */
    private void loadBattleData(String uid, String playerid) {
        Subscription subscription = FriendApiServiceProvider.getFriendApiService().getTwoFightH5Url(uid, playerid)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean>() {
                    @Override
                    protected void onSuccess(BattleGameBean data, String msg) {
                        // A null payload is ignored, so the header keeps its layout defaults.
                        if (data != null) {
                            battleGameBean = data;
                            BattleChatMiniHistoryEvent event = new BattleChatMiniHistoryEvent();
                            // The record's url is passed on through RxBus before the header is
                            // filled.
                            event.content = data.url;
                            RxBus.get().post(event);
                            showGameInfo();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, BattleGameBean data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
        // The subscription is kept in the inherited compositeSubscription.
        compositeSubscription.add(subscription);
    }

    /**
     * Only supported way to pass the game list, player and mode; readArguments reads them back in
     * onActivityCreated.
     */
    public static BattleChatMiniGameFragment newInstance(ArrayList<InviteListBean.MiniGameList> miniGameList, String playerId, String playerName, boolean isFromTempChat, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MINIGAME_LIST, miniGameList);
        bundle.putString(KEY_PLAYER_ID, playerId);
        bundle.putString(KEY_PLAYER_NAME, playerName);
        bundle.putBoolean(KEY_IS_FROM_TEMP, isFromTempChat);
        bundle.putInt(KEY_TYPE, type);
        BattleChatMiniGameFragment fragment = new BattleChatMiniGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each value is read only when its key is present, so missing keys leave the field at its Java
     * default (null, false or 0).
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(KEY_MINIGAME_LIST)) {
                // Unchecked cast: the list was stored as an ArrayList of these beans by
                // newInstance.
                miniGameList = (ArrayList<InviteListBean.MiniGameList>) arguments.getSerializable(KEY_MINIGAME_LIST);
            }

            if (arguments.containsKey(KEY_PLAYER_ID)) {
                playerId = arguments.getString(KEY_PLAYER_ID);
            }

            if (arguments.containsKey(KEY_PLAYER_NAME)) {
                playerName = arguments.getString(KEY_PLAYER_NAME);
            }

            if (arguments.containsKey(KEY_IS_FROM_TEMP)) {
                isFromTempChat = arguments.getBoolean(KEY_IS_FROM_TEMP);
            }

            if (arguments.containsKey(KEY_TYPE)) {
                battleType = arguments.getInt(KEY_TYPE);
            }
        }
    }

    /**
     * Splits miniGameList into pages of eight, with a shorter last page; a null list leaves
     * gamePages untouched and an empty one leaves it cleared.
     */
    private void paginateGames() {
        if (miniGameList != null) {
            gamePages.clear();
            // Eight per page gives two rows in the four-column grid; the analytics index in the
            // click handler also multiplies by eight, so both must change together.
            int count = 8;
            if (miniGameList.size() > 0) {
                // For 19 games page is 2 and surplus is 3, giving pages of 8, 8 and 3; for 16
                // games surplus is 0 and the else branch makes two full pages.
                int page = miniGameList.size() / count;
                int surplus = miniGameList.size() % count;
                if (surplus != 0) {
                    for (int i = 0; i < page + 1; i++) {
                        ArrayList<InviteListBean.MiniGameList> listBeans = new ArrayList<>();
                        int size;
                        // Only the extra last page takes the remainder; all earlier pages are
                        // full.
                        if (i == page) {
                            size = surplus;
                        } else {
                            size = count;
                        }
                        for (int j = 0; j < size; j++) {
                            listBeans.add(miniGameList.get(i * count + j));
                        }
                        gamePages.add(listBeans);
                    }
                } else {
                    for (int i = 0; i < page; i++) {
                        ArrayList<InviteListBean.MiniGameList> listBeans = new ArrayList<>();
                        for (int j = 0; j < count; j++) {
                            listBeans.add(miniGameList.get(i * count + j));
                        }
                        gamePages.add(listBeans);
                    }
                }
            }
        }
    }

    /**
     * Download and unpack finished; hands off to onInviteSent on the main thread if the fragment
     * is still attached and a game was tapped.
     */
    @Override
    public void fileCompleted(final String gameName, final String gameType, final String jumpUrl) {
        // Activity.isDestroyed exists only from API 17, so older devices check just isFinishing
        // and isAdded.
        if (Build.VERSION.SDK_INT >= 17) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                if (selectedGame != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onInviteSent();
                        }
                    });
                }
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (selectedGame != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onInviteSent();
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the retry dialog on the main thread, but only while the activity is alive and the
     * fragment is added.
     */
    @Override
    public void fileDownloadError(final String gameName, final String gameType, final int errorCode) {
        if (Build.VERSION.SDK_INT >= 17) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadErrorDialog(gameName, gameType, errorCode);
                    }
                });
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadErrorDialog(gameName, gameType, errorCode);
                    }
                });
            }
        }
    }

    /**
     * Marks the tapped game as waiting, so the grid shows its overlay layer.
     */
    @Override
    public void filePending() {
        if (selectedGame != null) {
            selectedGame.isPending = true;
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Moves the tapped game from waiting to downloading and stores the byte counts that getView
     * feeds to the round progress bar.
     */
    @Override
    public void fileProgress(int progress, int max) {
        if (selectedGame != null) {
            selectedGame.isPending = false;
            selectedGame.isProgress = true;
            selectedGame.soFarBytes = progress;
            selectedGame.totalByte = max;
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same liveness checks as fileCompleted, then the unpack-error dialog on the main thread.
     */
    @Override
    public void fileUnZipError(final String gameName, final String gameType) {
        if (Build.VERSION.SDK_INT >= 17) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFileErrorDialog(gameName, gameType);
                    }
                });
            }
        } else {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFileErrorDialog(gameName, gameType);
                    }
                });
            }
        }
    }

    /**
     * Ordering matters: arguments must be read before paging, and paging must finish before
     * initData gives the pager its adapter.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WBLogger.d("onActivityCreated");
        readArguments();
        paginateGames();
        initData();
        // After a recreation the saved record is reused and no request is sent; otherwise it is
        // loaded for the current user and playerId.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_BATTLE_GAME_BEAN)) {
            battleGameBean = (BattleGameBean) savedInstanceState.getSerializable(KEY_BATTLE_GAME_BEAN);
            showGameInfo();
        } else {
            loadBattleData(UserInfoSPManager.getInstance().getUserId(), playerId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battle_chat_minigame, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Each avatar is found inside its own container, because both containers use the same
        // inner id.
        rightUserIcon = view.findViewById(R.id.right_user_icon).findViewById(R.id.icon);
        leftUserIcon = view.findViewById(R.id.left_user_icon).findViewById(R.id.icon);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception while unbinding is printed and not thrown, so view teardown always goes
        // on.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WBLogger.d("onSaveInstanceState");
        // Only a loaded record is saved; without one, onActivityCreated fetches it again.
        if (battleGameBean != null) {
            outState.putSerializable(KEY_BATTLE_GAME_BEAN, battleGameBean);
        }
    }

    /**
     * Static adapter for one page's grid; it reads the flags straight from the shared beans, so a
     * notify after a flag change redraws the cell.
     */
    private static class GridViewAdapter extends BaseAdapter {

        private ArrayList<InviteListBean.MiniGameList> items;
        private LayoutInflater inflater;
        private Context context;

        /**
         * Values stored in the invite model's mode: MODE_MATCH for teamType 2 and MODE_SINGLE for
         * any other teamType.
         */
        public static final int MODE_NORMAL = 0;
        public static final int MODE_SINGLE = 1;
        public static final int MODE_MATCH = 2;

        GridViewAdapter(Context context, ArrayList<InviteListBean.MiniGameList> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Loads the game image with rounded corners through Glide.
         */
        private void loadRoundedImage(String url, ImageView imageView, RoundedCornersTransformation.CornerType cornerType) {
            Glide.with(context).load(url)
                    .transform(new RoundedCornersTransformation(18, 0))
                    .into(imageView);
        }

        protected void loadImageWithPlaceholder(String url, ImageView imageView) {
            Glide.with(context).load(url)
                    .placeholder(BaseApplication.defaultPlaceholder)
                    .into(imageView);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are just positions within this page.
            return i;
        }

        /**
         * Reuses a recycled cell through the ViewHolder kept in its tag, then sets every visible
         * part so no state carries over from the reused cell.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.battle_invite_game_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            InviteListBean.MiniGameList gameBean = items.get(i);
            loadRoundedImage(gameBean.image, holder.gameIcon, null);
            holder.gameText.setText(gameBean.title);
            // Overlay layer marks a game whose download is queued but not yet reporting progress.
            if (gameBean.isPending) {
                holder.gameLayer.setVisibility(View.VISIBLE);
            } else {
                holder.gameLayer.setVisibility(View.GONE);
            }
            // Progress bar is scaled to totalByte, for example 5000 of 20000 bytes fills a
            // quarter.
            if (gameBean.isProgress) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setMax(gameBean.totalByte);
                holder.progressBar.setProgress(gameBean.soFarBytes);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            return view;
        }

        static class ViewHolder {

            ImageView gameIcon;
            TextView gameText;
            RoundProgressBar progressBar;
            ImageView gameLayer;

            ViewHolder(View view) {
                gameIcon = view.findViewById(R.id.game_icon);
                gameText = view.findViewById(R.id.game_text);
                progressBar = view.findViewById(R.id.progress_bar);
                gameLayer = view.findViewById(R.id.game_layer);
            }
        }
    }

    /**
     * One page per entry in gamePages; each page is a GridView built in code and filled on bind.
     */
    private class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.VH> {

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            GridView gridView = (GridView) holder.itemView;
            // A fresh GridViewAdapter is made on every bind, so the pending and progress flags on
            // the beans are the only state kept across rebinds. gridAdapter follows the rebound page
            // of the selected game.
            final GridViewAdapter adapter = new GridViewAdapter(getActivity(), gamePages.get(position));
            gridView.setAdapter(adapter);
            if (selectedGame != null && gamePages.get(position).contains(selectedGame)) {
                gridAdapter = adapter;
            }

            // Four columns over eight items per page give two rows.
            gridView.setNumColumns(4);
            gridView.setGravity(Gravity.CENTER);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> adapterView, View view, int p, long l) {
                    final InviteListBean.MiniGameList gameBean = (InviteListBean.MiniGameList) adapterView.getItemAtPosition(p);
                    // optType picks the tap action: 0 downloads and invites, 1 opens a configured
                    // link, 2 opens a game collection; other values only reach the tracking call
                    // below.
                    switch (gameBean.optType) {
                        // 下载游戏资源并发起邀请
                        case 0:
                            // 防止多次点击
                            if (!isInviteInProgress && !BattleChatInviteFragment.sNeedRefresh) {
                                // Both guards are set before the download starts, so a quick
                                // second tap on any game is ignored.
                                isInviteInProgress = true;
                                BattleChatInviteFragment.sNeedRefresh = true;
                                selectedGame = (InviteListBean.MiniGameList) adapterView.getItemAtPosition(p);
                                inviteModel = new ChatInviteGameModel();
                                inviteModel.inviteType = 2;
                                inviteModel.themeUrl = selectedGame.image;
                                inviteModel.gameType = String.valueOf(selectedGame.gameInfo.gameType);
                                inviteModel.gameName = selectedGame.gameInfo.gameName;
                                inviteModel.title = selectedGame.title;
                                inviteModel.teamType = selectedGame.teamType;
                                inviteModel.timeOffset = selectedGame.gameInfo.timeOut;
                                inviteModel.organizeTeamTimeOut = selectedGame.organizeTeamTimeOut;
                                // teamType 2 maps to match mode; every other teamType maps to
                                // single mode.
                                inviteModel.mode = selectedGame.teamType == 2 ? GridViewAdapter.MODE_MATCH : GridViewAdapter.MODE_SINGLE;
                                if (isFromTempChat) {
                                    // Reported position is the index in the whole list: page 1,
                                    // cell 2 gives 1 * 8 + 2 = 10.
                                    SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "groupchat", "", selectedGame.gameInfo.gameType, mViewPager.getCurrentItem() * 8 + p);
                                } else {
                                    SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "privatechat", "", selectedGame.gameInfo.gameType, mViewPager.getCurrentItem() * 8 + p);
                                }
                                // Lets the callbacks refresh this page's grid, where the tapped
                                // cell lives.
                                gridAdapter = adapter;
                                if (gameUtil != null) {
                                    gameUtil.startCocosDownload(selectedGame.gameInfo.gameName, getActivity(), String.valueOf(selectedGame.gameInfo.gameType));
                                } else {
                                    // Without a download helper the guards are released at once,
                                    // so the grid does not stay locked.
                                    isInviteInProgress = false;
                                    BattleChatInviteFragment.sNeedRefresh = false;
                                }

                            }
                            break;
                        // 跳转配置的链接
                        case 1:
                            if (!TextUtils.isEmpty(gameBean.optUrl)) {
                                WBRouter.navigateVia(getActivity(), gameBean.optUrl, CoreRouterImpl.getInstance());
                            }
                            break;
                        // 打开游戏合集
                        case 2:
                            BattleChatCollectionEvent event = new BattleChatCollectionEvent();
                            // Collections open only while no download is running.
                            if (!BattleChatInviteFragment.sNeedRefresh) {
                                if (isFromTempChat) {
                                    SensorsAnalyticsUitl.gameCardClick(getActivity(), "groupchat", "", 0, p + mViewPager.getCurrentItem() * 8, gameBean.title);
                                } else {
                                    SensorsAnalyticsUitl.gameCardClick(getActivity(), "privatechat", "", 0, p + mViewPager.getCurrentItem() * 8, gameBean.title);
                                }
                                event.collectionType = 2;
                                event.gameCollectionInfo = gameBean.gameCollectionInfos;
                                RxBus.get().post(event);
                            }
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, p);
                }
            });
        }

        @Override
        public int getItemCount() {
            return gamePages.size();
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Pages are plain GridViews made in code; ViewPager2 requires each page to fill it,
            // hence MATCH_PARENT in both directions.
            GridView gridView = new GridView(getActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params);
            return new VH(gridView);
        }

        class VH extends RecyclerView.ViewHolder {

            VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    protected boolean shouldToggleVisibleHint() {
        return true;
    }

    /**
     * Returns 0 before the view is created or after it is unbound.
     */
    public int getCurrentPage() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }
}
