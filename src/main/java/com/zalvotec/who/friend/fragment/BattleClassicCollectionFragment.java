/*
 * Shows a list of board-game collections in a RecyclerView under a title, and downloads the game
 * package for the item the user taps. onCreate reads the list, title and type from the arguments.
 * onCreateView inflates and binds the views, and onActivityCreated wires the close button, the
 * adapter and the touch blocker. A tap starts a download through BattleGameUtil, which calls back
 * into this fragment as its CocosUpdateListener. Those callbacks drive a child
 * DownloadDialogFragment and, on success, post a BattleCollectionEvent on RxBus. That event
 * carries the fields of the tapped collection. The close button posts a BattleCollectionEvent of
 * its own.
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
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.download.DownloadDialogFragment;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.CocosUpdateListener;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.R2;
import com.zalvotec.who.friend.adapter.BattleClassicCollectionAdapter;
import com.zalvotec.who.friend.bean.InviteListBean;
import com.zalvotec.who.friend.event.BattleCollectionEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BattleClassicCollectionFragment extends BaseFragment implements
    BattleClassicCollectionAdapter.BattleClassicCollectionItemClickListener, CocosUpdateListener{

  public static final String KEY_FROM = "from";
  public static final String KEY_COLLECTION_DATA = "battle_collection_data";
  public static final String KEY_TITLE = "title";
  public static final String KEY_TYPE = "type";
  public static final int FROM_SOURCE = 1;
  /**
   * filePending uses this tag to find and replace an earlier dialog, so at most one download
   * dialog is kept under it.
   */
  public static final String KEY_DOWNLOAD_DIALOG_TAG = "download_dialog_tag";

  @BindView(R2.id.close_btn) ImageView mCloseBtn;
  @BindView(R2.id.recycle_view) RecyclerView mRecyclerView;
  @BindView(R2.id.title) TextView mTitleView;

  /**
   * The adapter holds this same list instance, which is why readArguments and updateCollections
   * change its contents in place instead of assigning a new list.
   */
  private ArrayList<InviteListBean.BoardGameCollectionList> collections = new ArrayList<>();
  private BattleClassicCollectionAdapter adapter;
  private BattleGameUtil battleGameUtil;
  private String title;
  /**
   * Set when a tap starts a download and cleared by fileCompleted, fileDownloadError and
   * fileUnZipError; while true, further taps are ignored.
   */
  private boolean isDownloading;
  private DownloadDialogFragment downloadDialog;
  /**
   * The collection whose download is in flight; fileCompleted copies its fields into the posted
   * event.
   */
  private InviteListBean.BoardGameCollectionList selectedCollection;
  /**
   * Read from the arguments and replaced by updateCollections; only 3 is treated specially when a
   * download completes.
   */
  private int type;

  private Unbinder unbinder;

  /**
   * Consuming every touch on the root view stops touches from reaching whatever lies underneath
   * this fragment. It needs getView() to be non-null, so it runs from onActivityCreated, after
   * onCreateView.
   */
  private void blockTouchEvents(){
    getView().setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
  }

  public static BattleClassicCollectionFragment newInstance(
      ArrayList<InviteListBean.BoardGameCollectionList> boardGameCollectionList,
      String title, int type) {

    BattleClassicCollectionFragment collectionFragment = new BattleClassicCollectionFragment();
    Bundle args = new Bundle();
    args.putInt(KEY_FROM, FROM_SOURCE);
    args.putString(KEY_TITLE, title);
    args.putSerializable(KEY_COLLECTION_DATA, boardGameCollectionList);
    args.putInt(KEY_TYPE,type);
    collectionFragment.setArguments(args);
    return collectionFragment;
  }


  private void setupCloseButton(){

    // throttleFirst passes the first click and drops any further clicks within the next 500 ms.
    // Each click that passes posts an enabled event with battleType 1.
    RxView.clicks(mCloseBtn).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
      @Override
      public void call(Void aVoid) {
        BattleCollectionEvent event = new BattleCollectionEvent();
        event.enabled = true;
        event.battleType = 1;
        RxBus.get().post(event);
      }
    });
  }

  /**
   * Any missing key leaves the default: an empty list, a null title or type 0.
   */
  private void readArguments(){
    Bundle args = getArguments();
    if (args != null){
      if (args.containsKey(KEY_COLLECTION_DATA)){
        ArrayList<InviteListBean.BoardGameCollectionList> collectionList =
            (ArrayList<InviteListBean.BoardGameCollectionList>)args.getSerializable(KEY_COLLECTION_DATA);
        // If the key is present but maps to null, addAll throws a NullPointerException.
        collections.addAll(collectionList);
      }

      if(args.containsKey(KEY_TITLE)){
        title = args.getString(KEY_TITLE);
      }

      if(args.containsKey(KEY_TYPE)){
        type = args.getInt(KEY_TYPE);
      }
    }
  }

  private void updateTitle() {
    // A null or empty title clears the view, so a title from an earlier update is not left on
    // screen.
    if (!TextUtils.isEmpty(title)){
      mTitleView.setText(title);
    }else {
      mTitleView.setText("");
    }
  }

  private void initData() {
    battleGameUtil = new BattleGameUtil();
    // Download progress and results for every tap arrive at this fragment through the listener
    // registered here.
    battleGameUtil.setCocosUpdateListener(this);

    adapter = new BattleClassicCollectionAdapter(getActivity(), collections);
    adapter.setItemClickListener(this);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.setAdapter(adapter);

    updateTitle();
  }

  @Override
  public void onCollectionClick(InviteListBean.BoardGameCollectionList collection) {
    // The network is checked before anything else; when offline, the tap only shows a toast and no
    // download state changes.
    if (NetworkUtils.isNetworkAvailable(getActivity())){
      if (collection == null ||
          collection.gameName == null ||
          TextUtils.isEmpty(collection.gameName)){
        return;
      }

      String gameName = collection.gameName;
      int gameType = collection.gameType;

      // only one game download at a time
      if (!isDownloading){
        selectedCollection = collection;
        isDownloading = true;
        // The int game type is passed as text; for example, 5 becomes "5".
        battleGameUtil.startCocosDownload(gameName, getActivity(), String.valueOf(gameType));
      }

    }else {
      showToast(getString(R.string.network_error));
    }
  }

  @Override
  public void fileCompleted(String gameName, String gameType, String jumpUrl) {
    // The callback may run off the UI thread, so the dialog and the RxBus post are moved onto it.
    // If the activity is gone or finishing, no event is posted at all.
    if (getActivity() != null && !getActivity().isFinishing()){
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The progress is forced to 100 before dismissing, because the last fileProgress value
          // may be below that.
          if (downloadDialog != null && downloadDialog.getProgressBar() != null){
            downloadDialog.getProgressBar().setProgress(100);
            downloadDialog
                .getProgressText()
                .setText(getResources().getString(R.string.str_download_progress, 100));
            downloadDialog.dismissAllowingStateLoss();
          }
          BattleCollectionEvent event = new BattleCollectionEvent();
          event.enabled = true;
          // Only type 3 maps to battleType 3 and position 31. Every other value, including the
          // default 0, gives battleType 1 and position 11.
          if (type == 3){
            event.battleType = 3;
            event.position = 31;
          }else {
            event.battleType = 1;
            event.position = 11;
          }
          if (selectedCollection != null){
            // The fields are copied under different names: gameType goes to count, gameName to
            // title, image to subtitle, title to url and timeOut to status.
            event.count = selectedCollection.gameType;
            event.title = selectedCollection.gameName;
            event.subtitle = selectedCollection.image;
            event.url = selectedCollection.title;
            event.status = selectedCollection.timeOut;

            if (selectedCollection.ext != null){
              // ext is sent as a JSON string made by Gson, and only when it is non-null; otherwise
              // message is left untouched.
              event.message = new Gson().toJson(selectedCollection.ext);
            }
          }

          RxBus.get().post(event);
        }
      });
    }

    // The flag is cleared on the calling thread right away, before the posted Runnable runs, and
    // also when the activity is already gone.
    isDownloading = false;
  }

  @Override
  public void fileDownloadError(String gameName, String gameType, int erroCode) {
    isDownloading = false;
    if (getActivity() != null && !getActivity().isFinishing()){
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (downloadDialog != null){
              downloadDialog.dismissAllowingStateLoss();
          }
        }
      });
    }
  }

  @Override
  public void filePending() {
    FragmentManager fragmentManager = null;
    // The dialog is a child of this fragment, so it is looked up and shown through the child
    // fragment manager.
    fragmentManager = getChildFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    downloadDialog = (DownloadDialogFragment) fragmentManager.findFragmentByTag(KEY_DOWNLOAD_DIALOG_TAG);
    if (downloadDialog != null) {
      // The old dialog is removed in the same transaction that shows the new one, so both changes
      // commit together.
      transaction.remove(downloadDialog);
    }

    downloadDialog = DownloadDialogFragment.newInstance();
    downloadDialog.show(transaction, KEY_DOWNLOAD_DIALOG_TAG);
    // Dismissing the dialog by any means, including dismissAllowingStateLoss from the completion
    // and error callbacks, asks BattleGameUtil to cancel the download.
    downloadDialog.setDismissCallBack(new DownloadDialogFragment.DismissCallBack() {
      @Override
      public void onDismiss() {
        if (battleGameUtil != null) {
          battleGameUtil.cancelDownload();
        }
      }
    });

  }

  @Override
  public void fileProgress(int current, final int all) {
    // Multiplying by 100L keeps the product in long range. For example, 30,000,000 of 50,000,000
    // bytes gives 3,000,000,000 / 50,000,000 = 60, where int math would overflow. An all value of
    // zero throws ArithmeticException.
    final int progress = (int) (current * 100L / all);
    if (getActivity() != null && !getActivity().isFinishing()) {
      getActivity()
          .runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (downloadDialog != null && downloadDialog.getProgressBar() != null) {
                downloadDialog.getProgressBar().setProgress(progress);
                downloadDialog
                    .getProgressText()
                    .setText(getResources().getString(R.string.str_download_progress, progress));
              }
            }
          });
    }
  }

  @Override
  public void fileUnZipError(String gameName, String gameType) {
    isDownloading = false;
    if (getActivity() != null && !getActivity().isFinishing()){
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (downloadDialog != null){
            downloadDialog.dismissAllowingStateLoss();
          }
        }
      });
    }
  }

  public void updateCollections(ArrayList<InviteListBean.BoardGameCollectionList> boardGameCollectionList,
      String title, int type) {
    // Before the fragment is added, the call changes nothing. A null list keeps the current items,
    // but title and type are still replaced.
    if (isAdded()) {
      if (boardGameCollectionList != null) {
        collections.clear();
        collections.addAll(boardGameCollectionList);
        // notifyDataSetChanged redraws every row, since the list contents were replaced in place.
        adapter.notifyDataSetChanged();
      }
      this.title = title;
      this.type = type;
      updateTitle();
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupCloseButton();
    // This runs after onCreateView, so the bound views exist, and after onCreate, so collections
    // and title already hold the argument values.
    initData();
    blockTouchEvents();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments();
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_battle_collection, container, false);
    unbinder = ButterKnife.bind(this, root);
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (battleGameUtil != null){
      // The download utility is released before the views are unbound, so it does not outlive the
      // fragment.
      battleGameUtil.release();
    }

    try {
      if (unbinder != null) {
        unbinder.unbind();
      }
    }catch (Exception ex){
      ex.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
