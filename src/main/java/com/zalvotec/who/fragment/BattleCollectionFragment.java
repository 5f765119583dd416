/*
 * Shows a list of game collection entries in a RecyclerView and turns a tap on an entry into a
 * game download, followed by a move to the match screen or an event bus post. The arguments read
 * in onCreate pick one of three sources: a serialized collection passed in, a network lookup by
 * game name, or a JSON list of pop-up entrances. The from and gamePopType fields then steer every
 * later branch. onCreateView binds the views, and onActivityCreated then wires the close button,
 * fills the list and swallows touches. Taps start a download through BattleGameUtil, whose
 * progress and result callbacks come back to this fragment and update a child download dialog on
 * the UI thread.
 */
package com.zalvotec.who.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.download.DownloadDialogFragment;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.sdk.psm.game.bean.GamePopEntranceBean;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.BattleMatchActivity;
import com.zalvotec.who.adapter.BattleCollectionAdapter;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.event.BattleCollectionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public class BattleCollectionFragment extends BaseFragment implements BattleCollectionAdapter.BattleCollectionItemClickListener, CocosUpdateListener {

    /**
     * Argument keys read by readArguments; FROM_KEY holds one of the FROM_* values below.
     */
    public static final String FROM_KEY = "from";
    public static final String GAME_NAME_KEY = "gameName";
    public static final String BATTLE_COLLECTION_DATA_KEY = "battle_collection_data";

    /**
     * Values for FROM_KEY. Any other value, including the 0 left when the key is absent, matches
     * no case in the switches below, so only the gamePopType branches act.
     */
    public static final int FROM_COLLECTION_DATA = 1;
    public static final int FROM_GAME_NAME = 2;

    /**
     * Arguments for pop-up entrance mode: a nonzero type turns on the gamePopType branches, and
     * the list is a JSON string parsed into a GamePopEntranceBean.
     */
    public static final String GAME_POP_TYPE_KEY = "gamePopType";
    public static final String GAME_POP_ENTRANCE_LIST_KEY = "gamePopEntranceList";

    /**
     * Tag of the download dialog in the child fragment manager, used by filePending to find and
     * replace an earlier dialog.
     */
    public static final String DOWNLOAD_DIALOG_TAG = "download_dialog_tag";

    /**
     * The three view fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbinder.unbind in onDestroyView.
     */
    @BindView(R.id.close_btn)
    ImageView mCloseBtn;

    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.title)
    TextView mTitleView;

    private Unbinder unbinder;

    private BattleCollectionAdapter adapter;
    /**
     * Backing list shared with the adapter; the methods below change it in place and then call
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<BattleGameBean.GameCollection> collections = new ArrayList<>();

    private BattleGameUtil gameUtil;
    /**
     * Set on a tap just before a download starts, and read in fileCompleted to build the event or
     * the match intent.
     */
    private BattleGameBean.GameConfig selectedGameConfig;
    /**
     * Set only on the game-name start-button path; fileCompleted takes the ladder name and score
     * from it when it is not null.
     */
    private BattleGameBean.GameCollection selectedCollection;

    private int from;
    private String gameName;
    private int gamePopType;
    private String gamePopEntranceList;
    /**
     * Comes from the arguments and is replaced by a successful network load or by
     * updateCollectionInfo; its matchCancelDelayTime goes into the match intent.
     */
    private BattleGameBean.GameCollectionInfo collectionInfo;

    private DownloadDialogFragment downloadDialog;
    /**
     * Blocks a second download. It is set true when a download starts and back to false by
     * fileCompleted, fileDownloadError or fileUnZipError. The game-name card tap in
     * onCollectionClick does not read it.
     */
    private boolean downloading;

    /**
     * Creates the download helper and the adapter, then fills the list according to from. It
     * touches mRecyclerView, so the views must already be bound. The pop-up entrance load runs in
     * addition to the from switch, not instead of it, and adds to whatever the list already holds.
     */
    private void initData() {
        gameUtil = new BattleGameUtil();
        gameUtil.setCocosUpdateListener(this);

        adapter = new BattleCollectionAdapter(getActivity(), collections);
        adapter.setItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(adapter);

        switch (from) {
            case FROM_COLLECTION_DATA:
                showCollectionInfo();
                break;
            case FROM_GAME_NAME:
                loadGameCollections(gameName);
                break;
        }
        if (gamePopType != 0) {
            loadGamePopEntrances();
        }
    }

    /**
     * Rebuilds the list from collectionInfo. The list is cleared first, so a null collectionInfo
     * or a null gameCollection leaves it empty, while an empty title keeps the title text already
     * shown.
     */
    private void showCollectionInfo() {
        collections.clear();
        if (collectionInfo != null) {
            if (!TextUtils.isEmpty(collectionInfo.title)) {
                mTitleView.setText(collectionInfo.title);
            }
            if (collectionInfo.gameCollection != null) {
                collections.addAll(collectionInfo.gameCollection);
            }
        }
        adapter.notifyDataSetChanged();
    }

    // Consume all touches so they do not reach the views below this fragment
    private void disableTouch() {
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Parses the entrance JSON and maps each entry to a GameCollection with only image, route
     * option, button name and page name. gameConf is not assigned here, and the title is set even
     * when it is empty.
     */
    private void loadGamePopEntrances() {
        GamePopEntranceBean bean = new Gson().fromJson(gamePopEntranceList, GamePopEntranceBean.class);
        mTitleView.setText(bean.getTitle());
        if (!bean.getList().isEmpty()) {
            BattleGameBean.GameCollection gameCollection;
            for (GamePopEntranceBean.ListBean entranceBean : bean.getList()) {
                gameCollection = new BattleGameBean.GameCollection();
                gameCollection.bgImage = entranceBean.getImage();
                gameCollection.option = entranceBean.getOption();
                gameCollection.buttonName = entranceBean.getButtonName();
                gameCollection.pageName = entranceBean.getPageName();
                collections.add(gameCollection);
            }
            adapter.setCollections(collections);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Factory for pop-up entrance mode. FROM_KEY is not put, so from stays 0 and only the
     * gamePopType branches run.
     */
    public static BattleCollectionFragment newGamePopInstance(int gamePopType, String gamePopEntranceList) {
        BattleCollectionFragment fragment = new BattleCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(GAME_POP_TYPE_KEY, gamePopType);
        bundle.putString(GAME_POP_ENTRANCE_LIST_KEY, gamePopEntranceList);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory for a collection already in hand; readArguments reads the info back with
     * getSerializable and a cast.
     */
    public static BattleCollectionFragment newCollectionDataInstance(BattleGameBean.GameCollectionInfo collectionInfo) {
        BattleCollectionFragment fragment = new BattleCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_KEY, FROM_COLLECTION_DATA);
        bundle.putSerializable(BATTLE_COLLECTION_DATA_KEY, collectionInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Factory that makes the fragment fetch its collections from the server by game name.
     */
    public static BattleCollectionFragment newGameNameInstance(String gameName) {
        BattleCollectionFragment fragment = new BattleCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_KEY, FROM_GAME_NAME);
        bundle.putString(GAME_NAME_KEY, gameName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requests the collection info for gameName on an IO thread and handles the result on the main
     * thread. Failure and exception callbacks do nothing, so the list stays as it was. The
     * subscription is added to compositeSubscription, a field inherited from the base fragment.
     */
    private void loadGameCollections(String gameName) {
        Subscription subscription = AppApiServiceProvider.getApiService()
                .getMiniGameCollectionInfo(gameName)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BattleGameBean.GameList>() {

                    @Override
                    protected void onSuccess(BattleGameBean.GameList game, String message) {
                        if (game != null) {
                            BattleGameBean.GameCollectionInfo gameCollectionInfo = game.gameCollectionInfos;
                            if (gameCollectionInfo != null) {
                                if (!TextUtils.isEmpty(gameCollectionInfo.title)) {
                                    mTitleView.setText(gameCollectionInfo.title);
                                }
                                // collectionInfo is replaced only when the list is present, so a
                                // response with a title but no list changes the title while the
                                // list and the match delay keep their older values.
                                if (gameCollectionInfo.gameCollection != null) {
                                    collectionInfo = gameCollectionInfo;
                                    collections.clear();
                                    collections.addAll(gameCollectionInfo.gameCollection);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String message, BattleGameBean.GameList data) {

                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Close clicks are throttled to the first one in each 500 ms window. In collection-data mode
     * the fragment closes nothing itself and posts an event with enabled true and battleType 1. In
     * game-name or pop-up mode the host activity is finished.
     */
    private void setupCloseButton() {
        RxView.clicks(mCloseBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        switch (from) {
                            case FROM_COLLECTION_DATA:
                                BattleCollectionEvent battleCollectionEvent = new BattleCollectionEvent();
                                battleCollectionEvent.enabled = true;
                                battleCollectionEvent.battleType = 1;
                                RxBus.get().post(battleCollectionEvent);
                                break;
                            case FROM_GAME_NAME:
                                getActivity().finish();
                                break;
                        }
                        if (gamePopType != 0) {
                            getActivity().finish();
                        }
                    }
                });
    }

    /**
     * Copies each argument only when its key is present, so absent keys leave the field defaults:
     * from and gamePopType 0, the strings and collectionInfo null.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(FROM_KEY)) {
                from = bundle.getInt(FROM_KEY);
            }
            if (bundle.containsKey(GAME_NAME_KEY)) {
                gameName = bundle.getString(GAME_NAME_KEY);
            }
            if (bundle.containsKey(BATTLE_COLLECTION_DATA_KEY)) {
                collectionInfo = (BattleGameBean.GameCollectionInfo) bundle.getSerializable(BATTLE_COLLECTION_DATA_KEY);
            }
            if (bundle.containsKey(GAME_POP_TYPE_KEY)) {
                gamePopType = bundle.getInt(GAME_POP_TYPE_KEY);
            }
            if (bundle.containsKey(GAME_POP_ENTRANCE_LIST_KEY)) {
                gamePopEntranceList = bundle.getString(GAME_POP_ENTRANCE_LIST_KEY);
            }
        }
    }

    /**
     * Download finished. On the UI thread it shows 100% and closes the dialog. In collection-data
     * mode it then posts an event carrying the chosen config. In game-name mode it opens
     * BattleMatchActivity with that config and finishes the host.
     */
    @Override
    public void fileCompleted(final String gameName, String gameType, String url) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
                        downloadDialog.getProgressBar().setProgress(100);
                        downloadDialog.getProgressText().setText(getResources().getString(R.string.str_download_progress, 100));
                        downloadDialog.dismissAllowingStateLoss();
                    }
                    switch (from) {
                        case FROM_COLLECTION_DATA:
                            BattleCollectionEvent battleCollectionEvent = new BattleCollectionEvent();
                            battleCollectionEvent.gameConfig = selectedGameConfig;
                            battleCollectionEvent.enabled = true;
                            battleCollectionEvent.battleType = 1;
                            battleCollectionEvent.position = 12;
                            RxBus.get().post(battleCollectionEvent);
                            break;
                        case FROM_GAME_NAME:
                            // Copies the chosen config's fields into a GameList, because the
                            // intent carries a serialized GameList under battle_game_info rather
                            // than the config itself.
                            BattleGameBean.GameList gameList = new BattleGameBean.GameList();
                            gameList.organizeTeamTimeOut = selectedGameConfig.organizeTeamTimeOut;
                            gameList.teamType = selectedGameConfig.teamType;
                            gameList.title = selectedGameConfig.title;
                            gameList.gameIndex = selectedGameConfig.gameIndex;
                            gameList.gameInfo = selectedGameConfig.gameInfo;
                            gameList.image = selectedGameConfig.image;
                            Intent intent = new Intent(getActivity(), BattleMatchActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("battle_type", 1);
                            bundle.putSerializable("battle_game_info", gameList);
                            bundle.putInt("source", 11);
                            if (selectedCollection != null) {
                                bundle.putString("ladder_name", selectedCollection.rankingName);
                                bundle.putString("ladder_score", selectedCollection.rankingScore);
                            }
                            if (collectionInfo != null) {
                                bundle.putInt("match_cancel_delay", collectionInfo.matchCancelDelayTime);
                            }
                            intent.putExtras(bundle);
                            startActivity(intent);
                            getActivity().finish();
                            break;
                    }
                }
            });
        }
        // Reset outside the activity check, so a new tap is accepted even when the UI update was
        // skipped because the activity was gone or finishing.
        downloading = false;
    }

    @Override
    public void fileDownloadError(String gameName, String gameType, int errorCode) {
        downloading = false;
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void filePending() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        downloadDialog = (DownloadDialogFragment) fm.findFragmentByTag(DOWNLOAD_DIALOG_TAG);
        if (downloadDialog != null) {
            ft.remove(downloadDialog);
        }
        downloadDialog = DownloadDialogFragment.newInstance();
        downloadDialog.show(ft, DOWNLOAD_DIALOG_TAG);
        downloadDialog.setDismissCallBack(new DownloadDialogFragment.DismissCallBack() {
            @Override
            public void onDismiss() {
                BattleGameUtil util = gameUtil;
            }
        });
    }

    @Override
    public void fileProgress(final int soFarBytes, int totalBytes) {
        final int progress = (int) (soFarBytes * 100L / totalBytes);
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
                        downloadDialog.getProgressBar().setProgress(progress);
                        downloadDialog.getProgressText().setText(getResources().getString(R.string.str_download_progress, progress));
                    }
                }
            });
        }
    }

    @Override
    public void fileUnZipError(String gameName, String gameType) {
        downloading = false;
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadDialog != null) {
                        downloadDialog.dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCloseButton();
        initData();
        disableTouch();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battle_collection, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gameUtil != null) {
            gameUtil.release();
        }
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBeginClick(BattleGameBean.GameCollection gameCollection) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (gameCollection != null) {
                BattleGameBean.GameConfig gameConfig = gameCollection.gameConf;
                if (gameConfig != null) {
                    BattleGameBean.GameInfo gameInfo = gameConfig.gameInfo;
                    if (gameInfo != null && !TextUtils.isEmpty(gameInfo.gameName) && !TextUtils.isEmpty(gameCollection.gameConf.gameInfo.gameType)) {
                        String mGameName = gameCollection.gameConf.gameInfo.gameName;
                        String mGameType = gameCollection.gameConf.gameInfo.gameType;
                        switch (from) {
                            case FROM_COLLECTION_DATA:
                                if (!downloading) {
                                    // Set before the download starts, so further taps are ignored
                                    // until a finish or error callback clears it.
                                    downloading = true;
                                    selectedGameConfig = gameCollection.gameConf;
                                    gameUtil.startCocosDownload(mGameName, getActivity(), mGameType);
                                    SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "quick_match", Integer.parseInt(mGameType), 0);
                                }
                                break;
                            case FROM_GAME_NAME:
                                if (!downloading) {
                                    downloading = true;
                                    selectedGameConfig = gameCollection.gameConf;
                                    selectedCollection = gameCollection;
                                    gameUtil.startCocosDownload(mGameName, getActivity(), mGameType);
                                    SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "quick_match", Integer.parseInt(mGameType), 0);
                                }
                                break;
                        }
                    }
                }
            }
            if (gamePopType != 0) {
                WBRouter.navigateVia(getActivity(), gameCollection.option, CoreRouterImpl.getInstance());
                SensorsAnalyticsUitl.clickButtonOnPage(getContext(), gameCollection.buttonName, gameCollection.pageName);
            }
        } else {
            showToast(getString(R.string.network_error));
        }
    }

    @Override
    public void onCollectionClick(BattleGameBean.GameCollection gameCollection) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (gameCollection != null) {
                BattleGameBean.GameConfig gameConfig = gameCollection.gameConf;
                if (gameConfig != null) {
                    BattleGameBean.GameInfo gameInfo = gameConfig.gameInfo;
                    if (gameInfo != null && !TextUtils.isEmpty(gameInfo.gameName) && !TextUtils.isEmpty(gameCollection.gameConf.gameInfo.gameType)) {
                        String mGameName = gameCollection.gameConf.gameInfo.gameName;
                        String mGameType = gameCollection.gameConf.gameInfo.gameType;
                        switch (from) {
                            case FROM_COLLECTION_DATA:
                                if (!downloading) {
                                    downloading = true;
                                    selectedGameConfig = gameCollection.gameConf;
                                    gameUtil.startCocosDownload(mGameName, getActivity(), mGameType);
                                    SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "card", Integer.parseInt(mGameType), 0);
                                }
                                break;
                            case FROM_GAME_NAME:
                                selectedGameConfig = gameCollection.gameConf;
                                SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "card", Integer.parseInt(mGameType), 0);
                                if (!TextUtils.isEmpty(gameCollection.option)) {
                                    WBRouter.navigateVia(getActivity(), gameCollection.option, CoreRouterImpl.getInstance());
                                } else {
                                    BattleCollectionEvent event = new BattleCollectionEvent();
                                    event.gameConfig = selectedGameConfig;
                                    event.battleType = 2;
                                    RxBus.get().post(event);
                                    getActivity().finish();
                                }
                                break;
                        }
                    }
                }
            }
            if (gamePopType != 0) {
                WBRouter.navigateVia(getActivity(), gameCollection.option, CoreRouterImpl.getInstance());
                SensorsAnalyticsUitl.clickButtonOnPage(getContext(), gameCollection.buttonName, gameCollection.pageName);
            }
        } else {
            showToast(getString(R.string.network_error));
        }
    }

    /**
     * Lets the host push new data. It is ignored while the fragment is not added or the info is
     * null; otherwise the list and title are rebuilt from it.
     */
    public void updateCollectionInfo(BattleGameBean.GameCollectionInfo gameCollectionInfo) {
        if (isAdded() && gameCollectionInfo != null) {
            collectionInfo = gameCollectionInfo;
            showCollectionInfo();
        }
    }
}
