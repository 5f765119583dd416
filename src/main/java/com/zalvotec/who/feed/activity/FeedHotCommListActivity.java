/*
 * Shows a paginated list of hot comments for one feed item and lets the user like or unlike each
 * comment. The feed item is the serialized FeedModel under the "feed" intent extra. Refresh and
 * load-more callbacks from the RefreshRecyclerView call loadComments, which requests a page,
 * parses the JSON comments into CommentModel objects, appends them to commentList and passes that
 * list to the adapter. A like toggle in the adapter calls likeComment or cancelLikeComment. On
 * success each of these updates the matching comments in the adapter's list, posts a
 * FeedHotCommLikeEvent on the default EventBus and redraws. The page, hasMore and commentList
 * fields are shared by these callbacks, and every request is added to mCompositeSubscription.
 */
package com.zalvotec.who.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.widget.SpacesItemDecoration;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.R2;
import com.zalvotec.who.feed.adapter.HotCommListAdapter;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.event.FeedHotCommLikeEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.widget.CommentContentLayout;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.RefreshRecyclerView;
import com.zalvotec.widget.WBRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedHotCommListActivity extends BaseActivity {
    @BindView(R2.id.m_feed_hot_comm_list)
    RefreshRecyclerView mSendRoseRv;
    @BindView(R2.id.empty_view)
    EmptyView emptyView;
    private HotCommListAdapter adapter;
    /**
     * Set from each page response: true when the page held at least one comment, so an empty page
     * stops further load-more requests.
     */
    private boolean hasMore = true;
    /**
     * One-based index of the last page requested; it is raised before each load-more request and
     * lowered again when that request fails.
     */
    private int page = 1;
    private int pageSize = 20;
    private FeedModel feedModel;
    /**
     * Holds the comments from every loaded page in arrival order; it is created in
     * initRecyclerView and cleared on refresh.
     */
    private ArrayList<CommentModel> commentList;

    /**
     * Asks the server to withdraw the current user's like on one comment of this feed item; local
     * state changes only after the server reports success, so a failed request leaves the like
     * shown.
     */
    private void cancelLikeComment(final CommentModel comment) {
        mCompositeSubscription.add(FeedApiServiceProvider.createService().cancelUpvoteComment(UserInfoSPManager.getInstance().getUserId(), feedModel.uid, feedModel.sourceId, feedModel.sourceType, comment.id).compose(RxUtil.ioToMainTransformer()).subscribe(
                new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        List<CommentModel> list = adapter.getComments();
                        for (int i = 0; i < list.size(); i++) {
                            // Matches by id rather than by reference and does not stop at the
                            // first hit, so every entry with the same id is decremented and gets
                            // its own event.
                            if (list.get(i).id.equals(comment.id)) {
                                list.get(i).likeCount--;
                                list.get(i).likeFlag = 0;
                                FeedHotCommLikeEvent event = new FeedHotCommLikeEvent();
                                event.comment = list.get(i);
                                event.liked = false;
                                // The event carries the updated comment object, so subscribers can
                                // mirror the change.
                                EventBus.getDefault().post(event);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int oCode, String oMsg, JsonElement data) {
                        // Failures and exceptions are only logged; the count and flag stay as they
                        // were.
                        WBLogger.tag("yxx").d("onFail----upvoteComment");

                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.tag("yxx").d("onException----upvoteComment");
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Requests one page of hot comments and appends the parsed results to commentList; the
     * callbacks capture the page argument so that a failure can tell whether it is still the
     * latest page.
     */
    private void loadComments(final FeedModel feedModel, final int page, int pageSize) {
        // With no feed model on the activity, this returns before any request is sent and the list
        // stays as it is.
        if (null == this.feedModel) {
            return;
        }

        // Page and page size are sent as strings; for example, page 2 and size 20 become "2" and
        // "20".
        mCompositeSubscription.add(FeedApiServiceProvider.createService().getHotCommentList(UserInfoSPManager.getInstance().getUserId(), page + "", pageSize + "", feedModel.uid, feedModel.sourceId, feedModel.sourceType  ).compose(RxUtil.ioToMainTransformer()).subscribe(
                new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // A missing "comments" key yields null here, which the code handles like
                        // an empty page.
                        JsonArray array = data.getAsJsonObject().getAsJsonArray("comments");
                        if (array != null && array.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        }else {
                            // The empty view appears only when this page is empty and nothing was
                            // loaded earlier, so an empty last page below existing comments keeps
                            // the list visible.
                            if (commentList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                            }
                        }


                        for (int i = 0; array != null && i < array.size(); i++) {
                            CommentModel comment = new CommentModel();
                            JsonObject commentObject = array.get(i).getAsJsonObject();
                            // Each of these keys must be present in every comment object: Gson's
                            // get returns null for a missing key, and the chained getAs call would
                            // then throw.
                            comment.id = commentObject.get("id").getAsString();
                            comment.uid = commentObject.get("uid").getAsString();
                            comment.content = commentObject.get("content").getAsString();
                            comment.owner_name = commentObject.get("owner_name").getAsString();
                            comment.repliedUserName = commentObject.get("replied_name").getAsString();
                            comment.userIcon = commentObject.get("userIcon").getAsString();
                            comment.userName = commentObject.get("userName").getAsString();
                            comment.setCreateTime(commentObject.get("createTime").getAsString());
                            comment.likeCount = commentObject.get("likeCount").getAsInt();
                            comment.likeFlag = commentObject.get("likeFlag").getAsInt();
                            comment.heatFlag = commentObject.get("heatFlag").getAsInt();
                            JsonElement audio = commentObject.get("audio");
                            // Audio is optional; a comment without an "audio" member gets no Audio
                            // object.
                            if (audio != null) {
                                // Audio is an inner class of CommentModel, so it is created
                                // through the comment instance.
                                comment.audio = comment.new Audio();
                                JsonObject audioJson = audio.getAsJsonObject();
                                String audioUrl = audioJson.get("audioUrl").getAsString();
                                int audioLength = audioJson.get("audioLength").getAsInt();
                                comment.audio.audioUrl = audioUrl;
                                comment.audio.audioLength = audioLength;
                            }
                            commentList.add(comment);
                        }
                        // Example: a page of 20 comments, or of only 5, keeps hasMore true; a page
                        // of 0 sets it false, and later load-more calls only close the footer.
                        hasMore = array != null && array.size() > 0;
                        // Both indicators are stopped because the same callback serves both
                        // refresh and load-more.
                        mSendRoseRv.finishRefresh();
                        mSendRoseRv.finishLoadMore();
                        // Passes the whole accumulated list, not only the new page.
                        if (adapter != null){
                            adapter.setComments(commentList);
                        }

                    }

                    // Failures show the empty view only when nothing has been loaded yet.
                    @Override
                    protected void onFail(int oCode, String oMsg, JsonElement data) {
                        // Rolls the counter back only for a failed load-more page that is still
                        // the latest one, so the next load-more retries it. For example, if page 3
                        // fails while page is 3, page becomes 2 and the next scroll asks for 3
                        // again; page 1 is never rolled back.
                        if (page > 1 && FeedHotCommListActivity.this.page == page) {
                            FeedHotCommListActivity.this.page--;
                        }
                        mSendRoseRv.finishLoadMore();
                        mSendRoseRv.finishRefresh();
                        if (commentList.size() == 0) {
                            emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    protected void onException(Throwable e) {
                        // Same rollback and empty-view rule as onFail.
                        if (page > 1 && FeedHotCommListActivity.this.page == page) {
                            FeedHotCommListActivity.this.page--;
                        }
                        mSendRoseRv.finishLoadMore();
                        mSendRoseRv.finishRefresh();
                        if (commentList.size() == 0) {
                            emptyView.setMessage(getResources().getString(R.string.empty_message_str));
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                }));
    }

    /**
     * Needs mSendRoseRv bound first; it creates commentList if needed, connects refresh and
     * load-more to loadComments, and attaches the adapter and its like listener.
     */
    private void initRecyclerView() {
        if (null == commentList) {
            commentList = new ArrayList<>();
        }
        mSendRoseRv.setLoadMoreListener(new WBRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (hasMore) {
                    // Advances page before the request; the failure callbacks undo this if the
                    // request fails.
                    page++;
                    loadComments(feedModel, page, pageSize);
                } else {
                    mSendRoseRv.finishLoadMore();
                }
            }
        });
        mSendRoseRv.setRefreshListener(new RefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Always asks for page 1, then resets the counter and clears the accumulated list
                // so the refreshed results start a new list.
                loadComments(feedModel, 1, pageSize);
                page = 1;
                commentList.clear();
            }
        });
        mSendRoseRv.resetLoadMore();
        mSendRoseRv.setLayoutManager(new LinearLayoutManager(this));
        // 1dp spacing between items
        mSendRoseRv.addItemDecorationAlt(new SpacesItemDecoration(DisplayUtil.dip2px(this, 1.0F)));
        adapter = new HotCommListAdapter(this);
        mSendRoseRv.setAdapter(adapter);
        adapter.setLikeListener(new CommentContentLayout.OnLikeCommentListener() {
            @Override
            public void onLikeComment(CommentModel comment, boolean like) {
                // like is true to add a like and false to withdraw one.
                if (like) {
                    likeComment(comment);
                } else {
                    cancelLikeComment(comment);
                }

            }
        });
    }

    private void setupToolbar() {
        setTitle(R.string.m_biz_feed_str_auto_1690);
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }


    /**
     * Works like cancelLikeComment in reverse: on success every comment with the same id gains one
     * like and gets likeFlag 1, and a liked event is posted; failures are only logged.
     */
    private void likeComment(final CommentModel comment) {
        mCompositeSubscription.add(FeedApiServiceProvider.createService().upvoteComment(UserInfoSPManager.getInstance().getUserId(), feedModel.uid, feedModel.sourceId, feedModel.sourceType, comment.id, "more").compose(RxUtil.ioToMainTransformer()).subscribe(
                new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        List<CommentModel> list = adapter.getComments();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals(comment.id)) {
                                list.get(i).likeCount++;
                                list.get(i).likeFlag = 1;
                                FeedHotCommLikeEvent event = new FeedHotCommLikeEvent();
                                event.comment = list.get(i);
                                event.liked = true;
                                EventBus.getDefault().post(event);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int oCode, String oMsg, JsonElement data) {
                        WBLogger.tag("yxx").d("onFail----upvoteComment");

                    }

                    @Override
                    protected void onException(Throwable e) {
                        WBLogger.tag("yxx").d("onException----upvoteComment");
                        e.printStackTrace();
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_feed_hot_comm_list_layout);
        // Binding must come before initRecyclerView, which uses mSendRoseRv.
        ButterKnife.bind(this);
        initializeToolbar();
        setupToolbar();
        Intent intent = getIntent();
        if (intent != null){
            // Read before initRecyclerView so the list callbacks have a feed to query; without it
            // loadComments returns early.
            feedModel = (FeedModel) intent.getExtras().getSerializable("feed");
        }
        initRecyclerView();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any comment audio still playing when the screen leaves the foreground.
        if (AudioPlayManager.getInstance().isPlaying()){
            AudioPlayManager.getInstance().stop();
        }
    }
}
