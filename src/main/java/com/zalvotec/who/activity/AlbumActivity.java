/*
 * Shows one user's album as a three-column grid and loads it page by page from the API, using the
 * last album id as the cursor. The album's owner can also switch to a mode for deleting photos.
 * onCreate injects the route extras, binds views, takes the ids from saved state or falls back to
 * other intent keys, then builds the UI. onPostCreate asks for the first page, and each load-more
 * from the recycler view asks for the next. lastAlbumId and viewMode are shared across callbacks:
 * the cursor advances only on a non-empty page, and the mode flips on each tap of the right-hand
 * text. A delete asks for confirmation first, calls the API, and removes the grid item only if the
 * call succeeds.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.model.AlbumRootBean;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.TipsDialog;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Utils;
import com.zalvotec.who.R;
import com.zalvotec.who.adapter.AlbumAdapter;
import com.zalvotec.widget.WBRecyclerView;

import java.util.List;

@Route(path = "/album/enter")
public class AlbumActivity extends BaseActivity implements AlbumAdapter.OnDeleteListener, WBRecyclerView.OnLoadMoreListener {

    /**
     * Bundle keys for saved state, also used as fallback intent extra keys when the
     * "userId"/"userName" route extras are empty.
     */
    public final static String USER_ID = "user_id";
    public final static String USER_NAME = "user_name";
    public final static String CURRENT_INDEX = "current_index";

    /**
     * Number of albums requested per page.
     */
    private static final int PAGE_SIZE = 30;

    private static final int MODE_MANAGE = 1;
    private static final int MODE_NORMAL = 2;

    /**
     * Paging cursor sent with each request; 0 for the first page, then the id of the last album in
     * the most recent non-empty page.
     */
    private int lastAlbumId;
    private int viewMode = MODE_NORMAL;

    @Autowired(name = "userId")
    String userId;
    @Autowired(name = "userName")
    String userName;

    @BindView(R.id.left_button)
    View mLeft;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.right_button)
    View mRight;
    @BindView(R.id.right_tv)
    TextView mRightTv;

    @BindView(R.id.recycler_view)
    WBRecyclerView mRecyclerView;

    @BindView(R.id.back_layout)
    FrameLayout mBackLayout;

    private AlbumAdapter albumAdapter;

    /**
     * Empty-state type passed to the empty manager when the album has no items; chosen in initUI
     * by whether the album belongs to the signed-in user.
     */
    private int emptyStateCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Fills userId and userName from the "userId"/"userName" extras before the fallbacks below
        // check them for emptiness.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        // The container must be a bound view, so this has to follow ButterKnife.bind.
        getEmptyManager().setContainer(mBackLayout);
        // On recreation the saved values replace whatever inject set, including null if nothing
        // was saved under those keys.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString(USER_ID);
            userName = savedInstanceState.getString(USER_NAME);
        } else {
            // Callers that pass the ids under "user_id"/"user_name" instead of the route keys are
            // covered here.
            if (TextUtils.isEmpty(userId)) {
                userId = getIntent().getStringExtra(USER_ID);
            }
            if (TextUtils.isEmpty(userName)) {
                userName = getIntent().getStringExtra(USER_NAME);
            }
        }
        // initUI needs a non-null userId: it calls userId.equals, and the adapter it creates is
        // used by every load callback.
        initUI();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first page is requested only after initUI has created albumAdapter, which the
        // success callback reads.
        loadAlbum();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(USER_ID, userId);
        outState.putString(USER_NAME, userName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initUI() {
        // empty-state type: own album or another user's album
        if (UserInfoSPManager.getInstance().isCurrentUser(userId)){
            emptyStateCode = 13;
        } else {
            emptyStateCode = 131;
        }
        mLeft.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.GONE);
        // If there is no remark, or the callback returns null, the title is formatted from
        // userName instead.
        RemarkDWManager.getInstance().loadRemark(userId, userName, new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult data) {
                if (data == null || data.remark == null) {
                    mTitle.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2198,
                            Utils.formatName(userName)));
                } else {
                    mTitle.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2198,
                            Utils.formatName(data.remark)));
                }
            }
        });
        // Only the album's owner sees the manage/done text. For any other user it stays hidden and
        // the mode can't change.
        if (userId.equals(UserInfoSPManager.getInstance().getUserId())) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setTextColor(getResources().getColor(R.color.color_666666));
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        // The label starts as the normal-mode text whether the view is visible or not, so the
        // first tap switches it to the manage-mode text.
        mRightTv.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2138));
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        mLeft.setOnClickListener(backClickListener);
        mRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap flips the mode: NORMAL (2) becomes MANAGE (1) with the manage label,
                // and MANAGE goes back to NORMAL.
                if (viewMode == MODE_NORMAL) {
                    viewMode = MODE_MANAGE;
                    mRightTv.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2197));
                } else if (viewMode == MODE_MANAGE) {
                    viewMode = MODE_NORMAL;
                    mRightTv.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2138));
                }
                // The full refresh redraws every cell so each one shows or hides its delete
                // control.
                albumAdapter.setDeleteMode(viewMode == MODE_MANAGE);
                albumAdapter.notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // This activity's onLoadMore runs when the grid asks for more items, and it fetches the
        // page after lastAlbumId.
        mRecyclerView.setLoadMoreListener(this);
        // The adapter is given the album owner's id and the grid, and it reports delete taps back
        // through onDelete.
        albumAdapter = new AlbumAdapter(this, userId, mRecyclerView);
        albumAdapter.setOnDeleteListener(this);
        mRecyclerView.setAdapter(albumAdapter);
    }

    private void loadAlbum() {
        // Requests PAGE_SIZE albums of userId after lastAlbumId on behalf of the signed-in viewer,
        // and adds the subscription to the activity's mCompositeSubscription.
        mCompositeSubscription.add(AppApiServiceProvider.getApiService().getAlbumPage(userId, UserInfoSPManager.getInstance().getUserId(), lastAlbumId, PAGE_SIZE)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<AlbumRootBean>() {
                    @Override
                    protected void onFail(int code, String msg, AlbumRootBean data) {
                        // Every outcome dismisses the loading dialog shown at the end of
                        // loadAlbum.
                        TipsDialog.getInstance().dismissTips();
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2175));
                    }

                    @Override
                    protected void onSuccess(AlbumRootBean data, String msg) {
                        TipsDialog.getInstance().dismissTips();
                        // A null body changes nothing: the cursor, the list and the empty state
                        // stay as they were.
                        if (data == null) return;
                        List<AlbumRootBean.AlbumBean> albumList = data.getAlbum();
                        // An empty page shows the empty state only if nothing has loaded yet. For
                        // example, an empty first page shows it and hides the manage text, while
                        // an empty page after 30 items just returns.
                        if (albumList == null || albumList.isEmpty()) {
                            if (albumAdapter.getItemCount() <= 0) {
                                getEmptyManager().show(emptyStateCode);
                                mRightTv.setVisibility(View.GONE);
                            }
                            return;
                        }
                        // the last album id is the cursor for the next page
                        lastAlbumId = albumList.get(albumList.size() - 1).getId();
                        // A non-empty page hides any empty state, appends the albums, and tells
                        // the grid the load-more has finished.
                        getEmptyManager().hide();
                        albumAdapter.addData(albumList);
                        mRecyclerView.finishLoadMore();
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        TipsDialog.getInstance().dismissTips();
                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2175));
                    }
                }));
        // A cancelable loading dialog with an empty message is shown after the request is
        // subscribed.
        TipsDialog.getInstance().showTipsCancelable(this, "", true);
    }

    @Override
    public void onLoadMore() {
        // Each call uses the current lastAlbumId, so the request starts after the last album
        // already shown.
        loadAlbum();
    }

    @Override
    public void onDelete(final int position, final AlbumRootBean.AlbumBean albumBean) {
        // Nothing is deleted until the user confirms in this dialog.
        IWanBaDialogFragment.builder(AlbumActivity.this)
                .setMessageRes(R.string.str_album_delete)
                .setNegativeTextRes(R.string.str_cancel)
                .setPositiveTextRes(R.string.str_delete)
                .setOnClickListener(new IWanBaDialogFragment.OnClickListener() {
                    @Override
                    public void onConfirm(String input, String tag, Bundle bundle) {
                        // The album id is sent as a decimal string together with the signed-in
                        // user's id.
                        mCompositeSubscription.add(AppApiServiceProvider.getApiService()
                                .deleteFeedImage(albumBean.getId() + "", UserInfoSPManager.getInstance().getUserId())
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        TipsDialog.getInstance().dismissTips();
                                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2145));
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, JsonElement jsonElement) {
                                        TipsDialog.getInstance().dismissTips();
                                        ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2145));
                                    }

                                    @Override
                                    protected void onSuccess(JsonElement jsonElement, String msg) {
                                        // Removes the item at the position captured when delete
                                        // was tapped. The grid changes only after the server
                                        // reports success.
                                        albumAdapter.removeItem(position);
                                    }
                                }));
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show(getSupportFragmentManager(), "");
    }
}
