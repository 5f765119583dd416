/*
 * Shows mini-game collection cards in a RecyclerView, filled from one of three sources picked by
 * the creation arguments: a serialized collection object, a network lookup by game name, or a JSON
 * string of pop-up entrances. Arguments are read in onCreate and views are bound in onCreateView.
 * onActivityCreated then wires the close button, builds the adapter and loads data, in that order,
 * because the loaders need the adapter and the bound views. A card tap either starts a game
 * package download through BattleGameUtil, whose callbacks drive a download dialog, or routes to a
 * page. Results reach other screens as BattleCollectionEvent posts on RxBus.
 */
package com.zalvotec.who.friend.fragment;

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
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.BattleCollectionAdapter;
import com.zalvotec.who.friend.bean.BattleGameBean;
import com.zalvotec.who.friend.event.BattleCollectionEvent;
import com.zalvotec.who.friend.service.FriendApiServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public class BattleCollectionFragment extends BaseFragment
    implements BattleCollectionAdapter.BattleCollectionItemClickListener, CocosUpdateListener {

  public static final String KEY_FROM = "from";
  public static final String KEY_GAME_NAME = "gameName";
  public static final String KEY_BATTLE_COLLECTION_DATA = "battle_collection_data";
  /**
   * Values stored under KEY_FROM that select how initData fills the list and what the close button
   * does. Pop instances set no KEY_FROM, so their fromType stays 0 and matches neither value.
   */
  public static final int FROM_COLLECTION_DATA = 1;
  public static final int FROM_GAME_NAME = 2;

  /**
   * A nonzero value stored under this key turns on the pop-entrance paths in initData, the close
   * button and both click handlers.
   */
  public static final String KEY_GAME_POP_TYPE = "gamePopType";
  public static final String KEY_GAME_POP_ENTRANCE_LIST = "gamePopEntranceList";
  public static final String KEY_DOWNLOAD_DIALOG_TAG = "download_dialog_tag";

  private Unbinder unbinder;
  private int fromType;
  private String gameName;
  private int popType;
  private String popEntranceList;
  private BattleGameUtil gameUtil;
  private DownloadDialogFragment downloadDialog;
  private BattleCollectionAdapter adapter;
  /**
   * List handed to the adapter in initData. fillCollections, loadCollectionInfo and
   * loadPopEntrances change this list in place, then call notifyDataSetChanged.
   */
  private List<BattleGameBean.GameCollection> collections = new ArrayList<>();
  private BattleGameBean.GameCollectionInfo collectionInfo;
  private BattleGameBean.GameCollection selectedCollection;
  /**
   * Config of the card whose download was started last. fileCompleted attaches it to the event it
   * posts.
   */
  private BattleGameBean.GameConfig gameConfig;
  /**
   * Set when a download starts and cleared by fileCompleted, fileDownloadError and fileUnZipError,
   * so taps are ignored in the guarded branches while a download is running.
   */
  private boolean downloading;
  @BindView(R2.id.recycle_view)
  RecyclerView mRecyclerView;
  @BindView(R2.id.close_btn)
  ImageView mCloseBtn;
  @BindView(R2.id.title)
  TextView mTitleView;

  public BattleCollectionFragment() {
  }

  /**
   * Rebuilds the list from collectionInfo. The title changes only when the new one is non-empty. A
   * null info or a null gameCollection still clears the old rows and notifies the adapter, leaving
   * an empty list.
   */
  private void fillCollections() {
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

  /**
   * Returning true marks each touch on the root view as handled, so it is not passed on to views
   * beneath this fragment. getView() must be non-null, which holds because this runs from
   * onActivityCreated, after onCreateView.
   */
  private void disableTouchThrough() {
    getView().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  /**
   * The adapter is created before the switch because fillCollections and loadCollectionInfo notify
   * it. Pop instances have fromType 0, so the switch does nothing for them (it has no default) and
   * only loadPopEntrances fills their list.
   */
  private void initData() {
    gameUtil = new BattleGameUtil();
    gameUtil.setCocosUpdateListener(this);
    adapter = new BattleCollectionAdapter(getActivity(), collections);
    adapter.setItemClickListener(this);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.setAdapter(adapter);
    switch (fromType) {
      case FROM_COLLECTION_DATA:
        fillCollections();
        break;
      case FROM_GAME_NAME:
        loadCollectionInfo(gameName);
        break;
    }
    if (popType != 0) {
      loadPopEntrances();
    }
  }

  /**
   * Parses the JSON argument and sets the title. Each entry becomes a GameCollection holding the
   * image, the route option, the button name and the page name, which the pop branches of the
   * click handlers read. Entries are appended without clearing, and an empty list leaves the
   * adapter untouched.
   */
  private void loadPopEntrances() {
    Gson gson = new Gson();
    GamePopEntranceBean gamePopEntranceBean = gson.fromJson(popEntranceList, GamePopEntranceBean.class);
    mTitleView.setText(gamePopEntranceBean.getTitle());
    if (!gamePopEntranceBean.getList().isEmpty()) {
      for (GamePopEntranceBean.ListBean e : gamePopEntranceBean.getList()) {
        BattleGameBean.GameCollection mE = new BattleGameBean.GameCollection();
        mE.bgImage = e.getImage();
        mE.option = e.getOption();
        mE.buttonName = e.getButtonName();
        mE.pageName = e.getPageName();
        collections.add(mE);
      }
      adapter.setGameCollections(collections);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Puts no KEY_FROM in the arguments, so the fragment runs only the pop-entrance paths.
   */
  public static BattleCollectionFragment newPopInstance(int type, String gamePopEntranceList) {
    BattleCollectionFragment fragment = new BattleCollectionFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_GAME_POP_TYPE, type);
    args.putString(KEY_GAME_POP_ENTRANCE_LIST, gamePopEntranceList);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The info travels through the arguments Bundle via putSerializable, which requires
   * GameCollectionInfo to be Serializable.
   */
  public static BattleCollectionFragment newCollectionInstance(BattleGameBean.GameCollectionInfo collectionInfo) {
    BattleCollectionFragment fragment = new BattleCollectionFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_FROM, FROM_COLLECTION_DATA);
    args.putSerializable(KEY_BATTLE_COLLECTION_DATA, collectionInfo);
    fragment.setArguments(args);
    return fragment;
  }

  public static BattleCollectionFragment newGameInstance(String gameName) {
    BattleCollectionFragment fragment = new BattleCollectionFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_FROM, FROM_GAME_NAME);
    args.putString(KEY_GAME_NAME, gameName);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The result arrives through the callback. On success the title is set only if non-empty, and
   * collectionInfo and the list are replaced only when gameCollection is non-null. onFail and
   * onException do nothing, so the list keeps its current contents.
   */
  private void loadCollectionInfo(String gameName) {
    compositeSubscription.add(FriendApiServiceProvider.getFriendApiService().getMiniGameCollectionInfo(gameName)
        .compose(RxUtil.ioToMainTransformer())
        .subscribe(new V2ApiResultCallBack<BattleGameBean.GameList>() {
          @Override
          protected void onSuccess(BattleGameBean.GameList data, String msg) {
            if (data != null) {
              BattleGameBean.GameCollectionInfo gameCollectionInfos = data.gameCollectionInfos;
              if (gameCollectionInfos != null) {
                if (!TextUtils.isEmpty(gameCollectionInfos.title)) {
                  mTitleView.setText(gameCollectionInfos.title);
                }
                if (gameCollectionInfos.gameCollection != null) {
                  collectionInfo = gameCollectionInfos;
                  collections.clear();
                  collections.addAll(gameCollectionInfos.gameCollection);
                }
                adapter.notifyDataSetChanged();
              }
            }
          }

          @Override
          protected void onFail(int code, String msg, BattleGameBean.GameList data) {
          }

          @Override
          protected void onException(Throwable e) {
          }
        }));
  }

  /**
   * throttleFirst lets only the first click in each 500 ms window through: clicks at 0, 200 and
   * 600 ms fire at 0 and 600. The collection source posts an enabled event with battleType 1
   * instead of finishing. The game-name source and pop instances finish the activity.
   */
  private void setupCloseButton() {
    Observable<Void> observable = RxView.clicks(mCloseBtn);
    observable = observable.throttleFirst(500, TimeUnit.MILLISECONDS);
    observable.subscribe(new Action1<Void>() {
      @Override
      public void call(Void aVoid) {
        switch (fromType) {
          case FROM_COLLECTION_DATA:
            BattleCollectionEvent event = new BattleCollectionEvent();
            event.enabled = true;
            event.battleType = 1;
            RxBus.get().post(event);
            break;
          case FROM_GAME_NAME:
            getActivity().finish();
            break;
        }
        if (popType != 0) {
          getActivity().finish();
        }
      }
    });
  }

  /**
   * Each key is read only when present, so missing keys leave the field at 0 or null.
   */
  private void readArguments() {
    Bundle bundle = getArguments();
    if (bundle != null) {
      if (bundle.containsKey(KEY_FROM)) {
        fromType = bundle.getInt(KEY_FROM);
      }
      if (bundle.containsKey(KEY_GAME_NAME)) {
        gameName = bundle.getString(KEY_GAME_NAME);
      }
      if (bundle.containsKey(KEY_BATTLE_COLLECTION_DATA)) {
        collectionInfo = (BattleGameBean.GameCollectionInfo) bundle.getSerializable(KEY_BATTLE_COLLECTION_DATA);
      }
      if (bundle.containsKey(KEY_GAME_POP_TYPE)) {
        popType = bundle.getInt(KEY_GAME_POP_TYPE);
      }
      if (bundle.containsKey(KEY_GAME_POP_ENTRANCE_LIST)) {
        popEntranceList = bundle.getString(KEY_GAME_POP_ENTRANCE_LIST);
      }
    }
  }

  /**
   * UI work is posted with runOnUiThread and skipped once the activity is gone or finishing. The
   * dialog is set to 100 percent and dismissed. Only the collection source posts a
   * BattleCollectionEvent, carrying the saved gameConfig, battleType 1 and position 12.
   */
  @Override
  public void fileCompleted(String name, String type, String path) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
            downloadDialog.getProgressBar().setProgress(100);
            downloadDialog.getProgressText()
                .setText(getResources().getString(R.string.str_download_progress, 100));
            downloadDialog.dismissAllowingStateLoss();
          }
          if (fromType == FROM_COLLECTION_DATA) {
            BattleCollectionEvent event = new BattleCollectionEvent();
            event.gameConfig = gameConfig;
            event.enabled = true;
            event.battleType = 1;
            event.position = 12;
            RxBus.get().post(event);
          }
        }
      });
    }
    // Cleared even when the UI step was skipped, so a later tap can start another download.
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

  /**
   * Any dialog already tagged KEY_DOWNLOAD_DIALOG_TAG in the child fragment manager is removed in
   * the same transaction that shows the new one, so repeated pending callbacks do not stack
   * dialogs.
   */
  @Override
  public void filePending() {
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    DownloadDialogFragment f = (DownloadDialogFragment) fm.findFragmentByTag(KEY_DOWNLOAD_DIALOG_TAG);
    downloadDialog = f;
    if (downloadDialog != null) {
      ft.remove(downloadDialog);
    }
    downloadDialog = DownloadDialogFragment.newInstance();
    downloadDialog.show(ft, KEY_DOWNLOAD_DIALOG_TAG);
    downloadDialog.setDismissCallBack(new DownloadDialogFragment.DismissCallBack() {
      @Override
      public void onDismiss() {
        if (gameUtil != null) {
        }
      }
    });
  }

  /**
   * Multiplying by 100L keeps the product in a long. For example, 30,000,000 of 60,000,000 bytes
   * gives 3,000,000,000, which is above the int maximum, and then 50 after dividing. The result is
   * computed before the UI thread hop, so the Runnable reads a fixed value.
   */
  @Override
  public void fileProgress(int soFarBytes, int totalBytes) {
    final int progress = (int) (soFarBytes * 100L / totalBytes);
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
            downloadDialog.getProgressBar().setProgress(progress);
            downloadDialog.getProgressText()
                .setText(getResources().getString(R.string.str_download_progress, progress));
          }
        }
      });
    }
  }

  /**
   * Handled like fileDownloadError: the flag is cleared first, then the dialog is dismissed if the
   * activity is still alive.
   */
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

  /**
   * Order matters: the close button and the adapter need the views bound in onCreateView, and
   * disableTouchThrough needs getView().
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupCloseButton();
    initData();
    disableTouchThrough();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The Unbinder is kept so onDestroyView can null the bound view fields.
    View view = inflater.inflate(R.layout.m_friend_fragment_battle_collection, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * unbind throws IllegalStateException if the bindings were already cleared, and the catch stops
   * that from crashing teardown. gameUtil is released first, while the fragment still holds it.
   */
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

  /**
   * Needs a network and a card with a gameConf whose gameName and gameType are non-empty. Both
   * sources start a download only when none is running. gameType goes through Integer.parseInt for
   * analytics, so a non-numeric type throws NumberFormatException.
   */
  @Override
  public void onBeginClick(BattleGameBean.GameCollection collection) {
    if (NetworkUtils.isNetworkAvailable(getActivity())) {
      if (collection != null && collection.gameConf != null && collection.gameConf.gameInfo != null
          && !TextUtils.isEmpty(collection.gameConf.gameInfo.gameName)
          && !TextUtils.isEmpty(collection.gameConf.gameInfo.gameType)) {
        BattleGameBean.GameConfig config = collection.gameConf;
        String game = config.gameInfo.gameName;
        String type = config.gameInfo.gameType;
        switch (fromType) {
          case FROM_COLLECTION_DATA:
            if (!downloading) {
              downloading = true;
              gameConfig = config;
              gameUtil.startCocosDownload(game, getActivity(), type);
              SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "quick_match",
                  Integer.parseInt(type), 0);
            }
            break;
          case FROM_GAME_NAME:
            if (!downloading) {
              downloading = true;
              gameConfig = config;
              selectedCollection = collection;
              gameUtil.startCocosDownload(game, getActivity(), type);
              SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "quick_match",
                  Integer.parseInt(type), 0);
            }
            break;
        }
      }
      // This branch runs whether or not the card had a config. Pop cards built in loadPopEntrances
      // carry none, so for them only routing and the button analytics apply.
      if (popType != 0) {
        WBRouter.navigateVia(getActivity(), collection.option, CoreRouterImpl.getInstance());
        SensorsAnalyticsUitl.clickButtonOnPage(getContext(), collection.buttonName, collection.pageName);
      }
    } else {
      showToast(getString(R.string.network_error));
    }
  }

  /**
   * Ignored until the fragment is added or when info is null. Otherwise it replaces collectionInfo
   * and refills the list through fillCollections.
   */
  public void updateCollectionInfo(BattleGameBean.GameCollectionInfo info) {
    if (isAdded() && info != null) {
      this.collectionInfo = info;
      fillCollections();
    }
  }

  /**
   * Same checks as onBeginClick. Here the game-name source does not download: it routes through
   * the card's option when one is set. Otherwise it posts a battleType 2 event with the config and
   * finishes the activity.
   */
  @Override
  public void onBgClick(BattleGameBean.GameCollection collection) {
    if (NetworkUtils.isNetworkAvailable(getActivity())) {
      if (collection != null && collection.gameConf != null && collection.gameConf.gameInfo != null
          && !TextUtils.isEmpty(collection.gameConf.gameInfo.gameName)
          && !TextUtils.isEmpty(collection.gameConf.gameInfo.gameType)) {
        BattleGameBean.GameConfig config = collection.gameConf;
        String game = config.gameInfo.gameName;
        String type = config.gameInfo.gameType;
        switch (fromType) {
          case FROM_COLLECTION_DATA:
            if (!downloading) {
              downloading = true;
              gameConfig = config;
              gameUtil.startCocosDownload(game, getActivity(), type);
              SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "card",
                  Integer.parseInt(type), 0);
            }
            break;
          case FROM_GAME_NAME:
            gameConfig = config;
            SensorsAnalyticsUitl.gameCardClickSimple(getActivity(), "mini_game_collection", "card",
                Integer.parseInt(type), 0);
            if (!TextUtils.isEmpty(collection.option)) {
              WBRouter.navigateVia(getActivity(), collection.option, CoreRouterImpl.getInstance());
            } else {
              BattleCollectionEvent event = new BattleCollectionEvent();
              event.gameConfig = gameConfig;
              event.battleType = 2;
              RxBus.get().post(event);
              getActivity().finish();
            }
            break;
        }
      }
      if (popType != 0) {
        WBRouter.navigateVia(getActivity(), collection.option, CoreRouterImpl.getInstance());
        SensorsAnalyticsUitl.clickButtonOnPage(getContext(), collection.buttonName, collection.pageName);
      }
    } else {
      showToast(getString(R.string.network_error));
    }
  }
}
