/*
 * Shows a paged, pull-to-refresh list of broadcast posts and lets the user comment on them, reply
 * to comments and delete comments. The refresh and load-more listeners call loadFeeds, and its
 * result goes to onFeedsLoaded, where the shared loading flag picks between finishing a load-more
 * (append) and finishing a refresh (clear, then fill), and where hasMore is set to decide whether
 * the next load-more asks the server. When the adapter calls onReply, the target post, reply type
 * and comment position are stored in fields and a comment panel opens: a Dialog when
 * ThemeUtil.hasFtNotch is true, a PopupWindow otherwise. Sending runs submitComment, then
 * sendComment, then addComment, and all three read those same fields. A long press on a comment
 * lets its author or the post's owner delete it, and removeComment then updates the list in place.
 */
package com.zalvotec.who.feed.fragment;

import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.zalvotec.sdk.core.base.app.BaseApplication;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.headerdress.svga.SvgaRecyclerViewOnScrollListener;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.util.LayoutUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.activity.BroadCastActivity;
import com.zalvotec.who.feed.adapter.BroadcastAdapter;
import com.zalvotec.who.feed.bean.BroadcastListBean;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.widget.CommentLayout;
import com.zalvotec.who.feed.widget.TextViewUtils;
import com.zalvotec.widget.BottomSheetLayout;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BroadcastFragment extends BaseFragment
        implements BroadcastAdapter.OnReplyListener
        , BroadcastAdapter.OnEmptyPanelListener
        , BroadcastAdapter.OnCommentLongClickListener {

    /**
     * True while a load-more page is in flight. The load-more listener sets it, and onFeedsLoaded
     * or a failed load-more clears it. Callbacks read it to choose finishLoadMore over
     * finishRefresh and to append rather than replace.
     */
    public boolean loading = false;
    /**
     * Starts false. It becomes true when a page returns at least one item and false when a page is
     * empty, and the load-more listener only requests another page while it is true.
     */
    private boolean hasMore = false;


    private BroadcastAdapter adapter;
    /**
     * Handed to the adapter when the adapter is built. It is changed in place and each change is
     * followed by notifyDataSetChanged, so the field is never reassigned.
     */
    private List<BroadcastListBean.BroadcastBean> feedList = new ArrayList<BroadcastListBean.BroadcastBean>();
    @BindView(R2.id.list_view)
    public RefreshRecyclerView mListView;

    private View rootView;
    private PopupWindow popupWindow;
    private CommentLayout commentLayout;
    private Dialog commentDialog;
    /**
     * Post the open comment panel writes to. onReply sets it, and submitComment and addComment
     * read it.
     */
    private BroadcastListBean.BroadcastBean currentFeed;

    /**
     * 0 means a comment on the post itself; any other value means a reply to the comment at
     * selectedCommentPos.
     */
    private int replyType = 0; //回复类型
    /**
     * Index into currentFeed's comments, -1 until onReply sets it; submitComment and addComment
     * read it only when replyType is not 0.
     */
    private int selectedCommentPos = -1; //回复的评论位置
    private Unbinder unbinder;

    public BroadcastFragment() {
    }

    /**
     * The uid is stored in the arguments Bundle under "uid", which the fragment keeps when the
     * system recreates it.
     */
    public static BroadcastFragment newInstance(String uid) {
        BroadcastFragment fragment = new BroadcastFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so that anything in BaseFragment's onCreate already sees
        // false; this fragment registers with RxBus itself in onCreateView.
        rxBusEnabled = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feed, container, false);
        // Binding has to come before initRecyclerView, because mListView is only assigned by
        // ButterKnife.bind.
        unbinder = ButterKnife.bind(this, rootView);
        initRecyclerView();
        // Only the chosen panel is created here; showCommentPanel and submitComment act on
        // whichever of popupWindow or commentDialog is non-null.
        if (ThemeUtil.hasFtNotch(getActivity())) {
            initDialogComment();
        } else {
            initPopupComment();
        }
        RxBus.get().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Open panels are dismissed before the bindings are cleared. Unbind errors are caught
        // because the binding's unbind throws IllegalStateException on a second call.
        RxBus.get().unregister(this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only an empty list triggers a restart when the fragment becomes visible. The call is
            // posted 200 ms later on a Handler tied to the calling thread's looper.
            if (feedList.size() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.resetLoadMore();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the list through the same call that refreshList and onHiddenChanged use.
        mListView.resetLoadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the bottom-anchored, full-width, undimmed Dialog form of the comment panel, with
     * voice and the comment cache turned off.
     */
    private void initDialogComment() {
        commentLayout = new CommentLayout(getActivity());
        commentDialog = new Dialog(getActivity());
        Window window = commentDialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the CommentLayout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(commentLayout);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Opening the panel toggles the soft keyboard and dismissing it toggles again, so the two
        // calls pair up to hide the keyboard.
        commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    toggleSoftInput();
                }
            }
        });

        commentLayout.setVoiceUse(false);
        commentLayout.setCommentCacheUse(false);
        // Touching the input hides the emoji panel. Returning false lets the touch continue to the
        // view so it still gets focus and the keyboard.
        commentLayout.getFocusView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentLayout.setAddEmojiPanelShow(false);
                return false;
            }
        });
    }

    /**
     * Builds the PopupWindow form of the panel. The last constructor argument makes it focusable
     * so the text field can take keyboard input.
     */
    private void initPopupComment() {
        commentLayout = new CommentLayout(getActivity());
        popupWindow = new PopupWindow(commentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A non-null background is set so that outside touches can dismiss the popup, and an empty
        // BitmapDrawable keeps it invisible.
        popupWindow.setBackgroundDrawable(new BitmapDrawable((Resources) null, (Bitmap) null));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // With INPUT_METHOD_NEEDED and ADJUST_RESIZE, the keyboard opens with the popup and the
        // popup is laid out above it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        commentLayout.setVoiceUse(false);
        commentLayout.setCommentCacheUse(false);
        commentLayout.setVisibleForwardCheck(false);
        commentLayout.getFocusView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentLayout.setAddEmojiPanelShow(false);
                return false;
            }
        });
    }

    private void initRecyclerView() {
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addItemDecoration(new RefreshRecyclerView.RefreshRecyclerDecoration(getContext(),
                0, R.drawable.m_feed_recycler_item_decoration));
        mListView.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing loading makes onFeedsLoaded treat the reply as a refresh
                // (finishRefresh, then clear the list). A null beforeId asks for the first page of
                // 15.
                loading = false;
                loadFeeds(null, "15");
            }
        });
        mListView.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignores a second load-more while one is running.
                if (loading) {
                    return;
                }
                loading = true;

                String beforeId = null;
                // The id of the last loaded post marks where the next page starts; with 30 posts
                // loaded, that is the id at index 29.
                if (feedList != null && feedList.size() > 0) {
                    beforeId = feedList.get(feedList.size() - 1).getId();
                }

                if (hasMore) {
                    loadFeeds(beforeId, "15");
                } else {
                    // With no more pages known, the spinner is stopped without a request.
                    mListView.finishLoadMore();
                }
            }
        });

        // The adapter calls back into this fragment for replies, empty-panel taps and comment long
        // presses.
        adapter = new BroadcastAdapter(getActivity(), false, feedList);
        adapter.setOnReplyListener(this);
        adapter.setOnEmptyPanelListener(this);
        mListView.setAdapter(adapter);
        // 添加SVGA解析器滑动检测监听
        mListView.getRecyclerView().addOnScrollListener(new SvgaRecyclerViewOnScrollListener(new String[]{"defaultOwner", "loveOwner", "loveTarget"}));
        adapter.setOnCommentLongClickListener(this);
    }

    /**
     * Returns false when there is no activity or the activity is finishing, and true otherwise.
     */
    private boolean isActivityAlive() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing()) {
                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {}
                return false;
            }
            return true;
        }
        return false;
    }

    private void sendComment(final String feedId, final String content, final String replyUid, final String authorUid, final String broadcastId, final String sourceType, final String replyCommentId) {
        // Line breaks are stripped from the sent text, and a null replyUid is sent as "no" (a
        // top-level comment), otherwise "yes". The subscription is added to compositeSubscription.
        compositeSubscription.add(FeedApiServiceProvider.createService()
                .addComment(feedId, TextViewUtils.stripLineBreaks(content), replyUid, authorUid, broadcastId, sourceType, AppRuntimeManager.getDeviceId(), 0, 2, "announce", "announce", replyUid == null ? "no" : "yes", "", 0, replyCommentId, 0, 0, 0, "")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<CommentModel>() {


                    @Override
                    protected void onSuccess(final CommentModel data, String msg) {
                        addComment(content, data);
                    }

                    @Override
                    protected void onFail(int code, String msg, CommentModel data) {
                        if (getActivity() != null && isActivityAlive()) {
                            // A server message is shown as a toast. Only an empty message leads to
                            // the retry dialog, and nothing is shown once the activity is gone.
                            if (!TextUtils.isEmpty(msg)) {
                                ToastManager.show(msg);
                            } else {
                                showRetryDialog(feedId, content, replyUid, authorUid, broadcastId, sourceType, replyCommentId);
                            }
                        }
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        // Any exception offers a retry while the activity is alive.
                        if (isActivityAlive() && getActivity() != null) {
                            showRetryDialog(feedId, content, replyUid, authorUid, broadcastId, sourceType, replyCommentId);
                        }
                    }
                }));
    }

    /**
     * A dialog that cannot be cancelled by back or an outside touch. OK resends with exactly the
     * same arguments, so a failed retry can open another dialog; Cancel only drops the listener.
     */
    private void showRetryDialog(final String feedId, final String content, final String replyUid, final String authorUid, final String broadcastId, final String sourceType, final String replyCommentId) {
        WanbaDialogFragment.WanBaDialogBuilder dialogBuilder = WanbaDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        dialogBuilder.setCancelable(false);
        dialogBuilder.setCancelableOnTouchOutside(false);
        final WanbaDialogFragment dialogFragment;
        dialogFragment = ((WanbaDialogFragment) dialogBuilder.setTitle(getString(R.string.m_biz_feed_str_auto_1714))
                .setContent(getString(R.string.m_biz_feed_str_auto_1715)).setOkText(getString(R.string.m_biz_feed_str_auto_1716))
                .setCancelText(getString(R.string.m_biz_feed_str_auto_1717)).setOkColor(Color.parseColor("#17B9C9"))
                .show());
        dialogFragment.setClickListener(new WanbaDialogFragment.OnClickListener() {
            @Override
            public void onOkClick() {
                sendComment(feedId, content, replyUid, authorUid, broadcastId, sourceType, replyCommentId);
            }

            @Override
            public void onCancelClick() {
                dialogFragment.setClickListener(null);
            }
        });
    }

    /**
     * Appends a local copy of the sent comment, built from the server id plus the current user's
     * id, name and colorful-name info, so the list updates without a reload. It uses currentFeed,
     * replyType and selectedCommentPos as they are when the response arrives.
     */
    private void addComment(String content, CommentModel data) {
        final CommentModel commentModel = new CommentModel();
        commentModel.id = data.id;
        commentModel.uid = UserInfoSPManager.getInstance().getUserId();
        commentModel.userName = UserInfoSPManager.getInstance().getUsername();
        commentModel.colorfulUsernameInfo = UserInfoSPManager.getInstance().getColorfulUsernameInfo();
        commentModel.content = content;
        if (replyType == 0) {
            // A post with no comment list gets a new one holding just this comment.
            if (currentFeed.getComments() == null) {
                List<CommentModel> commentModels = new ArrayList<CommentModel>();
                commentModels.add(commentModel);
                currentFeed.setComments(commentModels);
            } else {
                currentFeed.getComments().add(commentModel);
            }
        } else {
            // For a reply, the replied user comes from the comment being answered. For example,
            // with selectedCommentPos 2 it is taken from comments[2], and the new comment still
            // goes at the end of the list.
            commentModel.repliedUid = currentFeed.getComments().get(selectedCommentPos).uid;
            commentModel.repliedUserName = currentFeed.getComments().get(selectedCommentPos).userName;
            currentFeed.getComments().add(commentModel);
        }
        if (getActivity() != null) {
            // notifyDataSetChanged must run on the UI thread; with no activity the data still
            // changes but the list is not redrawn here.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void showCommentPanel(final BroadcastListBean.BroadcastBean broadcastBean) {

        if (getActivity() != null) {
            // The host must be a BroadCastActivity, because this cast throws otherwise; its shout
            // button is hidden while the panel is open.
            BroadCastActivity broadCastActivity = (BroadCastActivity) getActivity();
            if (broadCastActivity != null) {
                ((BroadCastActivity) getActivity()).shoutButton.setVisibility(View.GONE);
            }
        }

        if (popupWindow != null) {
            CrashLogUtil.logCallInfo("BroadcastFragment-1");
            popupWindow.showAtLocation(rootView, LayoutUtils.mirrorGravity(Gravity.BOTTOM), 0, 0);
            commentLayout.requestContentFocus();
        }


        if (commentDialog != null) {
            commentDialog.show();
            // The soft-input mode is set after show(), once the dialog's window is in use.
            commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        }
        // Pairs with the dialog's dismiss listener, which toggles the keyboard again.
        toggleSoftInput();
        // The listener is replaced on every open. It captures broadcastBean only for the null
        // check, and submitComment sends to currentFeed.
        commentLayout.setOnClickSendListener(new CommentLayout.OnClickSendListener() {
            @Override
            public void onClickSend(String content, @Nullable CommentModel replyComment, AudioRecoder recoder, int replyId, int bursttime, String url) {
                if (broadcastBean == null) {
                    return;
                }

                // Whitespace-only text such as "   " shows the empty-comment tip and keeps the
                // panel open.
                if (TextUtils.isEmpty(content.trim())) {
                    showToast(getResources().getString(R.string.m_feed_empty_comment_tip));
                    return;
                } else {
                    submitComment(content);
                }

            }
        });
        commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    /**
     * Starts the send and closes the panel right away, before the response arrives.
     */
    private void submitComment(String content) {

        if (TextUtils.isEmpty(content.trim())) {
            showToast(getResources().getString(R.string.m_feed_empty_comment_tip));
            return;
        }

        if (!TextUtils.isEmpty(content)) {
            // A top-level comment sends no reply uid and no reply comment id. A reply sends the
            // uid and id of the comment at selectedCommentPos.
            if (replyType == 0) {
                sendComment(currentFeed.getFeedId(), content, null, currentFeed.getUid(), currentFeed.getId(), currentFeed.getSourceType() + "", null);
            } else {
                sendComment(currentFeed.getFeedId(), content, currentFeed.getComments().get(selectedCommentPos).uid, currentFeed.getUid(), currentFeed.getId(), currentFeed.getSourceType() + "", currentFeed.getComments().get(selectedCommentPos).id);
            }
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (commentDialog != null) {
            commentDialog.dismiss();
        }
    }


    @Override
    protected void toggleSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onReply(BroadcastListBean.BroadcastBean broadcastBean, int type, int commentPos) {
        // These fields are set before the panel opens because submitComment and addComment read
        // them later.
        currentFeed = broadcastBean;
        replyType = type;
        selectedCommentPos = commentPos;

        commentLayout.clearReply();
        // A reply header is shown only when commentPos lies in 0..size-1. With 3 comments, a pos
        // of 3 or -1 opens a plain comment panel, though replyType is still stored.
        if (broadcastBean.getComments() != null && broadcastBean.getComments().size() > commentPos && commentPos >= 0) {
            commentLayout.setReply(broadcastBean.getComments().get(commentPos));
        }
        showCommentPanel(broadcastBean);
    }

    @Override
    public void onEmptyPanelClick(String sourceOwnerId, String sourceId, String sourceType) {
        // Opens the detail screen for the tapped post's source.
        getActivity().startActivity(IntentManager.createBroadCastDetailIntent(getActivity(), sourceOwnerId, sourceId, sourceType));
    }

    @Override
    public void onCommentLongClick(final int feedPosition, final BroadcastListBean.BroadcastBean feedModel, int commentPosition, final CommentModel commentModel) {
        // Only the comment's author or the post's owner gets the option sheet.
        if (TextUtils.equals(commentModel.uid, UserInfoSPManager.getInstance().getUserId()) || TextUtils.equals(feedModel.getUid(), UserInfoSPManager.getInstance().getUserId())) {
            showOptionDialog(new String[]{getString(R.string.m_biz_feed_str_auto_1662)}, new BottomSheetLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Index 0 is the only item in the sheet, the delete option.
                    if (position == 0) {
                        compositeSubscription.add(FeedApiServiceProvider.createService().deleteComment(commentModel.id, feedModel.getId(), feedModel.getUid(), feedModel.getId(), feedModel.getSourceType() + "", "announce", "announce")
                                .compose(RxUtil.ioToMainTransformer())
                                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                                    @Override
                                    protected void onException(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }

                                    @Override
                                    protected void onFail(int code, String msg, JsonElement data) {
                                        // A failed delete shows the server message as a toast, and
                                        // an exception is only printed.
                                        ToastManager.show(msg);
                                    }

                                    @Override
                                    protected void onSuccess(final JsonElement data, String msg) {
                                        WBLogger.d("msg----" + msg);
                                        // feedPosition indexes the adapter's post list, and the
                                        // comment is then found by id.
                                        removeComment(feedPosition, commentModel.id);
                                    }
                                }));
                    }
                }
            });
        }
    }

    /**
     * Called with each loaded page. During a load-more the page is appended; otherwise the list is
     * cleared first. Any non-empty page sets hasMore, even one shorter than 15 items. For example,
     * a refresh returning 15 posts replaces the list and sets hasMore; a later load-more returning
     * 0 adds nothing and clears hasMore, so the next load-more stops at once.
     */
    public void onFeedsLoaded(List<BroadcastListBean.BroadcastBean> list) {
        if (loading) {
            mListView.finishLoadMore();
        } else {
            mListView.finishRefresh();
        }
        if (loading == false) {
            feedList.clear();
        }
        if (list.size() > 0) {
            hasMore = true;
            feedList.addAll(list);
        } else {
            hasMore = false;
        }
        adapter.notifyDataSetChanged();
        // Cleared last so the checks above still see which kind of load finished.
        loading = false;
    }

    /**
     * commentPos is used as the index of the post in the adapter's list. The method removes the
     * first comment whose id equals deleteCommentId and stops. deleteCommentId and the post's
     * comment list must be non-null.
     */
    public void removeComment(int commentPos, String deleteCommentId) {

        List<BroadcastListBean.BroadcastBean> broadcastBeanList = adapter.getBroadcastList();
        if (broadcastBeanList == null) return;
        BroadcastListBean.BroadcastBean bean = broadcastBeanList.get(commentPos);
        if (bean == null) return;
        for (int i = 0; i < bean.getComments().size(); i++) {
            if (deleteCommentId.equals(bean.getComments().get(i).id)) {
                bean.getComments().remove(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Handles RxBus events tagged "refresh_bc" while registered. mListView is null once the
     * bindings are cleared.
     */
    @Subscribe(tags = {@Tag("refresh_bc")})
    public void refreshList(String rid) {
        if (mListView != null) {
            mListView.resetLoadMore();
        }
    }

    /**
     * count is sent as a string, and a null beforeId means the first page. The subscription is
     * added to compositeSubscription.
     */
    public void loadFeeds(String beforeId, final String count) {
        compositeSubscription.add(FeedApiServiceProvider.createService().getBroadcast(beforeId, count)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BroadcastListBean>() {


                    @Override
                    protected void onFail(int code, String msg, BroadcastListBean bcList) {
                        ToastManager.show(msg);
                        // Only a failed load-more clears loading, and a failed refresh just stops
                        // the refresh spinner.
                        if (loading) {
                            mListView.finishLoadMore();
                            loading = false;
                        } else {
                            mListView.finishRefresh();
                        }
                    }

                    @Override
                    protected void onSuccess(final BroadcastListBean bcList, String msg) {
                        // bcList.feeds must be non-null, because onFeedsLoaded calls size() on it.
                        onFeedsLoaded(bcList.feeds);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                        if (loading) {
                            mListView.finishLoadMore();
                            loading = false;
                        } else {
                            mListView.finishRefresh();
                        }
                    }
                }));
    }
}
