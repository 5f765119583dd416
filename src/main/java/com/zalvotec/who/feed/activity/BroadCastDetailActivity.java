/*
 * Shows one broadcast and its comments in a single-item list, with a comment bar for replies and a
 * long-press menu for deleting comments. A refresh calls loadFeed with the three source values,
 * and its result reaches feedList and the feed field through setFeedData. onReply stores replyType
 * and replyPosition, which submitComment and addLocalComment read later to choose between a
 * top-level comment and a reply to one comment. A successful send appends a locally built comment,
 * and a successful delete removes one by id, so the list changes without a reload. Replying and
 * sending dereference feed, so a broadcast must have loaded first.
 */
package com.zalvotec.who.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.BroadcastAdapter;
import com.zalvotec.who.feed.bean.BroadcastListBean;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.who.feed.widget.TextViewUtils;
import com.zalvotec.widget.BottomSheetLayout;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/broadcast/detail")
public class BroadCastDetailActivity extends BaseActivity implements BroadcastAdapter.OnReplyListener, BroadcastAdapter.OnCommentLongClickListener {
    public static final String EXTRA_SOURCE_OWNER_ID = "sourceOwnerId";
    public static final String EXTRA_SOURCE_ID = "sourceId";
    public static final String EXTRA_SOURCE_TYPE = "sourceType";

    @Autowired(name = EXTRA_SOURCE_OWNER_ID)
    String sourceOwnerId;
    @Autowired(name = EXTRA_SOURCE_ID)
    String sourceId;
    @Autowired(name = EXTRA_SOURCE_TYPE)
    String sourceType;
    @BindView(R.id.broadcast_rv)
    public RefreshRecyclerView mRecyclerView;
    @BindView(R.id.svga_bg)
    public SVGAPlayerImageView svgaBg;
    @BindView(R.id.comment_layout)
    public CommentLayout commentLayout;
    @BindView(R.id.empty_view)
    public EmptyView emptyView;

    @BindView(R.id.action_bar_container)
    public View toolbarLayout;

    /**
     * The broadcast on screen, set only by setFeedData when a non-null item arrives, and read by
     * onReply, submitComment and addLocalComment.
     */
    private BroadcastListBean.BroadcastBean feed;
    private Unbinder unbinder;
    private BroadcastAdapter adapter;
    /**
     * 0 means a top-level comment on the broadcast, and any other value means a reply to the
     * comment at replyPosition. Only onReply changes it, so the value lasts until the next reply
     * tap.
     */
    private int replyType = 0;
    /**
     * Index into feed.getComments() for the comment being answered; it stays -1 until onReply sets
     * it.
     */
    private int replyPosition = -1;

    /**
     * Holds at most one broadcast, because setFeedData clears it before adding. It is given to the
     * adapter at construction and then changed in place.
     */
    private List<BroadcastListBean.BroadcastBean> feedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcost_detail);
        // Binding must come after setContentView so the views exist, and before initRecyclerView,
        // which uses mRecyclerView and commentLayout.
        unbinder = ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        // Runs after ARouter injection, so values in the Bundle are read again and empty ones are
        // replaced by the defaults.
        readIntentArguments();
        initializeToolbar();
        initToolbar();
        initRecyclerView();
        configTheme();
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each refresh fetches the broadcast again with the current sourceOwnerId, sourceId and
        // sourceType.
        mRecyclerView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed(sourceOwnerId, sourceId, sourceType);
            }
        });
        adapter = new BroadcastAdapter(this, true, feedList);
        adapter.setOnReplyListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnCommentLongClickListener(this);
        mRecyclerView.resetLoadMore();
        // Only the typed text reaches submitComment. The audio and forward arguments are dropped,
        // which fits setVoiceUse(false) below.
        commentLayout.setOnClickSendListener(new CommentLayout.OnClickSendListener() {
            @Override
            public void onClickSend(String comment, @Nullable CommentModel commentModel, AudioRecoder audioRecoder, int audioId, int audioLength, String filePath) {
                submitComment(comment);
            }
        });
        commentLayout.setVoiceUse(false);
        commentLayout.setVisibleForwardCheck(false);
        commentLayout.setFeedInputShow(false);
        // When a drag starts, the keyboard and panels close. If the input is empty the reply
        // target is cleared; otherwise only the hint is blanked, so typed text is kept while the
        // list scrolls.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SoftInputUtil.hideSoftInput(BroadCastDetailActivity.this);
                    commentLayout.hideVoicePanel();
                    commentLayout.setVisibleForwardCheck(false);
                    commentLayout.setAddEmojiPanelShow(false);
                    if (commentLayout.getFocusView() != null) {
                        if (TextUtils.isEmpty(commentLayout.getFocusView().getText())) {
                            commentLayout.clearReply();
                        } else {
                            commentLayout.getFocusView().setHint("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Bundle values replace the injected ones, then empty values are normalised: a missing owner
     * id becomes "", and a missing id or type becomes "0". For example, with no sourceType extra
     * the field stays null and then becomes "0". With no Intent or no extras, no defaults are
     * applied.
     */
    private void readIntentArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey(EXTRA_SOURCE_OWNER_ID)) {
                    sourceOwnerId = bundle.getString(EXTRA_SOURCE_OWNER_ID);
                }
                if (bundle.containsKey(EXTRA_SOURCE_ID)) {
                    sourceId = bundle.getString(EXTRA_SOURCE_ID);
                }

                if (bundle.containsKey(EXTRA_SOURCE_TYPE)) {
                    sourceType = bundle.getString(EXTRA_SOURCE_TYPE);
                }
                if (TextUtils.isEmpty(sourceOwnerId)) {
                    sourceOwnerId = "";
                }
                if (TextUtils.isEmpty(sourceId)) {
                    sourceId = "0";
                }

                if (TextUtils.isEmpty(sourceType)) {
                    sourceType = "0";
                }
            }
        }
    }

    /**
     * Concatenates the values into a query string as given, without encoding. For example, ("7",
     * "42", "1") gives BROADCAST_DETAIL?sourceOwnerId=7&sourceId=42&sourceType=1, and a null
     * argument appears as the text null.
     */
    public static void launch(Context context, String sourceOwnerId, String sourceId, String sourceType) {
        WBRouter.navigate(context, URIProtocol.BROADCAST_DETAIL + "?" + EXTRA_SOURCE_OWNER_ID + "=" + sourceOwnerId + "&" + EXTRA_SOURCE_ID + "=" + sourceId + "&" + EXTRA_SOURCE_TYPE + "=" + sourceType);
    }

    /**
     * Stores the reply state for submitComment and addLocalComment. The target comment is looked
     * up in this.feed, not in the feed parameter.
     */
    @Override
    public void onReply(BroadcastListBean.BroadcastBean feed, int replyType, int replyPosition) {
        this.replyType = replyType;
        this.replyPosition = replyPosition;
        commentLayout.clearReply();
        // The reply target is set only when 0 <= replyPosition < comment count. For example,
        // position 3 with two comments sets no target, but the input still opens.
        if (this.feed.getComments() != null && this.feed.getComments().size() > replyPosition && replyPosition >= 0) {
            commentLayout.setReply(this.feed.getComments().get(replyPosition));
        }
        showCommentInput();
    }

    @Override
    protected void configTheme() {
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.setTransparentBars(this);
        ThemeUtil.setLightStatusBar(this, false);
    }

    /**
     * A white title and a white back icon are used over a transparent toolbar background.
     */
    private void initToolbar() {
        setTitle(getResources().getString(R.string.m_feed_str_detail));
        setMiddleTitleColor(R.color.white);
        setToolbarBackgroundColor(getResources().getColor(R.color.transparent));
        setNavigationIconCus(R.drawable.back_white);
        setNavigationClickListener(this);
    }

    /**
     * A null item empties the list but leaves feed at its previous value. Every call stops the
     * refresh indicator and redraws the list.
     */
    public void setFeedData(BroadcastListBean.BroadcastBean feedModel) {
        this.feedList.clear();
        if (feedModel != null) {
            this.feedList.add(feedModel);
        }
        mRecyclerView.finishRefresh();
        if (feedList.size() > 0) {
            feed = feedModel;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the first comment with this id from the broadcast at feedPosition in the adapter's
     * list. feedPosition must be in range and commentId non-null, because get and equals are
     * called on them directly.
     */
    public void removeComment(int feedPosition, String commentId) {
        List<BroadcastListBean.BroadcastBean> feedModels = adapter.getBroadcastList();
        if (feedModels == null) {
            return;
        }
        BroadcastListBean.BroadcastBean feedModel = feedModels.get(feedPosition);
        if (feedModel == null) {
            return;
        }
        // The break ends the loop right after remove(i); going on would skip the element that
        // shifted into index i.
        for (int i = 0; i < feedModel.getComments().size(); i++) {
            if (commentId.equals(feedModel.getComments().get(i).id)) {
                feedModel.getComments().remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCommentLongClick(int feedPosition, BroadcastListBean.BroadcastBean feedModel, int commentPosition, CommentModel commentModel) {
        // The menu is offered only to the comment's author or the broadcast's owner, both compared
        // with the logged-in user id; everyone else gets no response.
        if (!TextUtils.equals(commentModel.uid, UserInfoSPManager.getInstance().getUserId()) && !TextUtils.equals(feedModel.getUid(), UserInfoSPManager.getInstance().getUserId())) {
            return;
        }
        showCommentOptionBottomSheet(new String[]{WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1662)}, new BottomSheetLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                switch (pos) {
                    case 0:
                        // Option 0 is the only entry. On success the comment is dropped locally by
                        // id; a failure shows the server message, and an exception is only
                        // printed.
                        mCompositeSubscription.add(FeedApiServiceProvider.createService().deleteComment(commentModel.id, feedModel.getId(),
                                feedModel.getUid(), feedModel.getId(), feedModel.getSourceType() + "", "announce", "announce")
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    protected void onFail(int status, String msg, JsonElement data) {
                                        ToastManager.show(msg);
                                    }

                                    @Override
                                    protected void onSuccess(final JsonElement data, String msg) {
                                        WBLogger.d("msg----" + msg);
                                        removeComment(feedPosition, commentModel.id);
                                    }
                                }));
                        break;
                }
            }
        });
    }

    /**
     * Every outcome stops the refresh indicator: success through setFeedData, failure and
     * exception directly. Only a failure shows a toast.
     */
    public void loadFeed(String sourceOwnerId, String sourceId, String sourceType) {
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getBroadcastById(sourceOwnerId, sourceId, sourceType)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BroadcastListBean.BroadcastBean>() {
                    @Override
                    protected void onFail(int status, String msg, BroadcastListBean.BroadcastBean data) {
                        ToastManager.show(msg);
                        mRecyclerView.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(BroadcastListBean.BroadcastBean data, String msg) {
                        setFeedData(data);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        mRecyclerView.finishRefresh();
                    }
                }));
    }

    private void sendComment(final String sourceIds, final String content, final String replyUid, final String commentUid, final String feedItemId, final String sourceType, final String replyId) {

        // The content is sent with line breaks stripped. The reply flag follows replyUid:
        // submitComment passes null for a top-level comment, which gives "no", and the target's
        // uid for a reply, which gives "yes".
        mCompositeSubscription.add(
                FeedApiServiceProvider.createService()
                        .addComment(sourceIds, TextViewUtils.stripLineBreaks(content), replyUid, commentUid, feedItemId, this.sourceType, AppRuntimeManager.getDeviceId(),
                                0, 1, "detail", "announce", replyUid == null ? "no" : "yes", "", 0, replyId, 0, 0, 0, "")
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<CommentModel>() {
                            @Override
                            protected void onSuccess(CommentModel data, String msg) {
                                // addLocalComment reads replyType and replyPosition when the
                                // response arrives, so the local copy matches the reply state at
                                // that moment.
                                addLocalComment(content);
                                hideCommentInput();
                            }


                            @Override
                            protected void onFail(int status, String msg, CommentModel data) {
                                // The input is hidden before the liveness check, so it closes even
                                // when the activity is finishing. A non-empty server message is
                                // shown as a toast; an empty one offers a retry.
                                hideCommentInput();
                                if (!isActivityAlive()) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastManager.show(msg);
                                } else {
                                    showRetryDialog(sourceIds, content, replyUid, commentUid, feedItemId, sourceType, replyId);
                                }
                            }

                            @Override
                            protected void onException(Throwable throwable) {
                                throwable.printStackTrace();
                                hideCommentInput();
                                // Any exception, such as a network error, offers the retry dialog
                                // with the same arguments.
                                showRetryDialog(sourceIds, content, replyUid, commentUid, feedItemId, sourceType, replyId);
                            }

                        })
        );
    }

    /**
     * Returns false exactly when isFinishing() is true, and true otherwise.
     */
    private boolean isActivityAlive() {
        if (isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
            }
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must choose. OK
     * sends the same arguments again, and a repeated failure can open another dialog. Cancel only
     * detaches the listener.
     */
    private void showRetryDialog(final String sourceIds, final String content, final String replyUid, final String commentUid, final String feedItemId, final String sourceType, final String replyId) {
        WanbaDialogFragment.WanBaDialogBuilder wanBaDialogBuilder = WanbaDialogFragment.createBuilder(this, getSupportFragmentManager());
        wanBaDialogBuilder.setCancelable(false);
        wanBaDialogBuilder.setCancelableOnTouchOutside(false);
        final WanbaDialogFragment wanbaDialogFragment = (WanbaDialogFragment) wanBaDialogBuilder
                .setTitle(getString(R.string.m_biz_feed_str_auto_1714))
                .setContent(getString(R.string.m_biz_feed_str_auto_1715))
                .setOkText(getString(R.string.m_biz_feed_str_auto_1716))
                .setCancelText(getString(R.string.m_biz_feed_str_auto_1717))
                .setOkColor(Color.parseColor("#17B9C9"))
                .show();
        wanbaDialogFragment.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                sendComment(sourceIds, content, replyUid, commentUid, feedItemId, sourceType, replyId);
            }

            @Override
            public void onCancelClick() {
                wanbaDialogFragment.setClickListener(null);
            }
        });
    }

    private void submitComment(String content) {
        // Null, empty and whitespace-only text are rejected with a tip before any request is made.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            showToast(getResources().getString(R.string.m_feed_empty_comment_tip));
            return;
        }
        commentLayout.setAddEmojiPanelShow(false);
        if (!TextUtils.isEmpty(content)) {
            if (replyType == 0) {
                sendComment(feed.getFeedId(), content, null, feed.getUid(), feed.getId(), feed.getSourceType() + "", null);
            } else {
                // The reply target comes from feed.getComments() at replyPosition. For example,
                // with replyType 1 and replyPosition 2, the third comment's uid becomes replyUid
                // and its id becomes replyId.
                sendComment(feed.getFeedId(), content, feed.getComments().get(replyPosition).uid, feed.getUid(), feed.getId(), feed.getSourceType() + "", feed.getComments().get(replyPosition).id);
            }
        }
    }

    private void hideCommentInput() {
        SoftInputUtil.hideSoftInput(this);
        commentLayout.setFeedInputShow(false);
    }

    /**
     * Builds the new comment from the stored user profile and appends it at the end of feed's
     * comments. For a reply, the replied uid and name come from the comment at replyPosition
     * before the append. A missing list is created only for top-level comments.
     */
    private void addLocalComment(final String content) {
        CommentModel commentModel = new CommentModel();
        commentModel.uid = UserInfoSPManager.getInstance().getUserId();
        commentModel.userName = UserInfoSPManager.getInstance().getUsername();
        commentModel.colorfulUsernameInfo = UserInfoSPManager.getInstance().getColorfulUsernameInfo();
        commentModel.content = TextViewUtils.stripLineBreaks(content);
        if (replyType == 0) {
            if (feed.getComments() == null) {
                List<CommentModel> commentModels = new ArrayList<>();
                commentModels.add(commentModel);
                feed.setComments(commentModels);
            } else {
                feed.getComments().add(commentModel);
            }
        } else {
            commentModel.repliedUid = feed.getComments().get(replyPosition).uid;
            commentModel.repliedUserName = feed.getComments().get(replyPosition).userName;
            feed.getComments().add(commentModel);
        }
        // runOnUiThread makes sure the adapter is notified on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The input is shown first so that its focus view can take the soft keyboard.
     */
    private void showCommentInput() {
        commentLayout.setFeedInputShow(true);
        SoftInputUtil.showSoftInput(this, commentLayout.getFocusView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            // Unbinding sets all ButterKnife-bound view fields of this activity to null.
            unbinder.unbind();
        }
        if (svgaBg != null) {
            svgaBg.stopAnimation(true);
            svgaBg = null;
        }
    }

}
