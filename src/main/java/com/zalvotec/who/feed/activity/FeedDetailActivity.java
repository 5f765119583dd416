/*
 * Shows one feed above its comment list, with a comment bar at the bottom for text, voice or image
 * comments. onCreate binds views, registers on EventBus and lets ARouter fill the @Autowired
 * fields. readIntentExtras then lets the KEY_* extras override those fields, initView builds the
 * adapter, the FeedLayout header and every listener, and loadFeedDetail fetches the feed. The
 * server's FeedModel replaces feedModel and supplies the first comment page; later pages use
 * lastCommentId as a cursor, and localCommentIds drops comments already appended after a send.
 * Like changes go to the server first and are then mirrored locally.
 */
package com.zalvotec.who.feed.activity;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.http.response.HttpResult;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.MultiImageExitEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.sdk.psm.common.util.LbsUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ShareConfigModel;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.adapter.FeedDetailAdapter;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedComments;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.event.DeleteFeedEvent;
import com.zalvotec.who.feed.event.FeedHotCommLikeEvent;
import com.zalvotec.who.feed.event.LikeCommEvent;
import com.zalvotec.who.feed.listener.OnCommentLongClickListener;
import com.zalvotec.who.feed.mvp.PostFeedPresenter;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.share.FeedShareCallback;
import com.zalvotec.who.feed.util.CommentCacheUtils;
import com.zalvotec.who.feed.util.SoftKeyBoardListener;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.CommentContentLayout;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.who.feed.widget.FeedLayout;
import com.zalvotec.who.feed.widget.TextViewUtils;
import com.zalvotec.who.feed.widget.floatview.FeedDataAndPlayerManager;
import com.zalvotec.who.feed.widget.voice.FeedRecordContentView;
import com.zalvotec.who.feed.widget.voice.FeedRecordPopuWindow;
import com.zalvotec.widget.BottomSheetLayout;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Route(path = "/feed/enter")
public class FeedDetailActivity extends BaseActivity {

    /**
     * Read into feedId only after the "fid" model has been built, and initView then resets feedId
     * from feedModel.id. This key therefore takes effect only when neither "fid" nor
     * KEY_FEED_MODEL was given, and loadFeedDetail then sends a null uid and "0" for the source id
     * and raw type.
     */
    public static final String KEY_FEED_ID = "key_feed_id";
    public static final String KEY_FEED_MODEL = "key_feed_model";
    public static final String KEY_COMMENT_MODEL = "key_comment_model";
    /**
     * Stored in showMoreComments, which sendComment turns into 1 when true and 2 when false.
     */
    public static final String KEY_FEED_COMMENT_MORE = "key_feed_comment_more";
    /**
     * Number of comments requested on each load-more and on the refetch that follows a locally
     * added comment.
     */
    public static final int PAGE_SIZE = 50;
    public static final String KEY_SHOW_KEY_BOARD = "key_show_key_board";
    public static final String KEY_FEED_LOCATION = "key_feed_location";
    @BindView(R2.id.feed_detail_rv)
    RefreshRecyclerView feedDetailRv;

    @BindView(R2.id.commentLayout)
    CommentLayout commentLayout;
    /**
     * Null until readIntentExtras builds or receives one, and replaced by the server copy on every
     * successful loadFeedDetail. The forward checks, like requests and loadComments dereference it
     * without a null check.
     */
    FeedModel feedModel;
    /**
     * Paging cursor: the id of the last comment of the newest page, parsed with Integer.parseInt.
     * Comment ids must therefore be integer strings, or the parse throws.
     */
    private int lastCommentId;
    private boolean showMoreComments;
    private boolean showKeyBoardOnStart;
    private CommentModel commentModel;
    private FeedDetailAdapter adapter;
    /**
     * True from onRecordStart until onRecordFinish or audio deletion. hideFeedContent reads it to
     * decide whether the mask stays over the list.
     */
    private boolean isRecording = false;
    private FeedRecordContentView recordContentView;
    /**
     * Null until the feed content is first shown; hideFeedContent and toggleMaskPopup check it
     * before use.
     */
    private FrameLayout feedContentContainer;
    private PostFeedPresenter postFeedPresenter = new PostFeedPresenter();
    private FeedLayout feedLayout;
    @BindView(R2.id.root_view)
    RelativeLayout rootView;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;

    @Autowired
    String sourceId;
    @Autowired
    String sourceType;
    @Autowired
    String source;


    private int keyBoardHeight;

    /**
     * A value of 1 asks the server to forward the comment as well. publishComment sets it and
     * sendComment reads it at call time, so a retry from showSendRetryDialog sends whatever value
     * the latest publishComment left.
     */
    private int forwardFlag;

    @BindView(R2.id.root_content_layout)
    FrameLayout rootFrameLayout;

    private FeedRecordPopuWindow recordPopupWindow;
    /**
     * Created on first use by toggleMaskPopup and reused after that; its content view is rebuilt
     * on every call.
     */
    private PopupWindow maskPopupWindow;

    /**
     * Ids of comments this screen appended through addLocalComment. The list is created lazily,
     * cleared on pull-to-refresh, and read by removeDeletedComments.
     */
    private List<String> localCommentIds;

    /**
     * Replaced, not merged, by each MultiImageExitEvent.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * Analytics label for publishComment, where a recorder with a file wins over an image. Both
     * present gives "voice", an image alone gives "pic", and neither gives "text".
     */
    private String getCommentType(AudioRecoder audioRecoder, String imageFileName) {
        String type = "text";
        if (audioRecoder != null && audioRecoder.getFilePath() != null) {
            type = "voice";
        } else if (!TextUtils.isEmpty(imageFileName)) {
            type = "pic";
        }
        return type;
    }

    /**
     * Keeps the forward checkbox and the draft in step with the soft keyboard. Hiding uses the
     * keyboard variant of the visibility setter, while showing uses the plain one.
     */
    private void setupKeyBoardListener() {
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            // Hiding only recomputes the forward checkbox; it leaves the reply target and the
            // draft untouched.
            @Override
            public void onKeyboardHidden(int height) {
                //软键盘隐藏回调
                updateForwardCheckKeyBoard();
            }

            // On show, the voice panel is closed, the height is stored, the forward checkbox is
            // recomputed, and loadCache restores the cached draft into the input.
            @Override
            public void onKeyboardShown(int height) {
                //软键盘显示回调
                commentLayout.hideVoicePanel();
                keyBoardHeight = height;
                updateForwardCheck();
                commentLayout.loadCache();
                WBLogger.tag("keyBoard").e("height----" + height);
            }
        });
    }

    int reservedFlagOne;
    int reservedFlagTwo;

    /**
     * Filled from the "fid" extra. readIntentExtras may overwrite it from KEY_FEED_ID, and
     * initView resets it to feedModel.id whenever a model exists. It is the id sent with getFeed
     * and deleteComment.
     */
    @Autowired(name = "fid")
    String feedId;
    @Autowired
    String feedOwnerId;
    /**
     * Stays 0 when no extra supplies it; it is handed to the adapter and to FeedLayout as the
     * feed's place.
     */
    @Autowired
    int feedLocation;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK result for request code 9057 that carries data is recorded. is_success
        // defaults to true when missing, and the share is recorded with an empty channel id and
        // from-type 10.
        if (resultCode == RESULT_OK && requestCode == 9057 && data != null) {
            boolean isSuccess = data.getBooleanExtra("is_success", true);
            String channelId = "";
            int fromType = 10;
            ShareModel shareResult = (ShareModel)data.getSerializableExtra("share_model");
            ShareBuilder.recordShareResult(shareResult, channelId, fromType, isSuccess);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Call order matters here. ButterKnife.bind must run before anything touches the bound views,
     * and ARouter inject must precede readIntentExtras so the KEY_* extras win. initView must
     * follow readIntentExtras because it reads feedLocation, source, commentModel and
     * showKeyBoardOnStart. loadFeedDetail comes last because its callbacks use the adapter and
     * feedLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        ARouter.getInstance().inject(this);

        readIntentExtras();

        initView();

        loadFeedDetail();

        // A keyboard-on-start launch hides the fake input that initView just showed; otherwise the
        // keyboard is explicitly hidden.
        if (showKeyBoardOnStart) {
            showKeyboard();
            commentLayout.setFakeInputShow(false);
        } else {
            hideCommentKeyboard();
        }
        setupKeyBoardListener();
        // Drafts cached for every feed are cleared when the screen is created.
        CommentCacheUtils.clearAll();

        //转发快捷按钮显示
        commentLayout.setFeedModel(feedModel);
        // The checkbox starts hidden and the keyboard callbacks reveal it. The feedModel passed
        // just above is the launch model, not the server copy, and is null when only KEY_FEED_ID
        // was given.
        commentLayout.setVisibleForwardCheck(false);
    }

    /**
     * Private feeds (isPublic "0") show the checkbox forced off through setForwardCheck(false,
     * false). Other feeds, including those with a null or empty isPublic, show it with the user's
     * saved forward preference and true. A reply target hides it in either case. For example, a
     * public feed with no reply and the preference on gives a checked, visible box. Needs a
     * non-null feedModel.
     */
    private void updateForwardCheck() {
        if (!TextUtils.isEmpty(feedModel.isPublic) && TextUtils.equals(feedModel.isPublic, "0")) {
            if (commentLayout.hasReply()) {
                commentLayout.setVisibleForwardCheck(false);
            } else {
                commentLayout.setForwardCheck(false, false);
                commentLayout.setVisibleForwardCheck(true);
            }
        } else {
            if (commentLayout.hasReply()) {
                commentLayout.setVisibleForwardCheck(false);
            } else {
                commentLayout.setForwardCheck(UserInfoSPManager.getInstance().isCommForward(), true);
                commentLayout.setVisibleForwardCheck(true);
            }
        }
    }

    /**
     * Makes the same decision as updateForwardCheck but runs when the keyboard hides, so
     * visibility goes through setVisibleForwardCheckKeyBorad instead.
     */
    private void updateForwardCheckKeyBoard() {
        if (!TextUtils.isEmpty(feedModel.isPublic) && TextUtils.equals(feedModel.isPublic, "0")) {
            if (commentLayout.hasReply()) {
                commentLayout.setVisibleForwardCheckKeyBorad(false);
            } else {
                commentLayout.setForwardCheck(false, false);
                commentLayout.setVisibleForwardCheckKeyBorad(true);
            }
        } else {
            if (commentLayout.hasReply()) {
                commentLayout.setVisibleForwardCheckKeyBorad(false);
            } else {
                commentLayout.setForwardCheck(UserInfoSPManager.getInstance().isCommForward(), true);
                commentLayout.setVisibleForwardCheckKeyBorad(true);
            }
        }
    }

    /**
     * Runs after ARouter injection, so later steps override earlier ones. A non-empty "fid" first
     * builds a minimal model from the autowired ids, then KEY_FEED_MODEL, if present, replaces
     * that model outright. The remaining KEY_* and "source" extras overwrite their fields only
     * when present.
     */
    private void readIntentExtras() {
        if (!TextUtils.isEmpty(feedId)) {
            if (feedModel == null) {
                feedModel = new FeedModel();
            }
            feedModel.id = feedId;
            feedModel.uid = feedOwnerId;
            feedModel.sourceId = sourceId;
            feedModel.feedRawType = sourceType;
        }

        if (getIntent().hasExtra(KEY_FEED_MODEL)) {
            feedModel = (FeedModel) getIntent().getSerializableExtra(KEY_FEED_MODEL);
        }
        if (getIntent().hasExtra(KEY_FEED_ID)) {
            feedId = getIntent().getStringExtra(KEY_FEED_ID);
        }
        if (getIntent().hasExtra(KEY_FEED_LOCATION)) {
            feedLocation = getIntent().getIntExtra(KEY_FEED_LOCATION, 0);
        }
        if (getIntent().hasExtra(KEY_FEED_COMMENT_MORE)) {
            showMoreComments = getIntent().getBooleanExtra(KEY_FEED_COMMENT_MORE, false);
        }
        if (getIntent().hasExtra(KEY_COMMENT_MODEL)) {
            commentModel = (CommentModel) getIntent().getSerializableExtra(KEY_COMMENT_MODEL);
        }
        if (getIntent().hasExtra(KEY_SHOW_KEY_BOARD)) {
            showKeyBoardOnStart = getIntent().getBooleanExtra(KEY_SHOW_KEY_BOARD, false);
        }
        if (getIntent().hasExtra("source")) {
            source = getIntent().getStringExtra("source");
        }
    }

    /**
     * Builds the toolbar, the list with its header, and every listener. It must run before
     * loadFeedDetail, which fills the header and the adapter.
     */
    private void initView() {
        initializeToolbar();
        getToolBarRightImage().setVisibility(View.GONE);
        setTitle(getResources().getString(R.string.m_feed_str_detail));
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this, R.color.white));

        adapter = new FeedDetailAdapter(this, true, feedLocation);
        feedDetailRv.setAdapter(adapter);
        feedDetailRv.getRecyclerView().setVerticalScrollBarEnabled(false);
        adapter.setPageName(source);
        // A reply target from the intent is applied only when the keyboard opens on start, the
        // comment isn't the current user's, and the input is still empty.
        if (commentModel != null) {
            if (showKeyBoardOnStart) {
                if (!TextUtils.equals(commentModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                    if (commentLayout.getFocusView() != null && TextUtils.isEmpty(commentLayout.getFocusView().getText())) {
                        commentLayout.setReply(commentModel);
                    }
                }
            }
        }

        // Tapping reply on one's own comment does nothing, and a non-empty draft keeps its current
        // target instead of being redirected.
        adapter.setOnReplyListener(new CommentContentLayout.OnReplyListener() {
            @Override
            public void onReply(CommentModel commentModel) {
                if (!TextUtils.equals(commentModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                    if (commentLayout.getFocusView() != null && TextUtils.isEmpty(commentLayout.getFocusView().getText())) {
                        commentLayout.setReply(commentModel);
                        commentLayout.setFakeInputShow(false);
                        showSoftInput();
                    }
                }
            }
        });
        // The UI changes only after the server call succeeds; see requestLikeComment.
        adapter.setOnLikeCommentListener(new CommentContentLayout.OnLikeCommentListener() {
            @Override
            public void onLikeComment(CommentModel commentModel, boolean like) {
                if (like) {
                    requestLikeComment(commentModel);
                } else {
                    requestCancelLikeComment(commentModel);
                }
            }
        });
        // Tracks opening or closing the feed content panel before toggling it. feedModel.id is
        // read from the current model, so feedModel must be non-null.
        commentLayout.setOnShowFeedContent(new CommentLayout.OnShowFeedContentListener() {
            @Override
            public void onContentVisibilityChanged(boolean isShow) {
                if (isShow) {
                    SensorsAnalyticsUitl.feedClickPage(FeedDetailActivity.this, source, "open_dynamic", feedModel.id);
                } else {
                    SensorsAnalyticsUitl.feedClickPage(FeedDetailActivity.this, source, "close_dynamic", feedModel.id);
                }
                toggleFeedContent(isShow, feedModel);
            }
        });
        // While recording, the record popup is resized to the screen height minus dip2px of 335
        // minus the status bar. For example, a 2000 px screen, a 1005 px converted value and a 75
        // px status bar give 920 px.
        commentLayout.setOnShowRecoderLayerListener(new CommentLayout.OnShowRecoderLayerListener() {
            @Override
            public void onRecordStart(AudioRecoder audioRecoder) {
                isRecording = true;
                commentLayout.setRecording(true);
                toggleMaskPopup(true);
                if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
                    recordPopupWindow.update(DisplayUtil.getScreenWidth(FeedDetailActivity.this),
                            DisplayUtil.getScreenHeight(FeedDetailActivity.this) - DisplayUtil.dip2px(FeedDetailActivity.this, 335) - ThemeUtil
                                    .getStatusBarHeightFromContext(FeedDetailActivity.this));
                }
            }

            // Finishing a recording only removes the mask; the popup keeps its recording size.
            @Override
            public void onRecordFinish(AudioRecoder audioRecoder) {
                isRecording = false;
                commentLayout.setRecording(false);
                toggleMaskPopup(false);
            }
        });
        // Deleting the audio clears isRecording and resizes the popup using 300 dp in place of 335
        // dp.
        commentLayout.setOnAudioDelListener(new CommentLayout.OnAudioDelListener() {
            @Override
            public void onAudioDeleted() {
                isRecording = false;
                if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
                    recordPopupWindow.update(DisplayUtil.getScreenWidth(FeedDetailActivity.this),
                            DisplayUtil.getScreenHeight(FeedDetailActivity.this) - DisplayUtil.dip2px(FeedDetailActivity.this, 300) - ThemeUtil.getStatusBarHeightFromContext
                                    (FeedDetailActivity.this));
                }
            }
        });

        // Only the comment's author or the feed's owner gets the option sheet. The outer field is
        // named explicitly because the parameter feedModel shadows it.
        adapter.setOnCommentLongClickListener(new OnCommentLongClickListener() {
            @Override
            public void onCommentLongClick(int positionFeed, FeedModel feedModel, int positionComment, final CommentModel model) {
                if (TextUtils.equals(model.uid, UserInfoSPManager.getInstance().getUserId()) || TextUtils.equals(FeedDetailActivity.this.feedModel.uid,
                        UserInfoSPManager
                                .getInstance().getUserId())) {
                    final String[] items = new String[]{WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1662)};
                    showCommentOptionBottomSheet(items, new BottomSheetLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // The sheet holds one item, so position 0 is the delete. The request
                            // uses the activity's feedId and current model, the row is removed
                            // locally only after the server confirms, and a failure shows the
                            // server message.
                            switch (position) {
                                case 0:
                                    FeedModel currentFeed = FeedDetailActivity.this.feedModel;
                                    mCompositeSubscription.add(
                                            FeedApiServiceProvider.createService()
                                                    .deleteComment(model.id, feedId, currentFeed.uid, currentFeed.getSourceId(), currentFeed.getFeedRawType(),
                                                            "detail",source)
                                                    .compose(RxUtil.ioToMainTransformer())
                                                    .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                                        @Override
                                                        protected void onSuccess(JsonElement data, String msg) {
                                                            removeComment(model.id);
                                                        }

                                                        @Override
                                                        protected void onFail(int code, String msg, JsonElement data) {
                                                            ToastManager.show(msg);
                                                        }

                                                        @Override
                                                        protected void onException(Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                    }));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });


        // A refresh forgets the locally added ids, because loadFeedDetail replaces the whole list
        // with server data.
        feedDetailRv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (localCommentIds != null) {
                    localCommentIds.clear();
                }
                loadFeedDetail();
            }
        });

        // Appends the next PAGE_SIZE comments after lastCommentId.
        feedDetailRv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false, PAGE_SIZE);
            }
        });

        // The feed itself is the adapter's header, so comment i sits at adapter position i + 1;
        // the like handlers rely on that offset.
        feedLayout = new FeedLayout(this);
        feedLayout.setIsFeedDetail(true);
        feedLayout.setPlaceOfFeed(String.valueOf(feedLocation));
        feedLayout.setFragmentManager(getSupportFragmentManager());
        feedLayout.setBackgroundResource(R.color.white);
        feedLayout.setSource(source);

        feedLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // INVISIBLE rather than GONE keeps the header's space reserved while nothing is loaded
        // yet.
        if (feedModel != null) {
            feedLayout.setVisibility(View.VISIBLE);
            feedLayout.setFeedData(feedModel);
            // Aligns feedId with the model, overriding any KEY_FEED_ID value whenever a model
            // exists.
            feedId = feedModel.id;
        } else {
            feedLayout.setVisibility(View.INVISIBLE);
        }

        // This observer is removed again in onDestroy.
        FeedDataAndPlayerManager.getInstance().addFeedObserver(feedLayout);
        CrashLogUtil.logCallInfo("[FeedDetailActivity]:initView[addView]:" + feedLayout.getParent());
        adapter.addHeaderView(feedLayout);
        feedLayout.setOnActionListener(new FeedLayout.OnActionListener() {
            @Override
            public void onContentClick(FeedModel feedModel) {
            }

            // Commenting on the feed itself clears any reply target and restores the default hint.
            @Override
            public void onCommentClick(FeedModel feedModel) {
                showSoftInput();
                commentLayout.getFocusView().setHint(R.string.m_feed_comment_hint);
                commentLayout.clearReply();
                commentLayout.setFakeInputShow(false);
            }

            @Override
            public void onDeleteFeed(FeedModel feedModel, int position) {
                // Only a delete at position 0 by the feed's owner posts DeleteFeedEvent and closes
                // the screen; other deletes are ignored here.
                if (position == 0) {
                    if (TextUtils.equals(feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                        DeleteFeedEvent deleteFeedEvent = new DeleteFeedEvent();
                        deleteFeedEvent.feed = feedModel;
                        EventBus.getDefault().post(deleteFeedEvent);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1719));
                        finish();
                    }
                }
            }

            @Override
            public void onShareClick(FeedModel feedModel) {
                showShareDialog(feedModel);
            }
        });
        emptyView.setMessage(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1720));

        // Tapping the feed closes the keyboard, voice and emoji panels and drops the reply target.
        // If nothing can be sent, the fake input returns and the list's bottom margin is set to
        // its height. With a sendable draft, the real input stays but loses focus, and the margin
        // follows its height instead.
        feedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputUtil.hideSoftInput(FeedDetailActivity.this);

                commentLayout.clearReply();
                commentLayout.hideVoicePanel();
                commentLayout.setAddEmojiPanelShow(false);
                if (!commentLayout.canSend()) {
                    commentLayout.setFakeInputShow(true);
                    updateRootBottomMargin(true);
                    commentLayout.setVisibleForwardCheck(false);
                } else {
                    commentLayout.getFocusView().clearFocus();
                    updateRootBottomMargin(false);
                }
            }
        });

        feedDetailRv.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑動時隱藏鍵盤
                if (newState == 1) {
                    SoftInputUtil.hideSoftInput(FeedDetailActivity.this);

                    commentLayout.hideVoicePanel();
                    // An empty input drops the reply target, while a non-empty draft keeps its
                    // target but loses the hint. The rest mirrors the feed tap handler.
                    if (commentLayout.getFocusView() != null && TextUtils.isEmpty(commentLayout.getFocusView().getText())) {
                        commentLayout.clearReply();
                    } else {
                        commentLayout.getFocusView().setHint("");
                    }
                    commentLayout.setAddEmojiPanelShow(false);
                    if (!commentLayout.canSend()) {
                        commentLayout.setFakeInputShow(true);
                        updateRootBottomMargin(true);
                        commentLayout.setVisibleForwardCheck(false);
                    } else {
                        updateRootBottomMargin(false);
                        commentLayout.getFocusView().clearFocus();
                    }
                }
            }
        });


        // The fake input is the initial state; onCreate hides it again for a keyboard-on-start
        // launch.
        commentLayout.setFakeInputShow(true);
        commentLayout.setPageName("feed_detail");
    }

    /**
     * Hides the keyboard through the input's window token, and does nothing before the comment bar
     * and its input exist.
     */
    protected void hideCommentKeyboard() {
        if (commentLayout != null && commentLayout.getFocusView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentLayout.getFocusView().getWindowToken(), 0);
        }
    }

    /**
     * Undoes the registrations made in onCreate and initView, drops this feed's cached draft, and
     * resets the image picker's gif setting to true.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        FeedDataAndPlayerManager.getInstance().removeFeedObserver(feedLayout);
        AppInfoSPManager.getInstance().setImagePickGif(true);
        if(feedModel != null) {
            CommentCacheUtils.removeByFeedId(feedModel.id);
        }
    }

    /**
     * Receives like changes posted elsewhere as a CommentModel. likeFlag 1 adds a like, 0 removes
     * one, and any other value is ignored. Passing true keeps the local handlers from posting
     * LikeCommEvent again.
     */
    public void onEventMainThread(CommentModel model) {
        WBLogger.d("onEventMainThread===========");
        if (model != null && model.likeFlag == 1) {
            likeLocally(model, true);
        } else if (model != null && model.likeFlag == 0) {
            cancelLikeLocally(model, true);
        }
    }

    /**
     * 去掉服务端返回的评论中已在本地添加过的评论
     */
    private void removeDeletedComments(List<CommentModel> serverComments) {
        // Each local id removes at most one server entry, the first match. For example, local ids
        // [12] and server ids [10, 11, 12, 13] leave [10, 11, 13]. Nothing happens when no comment
        // was added locally.
        if (localCommentIds != null && localCommentIds.size() > 0) {
            for (String localCommentId : localCommentIds) {
                for (Iterator<CommentModel> iterator = serverComments.iterator(); iterator.hasNext(); ) {
                    CommentModel next = iterator.next();
                    if (TextUtils.equals(localCommentId, next.id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Returns false once the activity is finishing and true otherwise. sendComment's failure
     * handlers check it before showing a toast or dialog.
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
     * 在容器中添加动态内容展示视图
     */
    private void addRecordContentView(FrameLayout container) {
        // Creates a fresh view on every call and adds it to the container. The listener set here
        // hides the content and resets the comment bar's show-content button.
        recordContentView = new FeedRecordContentView(this);
        recordContentView.setBackgroundColor(Color.WHITE);
        recordContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recordContentView.setFeedContentInvisibleListener(new FeedRecordContentView.FeedContentInvisibleListener() {
            @Override
            public void onInvisibleClick() {
                hideFeedContent();
                commentLayout.setShowContentbtStatus();
            }
        });
        CrashLogUtil.logCallInfo("[FeedDetailActivity]:lazyContentView[addView]:" + recordContentView.getParent());
        container.addView(recordContentView);
    }

    private void loadFeedDetail() {
        // There is nothing to load without a model or an id. With only an id, uid goes as null,
        // and the source id and raw type go as "0".
        if (feedModel == null && feedId == null) {
            return;
        }
        // Coordinates that are not positive are sent as empty strings, and the others as their
        // text form; for example, longitude 0 is sent as "" and 116.4 as "116.4".
        mCompositeSubscription.add(
                FeedApiServiceProvider.createService()
                        .getFeed(feedId, feedModel != null ? feedModel.uid : null, feedModel != null ? feedModel.getSourceId() : "0", feedModel != null ?
                                        feedModel.getFeedRawType() : "0",
                                source,String.valueOf(LbsUtils.longitude <= 0 ? "" : LbsUtils.longitude), String.valueOf(LbsUtils.latitude <= 0 ? "" : LbsUtils.latitude))
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<FeedModel>() {
                            @Override
                            protected void onSuccess(final FeedModel feed, String msg) {
                                // A response without an id counts as not found and shows the empty
                                // view instead of the feed.
                                if (feed != null && !TextUtils.isEmpty(feed.id)) {
                                    commentLayout.setVisibility(View.VISIBLE);
                                    feedLayout.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);

                                    // The friend flag is taken from the local FriendService,
                                    // overwriting whatever the response carried.
                                    feed.isFriendsFeed = FriendService.getInstance().isFriend(feed.uid);

                                    feedModel = feed;
                                    feedLayout.setFeedData(feed);

                                    // The cursor is the last regular comment's id. Hot comments
                                    // are prepended at the front afterwards, so they do not become
                                    // the cursor.
                                    if (feed.comments != null && feed.comments.size() > 0) {
                                        List<CommentModel> tmpComments = feed.comments;
                                        lastCommentId = Integer.parseInt(tmpComments.get(tmpComments.size() - 1).id);
                                    }
                                    // heatFlag is reset on the regular comments before the hot
                                    // ones are merged in, so only the prepended hot comments keep
                                    // the server's flag.
                                    if (feed.comments != null && feed.comments.size() > 0) {
                                        for (int i = 0; i < feed.comments.size(); i++) {
                                            feed.comments.get(i).heatFlag = 0;
                                        }
                                    }
                                    // Hot comments are prepended only when the regular list
                                    // exists. A null regular list leaves the adapter with an empty
                                    // hot list and an empty data list.
                                    if (feed.topHotComments != null && feed.topHotComments.size() > 0 && feed.comments != null) {
                                        feed.comments.addAll(0, feed.topHotComments);
                                        adapter.setHotComments(feed.topHotComments);
                                    } else {
                                        adapter.setHotComments(new ArrayList<CommentModel>());
                                    }

                                    adapter.setHasMoreHotComm(feed.moreHotComment);
                                    adapter.setFeedModel(feed);
                                    adapter.setData(feed.comments == null ? new ArrayList<CommentModel>() : feed.comments);
                                    commentLayout.setPanelFeedModel(feedModel);
                                    // The send listener is replaced on every successful load and
                                    // captures this response's feed, so sends use the latest
                                    // model.
                                    commentLayout.setOnClickSendListener(new CommentLayout.OnClickSendListener() {
                                        @Override
                                        public void onClickSend(String content, @Nullable CommentModel repleComm, AudioRecoder recoder, int imageWith, int
                                                imageHeight, String image) {
                                            publishComment(feed, content, repleComm, recoder, imageWith, imageHeight, image);
                                            commentLayout.clearReply();

                                        }
                                    });
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    feedLayout.setVisibility(View.INVISIBLE);
                                    commentLayout.setVisibility(View.GONE);
                                }
                                // Both success branches end the pull-to-refresh indicator.
                                feedDetailRv.finishRefresh();
                            }

                            // The failure and exception paths both show the empty view and hide
                            // the comment bar, so a failed refresh also hides a feed that was
                            // already shown.
                            @Override
                            protected void onFail(int code, String msg, FeedModel data) {
                                ToastManager.show(msg);
                                feedDetailRv.finishRefresh();
                                emptyView.setVisibility(View.VISIBLE);
                                feedLayout.setVisibility(View.INVISIBLE);
                                commentLayout.setVisibility(View.GONE);
                                dismissLoading();

                            }

                            @Override
                            protected void onException(Throwable e) {
                                e.printStackTrace();
                                feedDetailRv.finishRefresh();
                                emptyView.setVisibility(View.VISIBLE);
                                feedLayout.setVisibility(View.INVISIBLE);
                                commentLayout.setVisibility(View.GONE);
                                dismissLoading();
                            }
                        }));

    }

    /**
     * Analytics label for the feed type. PAINT, VIDEO and NEW_PAINT all report "paint", and any
     * type without a case gives an empty string.
     */
    private String getFeedTypeName(FeedModel feed) {
        String name = "";
        switch (feed.getFeedType()) {
            case STATE:
                name = "text";
                break;
            case IMAGE:
                name = "one_pic";
                break;
            case MULTIIMAGE:
                name = "more_pic";
                break;
            case VOICE:
                name = "voice";
                break;
            case PAINT:
            case VIDEO:
            case NEW_PAINT:
                name = "paint";
                break;
        }
        return name;
    }

    /**
     * Only a voice feed with sceneType 1 is labelled "word_card"; every other feed gets an empty
     * string.
     */
    private String getSceneName(FeedModel feed) {
        String name = "";
        if (feed.getFeedType() == FeedModelShare.FEEDTYPE.VOICE && feed.sceneType == 1) {
            name = "word_card";
        }
        return name;
    }

    /**
     * Posts the comment after any media has been uploaded, with line breaks stripped from the
     * content. Without a reply target, the reply uid and reply id are null and the reply marker is
     * "no". ifHasMedia is not part of the request and is only carried to the retry dialog.
     */
    private void sendComment(final FeedModel feed, final String content, @Nullable final CommentModel repleComm, final String ifHasMedia, final
    String mediaUrl, final int audioDuration, final int imageWidth, final int imageHeight, final String imageFileName) {
        mCompositeSubscription.add(
                FeedApiServiceProvider.createService()
                        .addComment(feed.id, TextViewUtils.stripLineBreaks(content),
                                repleComm == null ? null : repleComm.uid, feed.uid, feed.getSourceId(),
                                feed.getFeedRawType(),
                                AppRuntimeManager.getDeviceId(),
                                0,
                                showMoreComments ? 1 : 2,
                                "detail",source,
                                repleComm == null ? "no" : "yes",
                                mediaUrl,
                                audioDuration,
                                repleComm != null ? repleComm.id : null, forwardFlag, imageWidth, imageHeight, imageFileName
                        )
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<CommentModel>() {
                            // A valid response is appended locally, and the feed's cached draft is
                            // dropped even when the response is invalid.
                            @Override
                            protected void onSuccess(CommentModel commentModel, String msg) {
                                if (Validator.isValid(commentModel)) {
                                    addLocalComment(repleComm, content, commentModel, mediaUrl, audioDuration, imageWidth, imageHeight, imageFileName);
                                }
                                CommentCacheUtils.removeByFeedId(feed.id);
                            }

                            // A server message is shown as a toast with no retry. Only an empty
                            // message or an exception offers the retry dialog, and neither shows
                            // one once the activity is finishing.
                            @Override
                            protected void onFail(int code, String msg, CommentModel data) {
                                if (isActivityAlive()) {
                                    if (!TextUtils.isEmpty(msg)) {
                                        ToastManager.show(msg);
                                    } else {
                                        showSendRetryDialog(feed, content, repleComm, ifHasMedia, mediaUrl, audioDuration, imageWidth, imageHeight, imageFileName);
                                    }
                                }
                            }

                            @Override
                            protected void onException(Throwable e) {
                                e.printStackTrace();
                                if (isActivityAlive()) {
                                    showSendRetryDialog(feed, content, repleComm, ifHasMedia, mediaUrl, audioDuration, imageWidth, imageHeight, imageFileName);
                                }
                            }
                        })
        );
    }

    /**
     * Entry point for the send button. An empty send (no recorder, blank text, no image) only
     * shows a tip. Otherwise it sets forwardFlag, closes the input panels and dispatches by media
     * type: a recorder with a file is uploaded as voice, otherwise an image file is uploaded,
     * otherwise plain text is sent. Uploads run asynchronously and call sendComment with the
     * resulting URL.
     */
    private void publishComment(final FeedModel feed, final String content, @Nullable final CommentModel repleComm, final AudioRecoder audioRecoder, final
    int imagWidth, final int imageHeight, final String imageFileName) {
        if (audioRecoder == null && TextUtils.isEmpty(content.trim()) && TextUtils.isEmpty(imageFileName)) {
            showToast(getResources().getString(R.string.m_feed_empty_comment_tip));
            return;
        }

        // Forwarding needs a public feed (isPublic "1") and the saved preference, and a reply
        // never forwards. For example, a public feed with the preference on gives 1, but replying
        // to a comment on it gives 0.
        if (!TextUtils.isEmpty(feed.isPublic) && TextUtils.equals(feed.isPublic, "1") && UserInfoSPManager.getInstance().isCommForward()) {
            forwardFlag = 1;
        } else {
            forwardFlag = 0;
        }
        if (repleComm != null) {
            forwardFlag = 0;
        }
        if (recordPopupWindow != null && recordPopupWindow.isShowing()) {
            recordPopupWindow.dismiss();
        }
        SoftInputUtil.hideSoftInput(FeedDetailActivity.this);

        commentLayout.setInputActive(false);
        commentLayout.setVisibleForwardCheck(false);
        commentLayout.setAddEmojiPanelShow(false);
        commentLayout.setFakeInputShow(true);
        // Voice wins over image when both exist. Playback stops and the recorder UI is reset
        // before the upload starts.
        if (audioRecoder != null && audioRecoder.getFilePath() != null) {
            if (AudioPlayManager.getInstance().isPlaying()) {
                AudioPlayManager.getInstance().stop();
            }
            commentLayout.resetRecoder();
            commentLayout.setVoicePanlVisible(false);
            //why we need check md5 code here? make sure the data is valid!
            String checkScore = FileUtil.getFileMd5(new File(audioRecoder.getFilePath()));
            // A mismatch shows an error and returns before the analytics below, after the recorder
            // UI has already been reset.
            if (TextUtils.equals(checkScore, audioRecoder.getFileMd5())) {
                QiniuUtils.uploadFile(audioRecoder.getFilePath(), new QiniuUtils.ResultHandler() {
                    @Override
                    public void onSuccess(String key) {
                        String mediaUrl = QiniuUtils.getUrl(key);
                        // The duration is formatted to seconds as text and then parsed back to an
                        // int, so formatMillisToSeconds must return plain integer text.
                        sendComment(feed, content, repleComm, "0", mediaUrl,
                                Integer.parseInt(TimeUtil.formatMillisToSeconds(audioRecoder.getEndTime() - audioRecoder.getStartTime())), 0, 0, "");
                    }

                    @Override
                    public void onFailure(ResponseInfo info) {
                        // An upload failure offers a retry that re-runs publishComment with the
                        // same recorder.
                        showPublishRetryDialog(feed, content, repleComm, audioRecoder, imagWidth, imageHeight, imageFileName);
                    }
                });
            } else {
                ToastManager.show(getResources().getString(R.string.m_feed_publish_audio_file_error));
                return;
            }
        } else if (!TextUtils.isEmpty(imageFileName)) {
            // The picked photo is cleared from the bar before upload, but the retry keeps
            // imageFileName so it can upload again. On success, the uploaded URL, not the local
            // name, is passed on as imageFileName.
            commentLayout.clearPhoto();
            ArrayList<String> files = new ArrayList<>();
            ArrayList<String> keys = new ArrayList<>();
            files.add(imageFileName);
            QiniuUtils.uploadFiles(files, "comment", keys, new QiniuUtils.ResultHandler() {
                @Override
                public void onSuccess(String key) {
                    String imageUrl = QiniuUtils.getUrl(key);
                    sendComment(feed, content, repleComm, "0", "", 0, imagWidth, imageHeight, imageUrl);
                }

                @Override
                public void onFailure(ResponseInfo info) {
                    showPublishRetryDialog(feed, content, repleComm, audioRecoder, imagWidth, imageHeight, imageFileName);
                }
            }, null);
        } else {
            sendComment(feed, content, repleComm, "0", "", 0, 0, 0, "");
        }
        // Tracked as soon as the send is dispatched, not when the server confirms it.
        if (forwardFlag == 1) {
            SensorsAnalyticsUitl.shareInAppText(this, "feed_detail", "comment_and_forward", getFeedTypeName(feed), getSceneName(feed), feed.id, "", feed.uid,
                    content, "", getCommentType(audioRecoder, imageFileName));
        }
    }

    /**
     * Non-cancellable retry for a failed addComment. OK resends the same payload with its already
     * uploaded media URLs, and cancel only detaches the listener.
     */
    private void showSendRetryDialog(final FeedModel feed, final String content, @Nullable final CommentModel repleComm, final String ifHasMedia, final
    String mediaUrl, final int audioDuration, final int imagWidth, final int imageHeight, final String imageFileName) {

        final WanbaDialogFragment.WanBaDialogBuilder dialog = WanbaDialogFragment.createBuilder(FeedDetailActivity.this, getSupportFragmentManager());
        dialog.setCancelable(false);
        dialog.setCancelableOnTouchOutside(false);
        final WanbaDialogFragment confirm_dialog = (WanbaDialogFragment) dialog.setTitle(getString(R.string.m_biz_feed_str_auto_1714))
                .setContent(getString(R.string.m_biz_feed_str_auto_1715))
                .setOkText(getString(R.string.m_biz_feed_str_auto_1716))
                .setCancelText(getString(R.string.m_biz_feed_str_auto_1717))
                .setOkColor(Color.parseColor("#17B9C9"))
                .show();
        confirm_dialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                sendComment(feed, content, repleComm, ifHasMedia, mediaUrl, audioDuration, imagWidth, imageHeight, imageFileName);

            }

            @Override
            public void onCancelClick() {
                confirm_dialog.setClickListener(null);
            }
        });
    }

    /**
     * Same dialog for a failed upload, but OK re-runs publishComment, which repeats the upload.
     */
    private void showPublishRetryDialog(final FeedModel feed, final String content, @Nullable final CommentModel repleComm, final AudioRecoder audioRecoder, final
    int imagWidth, final int imageHeight, final String imageFileName) {

        final WanbaDialogFragment.WanBaDialogBuilder dialog = WanbaDialogFragment.createBuilder(FeedDetailActivity.this, getSupportFragmentManager());
        dialog.setCancelable(false);
        dialog.setCancelableOnTouchOutside(false);
        final WanbaDialogFragment confirm_dialog = (WanbaDialogFragment) dialog.setTitle(getString(R.string.m_biz_feed_str_auto_1714))
                .setContent(getString(R.string.m_biz_feed_str_auto_1715))
                .setOkText(getString(R.string.m_biz_feed_str_auto_1716))
                .setCancelText(getString(R.string.m_biz_feed_str_auto_1717))
                .setOkColor(Color.parseColor("#17B9C9"))
                .show();
        confirm_dialog.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                publishComment(feed, content, repleComm, audioRecoder, imagWidth, imageHeight, imageFileName);

            }

            @Override
            public void onCancelClick() {
                confirm_dialog.setClickListener(null);
            }
        });
    }

    private void showSoftInput() {
        SoftInputUtil.showSoftInput(this, commentLayout.getFocusView());
    }

    /**
     * Asks the server which share channels this feed supports, then shows a four-column share
     * sheet; an empty channel list shows a toast instead.
     */
    private void showShareDialog(final FeedModel feedModel) {
        HttpBaseApiServiceProvider.getApiService().getShareFeedList(feedModel.id)
                .compose(RxUtil.<HttpResult<ShareConfigModel>>ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<ShareConfigModel>() {
                    @Override
                    protected void onSuccess(final ShareConfigModel config, String msg) {
                        if (config.shareList != null && config.shareList.size() != 0) {
                            new ShareBuilder(config.shareList)
                                    .setCallback(new FeedShareCallback(FeedDetailActivity.this, feedModel, "detail",source))
                                    .setSpanCount(4)
                                    .setTitle(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1705))
                                    .createFragment()
                                    .show(getSupportFragmentManager(), "feed share");
                        } else {
                            ToastManager.show(getString(R.string.m_biz_feed_str_auto_1721));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg, ShareConfigModel config) {
                        // A code other than 29005 together with a non-empty channel list shows the
                        // generic text, while 29005 or no channels shows the server message. For
                        // example, code 500 with channels gives the generic text.
                        if (code != 29005 && config != null && config.shareList != null && config.shareList.size() != 0) {
                            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1718));
                        } else {
                            ToastManager.show(msg);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1718));
                    }
                });

    }

    /**
     * Hides the feed content panel; the mask goes back up while recording and comes down
     * otherwise.
     */
    private void hideFeedContent() {
        if (feedContentContainer != null) {
            feedContentContainer.setVisibility(View.INVISIBLE);
        }
        if (isRecording) {
            toggleMaskPopup(true);
        } else {
            toggleMaskPopup(false);
        }
    }

    /**
     * Showing is skipped while the feed content panel is visible. Each call builds a new view
     * whose taps only show a toast, and sizes the popup to the screen width by the screen height
     * minus dip2px of 230. It is placed on rootView at offset 0, 0, with gravity from
     * LayoutUtils.mirrorGravity. Hiding dismisses it only when it is showing.
     */
    private void toggleMaskPopup(boolean show) {
        if (feedContentContainer != null && feedContentContainer.getVisibility() == View.VISIBLE && show) {
            return;
        }
        View view = new View(FeedDetailActivity.this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (maskPopupWindow == null) {
            maskPopupWindow = new PopupWindow(FeedDetailActivity.this);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1666));
            }
        });

        maskPopupWindow.setWidth(DisplayUtil.getScreenWidth(this));
        maskPopupWindow.setHeight(DisplayUtil.getScreenHeight(this) - DisplayUtil.dip2px(this, 230));
        maskPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        maskPopupWindow.setContentView(view);
        if (show) {
            CrashLogUtil.logCallInfo("FeedDetailActivity-1");
            maskPopupWindow.showAtLocation(rootView, LayoutUtils.mirrorGravity(Gravity.NO_GRAVITY), 0, 0);
        } else {
            if (maskPopupWindow.isShowing()) {
                maskPopupWindow.dismiss();
            }
        }
    }

    /**
     * Showing finds the container inside the comment bar, adds a new content view with the feed
     * data, and dismisses the mask. The listener set here replaces the identical one installed by
     * addRecordContentView.
     */
    private void toggleFeedContent(boolean show, final FeedModel data) {
        if (show) {
            feedContentContainer = (FrameLayout) commentLayout.findViewById(R.id.m_feed_content);
            feedContentContainer.setVisibility(View.VISIBLE);
            addRecordContentView(feedContentContainer);

            recordContentView.setFeedContentInvisibleListener(new FeedRecordContentView.FeedContentInvisibleListener() {
                @Override
                public void onInvisibleClick() {
                    hideFeedContent();
                    commentLayout.setShowContentbtStatus();
                }
            });
            recordContentView.setData(data);
            recordContentView.setVisibility(View.VISIBLE);
            if (maskPopupWindow != null && maskPopupWindow.isShowing()) {
                maskPopupWindow.dismiss();
            }
        } else {
            hideFeedContent();
        }

    }

    /**
     * Removes one like from every entry with the comment's id, never going below 0 (3 becomes 2, 0
     * stays 0). After a confirmed server call it posts LikeCommEvent; when driven by an EventBus
     * event it does not. Only entries with i < lastVisiblePosition are redrawn, at i + 1 for the
     * header. For example, with last visible position 5, entry 4 redraws at position 5 and entry 5
     * is not notified.
     */
    private void cancelLikeLocally(CommentModel model, boolean onEventMainThread) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) feedDetailRv.getRecyclerView().getLayoutManager();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        List<CommentModel> comments = adapter.getData();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).id.equals(model.id)) {
                if (comments.get(i).likeCount >= 1) {
                    comments.get(i).likeCount--;
                } else {
                    comments.get(i).likeCount = 0;
                }
                comments.get(i).likeFlag = 0;
                if (!onEventMainThread) {
                    LikeCommEvent event = new LikeCommEvent();
                    event.comment = comments.get(i);
                    EventBus.getDefault().post(event);
                }

                if (i < lastVisiblePosition) {
                    adapter.notifyItemChanged(i + 1);
                }
            }
        }
    }

    /**
     * Mirror of cancelLikeLocally that adds one like and sets likeFlag to 1, with no upper bound.
     */
    private void likeLocally(CommentModel model, boolean onEventMainThread) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) feedDetailRv.getRecyclerView().getLayoutManager();
        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        List<CommentModel> comments = adapter.getData();
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).id.equals(model.id)) {
                comments.get(i).likeCount++;
                comments.get(i).likeFlag = 1;
                if (!onEventMainThread) {
                    LikeCommEvent event = new LikeCommEvent();
                    event.comment = comments.get(i);
                    EventBus.getDefault().post(event);
                }
                if (i < lastVisiblePosition) {
                    adapter.notifyItemChanged(i + 1);
                }
            }
        }
    }

    /**
     * The local like follows only a successful request; failures and exceptions leave the UI
     * unchanged. The request sends the model's sourceType, not its feedRawType.
     */
    private void requestLikeComment(final CommentModel model) {
        mCompositeSubscription.add(FeedApiServiceProvider.createService()
                .upvoteComment(UserInfoSPManager.getInstance().getUserId(), this.feedModel.uid, feedModel.sourceId, feedModel.sourceType, model.id,
                        "detail")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        likeLocally(model, false);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Same flow as requestLikeComment, but for removing a like.
     */
    private void requestCancelLikeComment(final CommentModel model) {

        mCompositeSubscription.add(FeedApiServiceProvider.createService()
                .cancelUpvoteComment(UserInfoSPManager.getInstance().getUserId(), this.feedModel.uid, feedModel.sourceId, feedModel.sourceType, model
                        .id)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        cancelLikeLocally(model, false);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));

    }

    /**
     * Removes only the first entry with the id and redraws the whole list; an unknown id changes
     * nothing.
     */
    public void removeComment(String commentId) {
        List<CommentModel> data = adapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (commentId.equals(data.get(i).id)) {
                    data.remove(i);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Fetches count comments after lastCommentId. The cursor moves to the page's last id before
     * removeDeletedComments filters the page, so a page made only of local comments still advances
     * it. An empty page changes nothing. isReplace true replaces the list and false appends, and
     * the load-more indicator ends on every outcome.
     */
    public void loadComments(final boolean isReplace, int count) {
        mCompositeSubscription.add(
                FeedApiServiceProvider.createService()
                        .getCommentList(feedModel.uid, feedModel.sourceId, feedModel.feedRawType, lastCommentId, count)
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<FeedComments>() {
                            @Override
                            protected void onSuccess(FeedComments data, String msg) {
                                if (data != null) {
                                    if (data.comments != null && data.comments.size() > 0) {
                                        List<CommentModel> tmpComments = data.comments;
                                        lastCommentId = Integer.parseInt(tmpComments.get(tmpComments.size() - 1).id);
                                        removeDeletedComments(data.comments);
                                        if (isReplace) {
                                            adapter.setData(data.comments);
                                        } else {
                                            adapter.addData(data.comments);
                                        }
                                    }
                                }
                                feedDetailRv.finishLoadMore();
                            }

                            @Override
                            protected void onFail(int code, String msg, FeedComments data) {
                                ToastManager.show(msg);
                                feedDetailRv.finishLoadMore();
                            }

                            @Override
                            protected void onException(Throwable e) {
                                e.printStackTrace();
                                feedDetailRv.finishLoadMore();
                            }
                        })
        );
    }

    /**
     * Completes the server's CommentModel with the current user's name and icon, the current time,
     * and any audio, image and reply data, then records its id in localCommentIds. It is appended
     * only when the list already has comments; otherwise only the header's comment count changes.
     * After an append, loadComments runs 100 ms later, and removeDeletedComments drops this
     * comment when the server returns it.
     */
    public void addLocalComment(CommentModel repleComm, String content, CommentModel commentModel, String mediaUrl,
                                int audioDuration, int imagWidth, int imageHeight, String imageFileName) {
        commentModel.uid = UserInfoSPManager.getInstance().getUserId();
        commentModel.userName = UserInfoSPManager.getInstance().getUsername();
        commentModel.colorfulUsernameInfo = UserInfoSPManager.getInstance().getColorfulUsernameInfo();
        commentModel.content = TextViewUtils.stripLineBreaks(content);
        commentModel.userIcon = UserInfoSPManager.getInstance().getSmallIconUrl();
        commentModel.setCreateTime(TimeFormatter.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        commentModel.setCreateTimeTs(System.currentTimeMillis());
        if (!TextUtils.isEmpty(mediaUrl)) {
            commentModel.audio = commentModel.new Audio();
            commentModel.audio.audioLength = audioDuration;
            commentModel.audio.audioUrl = mediaUrl;
        }
        if (!TextUtils.isEmpty(imageFileName)) {
            commentModel.image = commentModel.new Image();
            commentModel.image.width = imagWidth;
            commentModel.image.height = imageHeight;
            // The thumbnail is the uploaded URL with a 200 by 200 suffix appended, and the large
            // image is the plain URL.
            commentModel.image.iconImg = imageFileName + "?imageView/2/w/200/h/200";
            commentModel.image.iconImgLarge = imageFileName;
        }
        if (Validator.isValid(repleComm)) {
            commentModel.repliedUid = repleComm.uid;
            commentModel.repliedUserName = repleComm.userName;
        }
        if (localCommentIds == null) {
            localCommentIds = new ArrayList<>();
        }
        localCommentIds.add(commentModel.id);
        List<CommentModel> datas = adapter.getData();
        if (Validator.isNotEmpty(datas)) {
            datas.add(commentModel);
            // The position counts the header. For example, one header and 3 comments that become 4
            // give position 4.
            adapter.notifyItemInserted(datas.size() + adapter.getHeaderCount() - 1);
            feedDetailRv.getRecyclerView().scrollToPosition(datas.size() + adapter.getHeaderCount() - 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadComments(false, PAGE_SIZE);
                }
            }, 100);
        }
        feedLayout.incrementCommentCount();
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the feed as a friend's once the current user has successfully added its owner.
     */
    public void onEventMainThread(final SelfAddFriendEvent addFriendEvent) {
        if (feedModel != null && feedModel.uid.equals(addFriendEvent.uid) && addFriendEvent.success) {
            feedModel.isFriendsFeed = true;
            feedLayout.setIsFriend(feedModel);
        }
    }

    /**
     * Drops this feed's cached draft whenever the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(feedModel != null) {
            CommentCacheUtils.removeByFeedId(feedModel.id);
        }
    }

    /**
     * The comment bar gave up its cached draft of this feed (restored too often without an
     * edit); the cached entry is dropped as well.
     */
    public void setCommentCacheCleared(boolean cleared) {
        if (cleared && feedModel != null) {
            CommentCacheUtils.removeByFeedId(feedModel.id);
        }
    }

    /**
     * The local list from the event shadows the field. The field is cleared first, so a null event
     * just empties it.
     */
    public void onEventMainThread(MultiImageExitEvent multiImageExitEvent) {
        imageViews.clear();
        if (multiImageExitEvent != null) {
            List<ImageView> imageViews = multiImageExitEvent.getImages();
            CrashLogUtil.logCallInfo("[FeedDetailActivity]:onEventMainThread[addView]:" + imageViews.toString());
            this.imageViews.addAll(imageViews);
        }
    }

    /**
     * Sets the list container's bottom margin to the height of whichever input is showing. A view
     * that has not been laid out yet reports a height of 0.
     */
    public void updateRootBottomMargin(boolean isFakeView) {
        if (commentLayout == null || commentLayout.getFeedInput() == null) {
            return;
        }
        int btnHeight;
        if (isFakeView) {
            btnHeight = commentLayout.getFakeInput().getHeight();
        } else {
            btnHeight = commentLayout.getFeedInput().getHeight();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootFrameLayout.getLayoutParams();
        params.bottomMargin = btnHeight;
        rootFrameLayout.setLayoutParams(params);
    }

    /**
     * Applies a hot-comment like change made elsewhere to every matching entry, then redraws the
     * whole list; nothing is posted back.
     */
    public void onEventMainThread(FeedHotCommLikeEvent event) {
        if (event != null) {
            if (!event.liked) {
                List<CommentModel> comments = adapter.getData();
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).id.equals(event.comment.id)) {
                        comments.get(i).likeCount--;
                        comments.get(i).likeFlag = 0;
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                List<CommentModel> comments = adapter.getData();
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i).id.equals(event.comment.id)) {
                        comments.get(i).likeCount++;
                        comments.get(i).likeFlag = 1;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
