/*
 * Builds each feed row as a FeedLayout frame with a subclass-made content view in its content
 * slot, then wires the frame's clicks to open the detail page or remove the feed. The fluent
 * setters fill shared configuration fields (context, source, placeOfFeed, isDetailPage, listener)
 * that every later bind and every option action reads, so they should be set before rows are
 * bound. The options flow asks the server for tag-owner options, prepends a delete or report entry
 * and shows the menu, falling back to caller-supplied titles on failure. Delete, move-to-tag and
 * add-friend each mutate the adapter's items or feed flags and then refresh the adapter.
 */
package com.zalvotec.who.feed.viewbinder;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.WanbaDialogFragment;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TagOwnerOptListModel;
import com.zalvotec.who.feed.widget.floatview.FeedObserver;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.who.feed.widget.FeedLayout;
import com.zalvotec.widget.BottomSheetLayout;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the feed list binders. Each item is framed by a {@link FeedLayout}, which shows the
 * author, the text, likes and comments of the feed; the subclass builds and binds the content
 * part (image, voice, paint...) that goes into the frame's content slot. The binder also holds
 * the options of a feed: more menu, delete, report, add friend and moving it to another tag.
 */
public abstract class FeedFrameBinder<T extends FeedModel, VH extends ContentHolder>
        extends ItemViewBinder<T, FeedFrameBinder.FrameHolder> {

    /**
     * Told when a feed of the list was deleted.
     */
    public interface OnActionListener {
        /**
         * Runs after the feed was removed from the adapter's items. From the frame's delete the
         * position is the holder's adapter position; from the option menu it is the menu index
         * forwarded by confirmDeleteFeed, which is 0.
         */
        void onFeedDeleted(FeedModel feedModel, int position);
    }

    /**
     * Filled from the parent's context on the first onCreateViewHolder when unset. The option,
     * report and dialog paths cast it to AppCompatActivity.
     */
    public Context context;
    /**
     * Page of the list: 1 feed (timeline), 2 square, 3 topic.
     */
    public int placeOfFeed;
    /**
     * Matched against fixed strings by getSourceName, getModuleName, the add-friend source and the
     * report branch.
     */
    public String source;
    /**
     * When true, openDetail does nothing and the add-friend source is taken from placeOfFeed
     * alone.
     */
    public boolean isDetailPage;
    /**
     * Optional; both delete paths check it for null before calling it.
     */
    public OnActionListener actionListener;
    /**
     * Passed to the frame on every bind; pageType and type are only stored by their setters here.
     */
    protected String from;
    protected String pageType;
    protected int type;
    protected int sensorsType;

    /**
     * The parent is the frame's content slot; the caller adds the returned holder's itemView to
     * it, so that view must not already have a parent.
     */
    protected abstract ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    /**
     * Called after the frame received the feed. The holder is cast to VH without a check, so
     * createContentHolder must return a VH.
     */
    protected abstract void bindContent(@NonNull T item, @NonNull VH holder);

    /**
     * Called before the detail page of a feed opens from this list.
     */
    public void onBeforeDetail() {
    }

    /**
     * Each setter returns this for chaining. The fields are read at bind and click time, so a
     * change affects rows bound or clicked afterwards.
     */
    public FeedFrameBinder<T, VH> setContext(Context context) {
        this.context = context;
        return this;
    }

    public FeedFrameBinder<T, VH> setFrom(String from) {
        this.from = from;
        return this;
    }

    public FeedFrameBinder<T, VH> setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public FeedFrameBinder<T, VH> setType(int type) {
        this.type = type;
        return this;
    }

    public FeedFrameBinder<T, VH> setPlaceOfFeed(int placeOfFeed) {
        this.placeOfFeed = placeOfFeed;
        return this;
    }

    public FeedFrameBinder<T, VH> setSource(String source) {
        this.source = source;
        return this;
    }

    public FeedFrameBinder<T, VH> setSensorsType(int sensorsType) {
        this.sensorsType = sensorsType;
        return this;
    }

    public FeedFrameBinder<T, VH> setDetailPage(boolean detailPage) {
        this.isDetailPage = detailPage;
        return this;
    }

    public FeedFrameBinder<T, VH> setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @NonNull
    @Override
    protected FrameHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Only the first missing context is filled in; a context set through setContext is kept.
        if (context == null) {
            context = parent.getContext();
        }
        FeedLayout frame = new FeedLayout(context);
        // RecyclerView.LayoutParams give the frame full width and a height that wraps its content.
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame's own views of each kind draw the content in the feed detail; in the list the content holder draws it.
        for (int id : new int[]{R.id.photo_root, R.id.progressbar_image, R.id.image_iv, R.id.img_feed_video_play, R.id.nine_imageView,
                R.id.m_feed_voice, R.id.m_feed_voice_card, R.id.m_feed_voice_room_area, R.id.play_beldavia, R.id.tip_text,
                R.id.lottery_layout, R.id.reference_layout, R.id.badge, R.id.forward_feed_content}) {
            // Each of these ids must exist in the frame, since the parent of the found view is
            // used without a null check; removal leaves only the content slot to show the feed's
            // media.
            View own = frame.findViewById(id);
            ((ViewGroup) own.getParent()).removeView(own);
        }
        // The holder is created with the slot as parent, so its layout params fit the slot before
        // it is added.
        ViewGroup contentSlot = (ViewGroup) frame.findViewById(R.id.feedRootContent);
        ContentHolder contentHolder = createContentHolder(inflater, contentSlot);
        contentSlot.addView(contentHolder.itemView);
        FrameHolder frameHolder = new FrameHolder(frame, contentHolder);
        // The back link lets the content holder reach its frame holder.
        contentHolder.frameHolder = frameHolder;
        return frameHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindViewHolder(@NonNull final FrameHolder holder, @NonNull final T item) {
        FeedLayout frame = holder.feedLayout;
        // The frame takes the place as a string, e.g. 2 becomes "2".
        frame.setPlaceOfFeed(String.valueOf(placeOfFeed));
        frame.setSource(source);
        frame.setFrom(from);
        frame.setSensorsType(sensorsType);
        frame.setIsFeedDetail(isDetailPage);
        // Without an activity context the frame gets no fragment manager.
        if (context instanceof AppCompatActivity) {
            frame.setFragmentManager(((AppCompatActivity) context).getSupportFragmentManager());
        }
        // A new listener is set on every bind and captures this holder, so delete uses the
        // holder's position at click time.
        frame.setOnActionListener(new FeedLayout.OnActionListener() {
            @Override
            public void onCommentClick(FeedModel feedData) {
                // Comment clicks open the detail with moreComment true; content and share clicks
                // pass false.
                openDetail(feedData, true);
            }

            @Override
            public void onContentClick(FeedModel feedData) {
                openDetail(feedData, false);
            }

            @Override
            public void onDeleteFeed(FeedModel feedData, int position) {
                // The position argument from the frame is ignored; getPosition(holder) is used
                // instead.
                removeFeed(feedData, getPosition(holder));
            }

            @Override
            public void onShareClick(FeedModel feedData) {
                openDetail(feedData, false);
            }
        });
        // A tap anywhere else on the frame opens the detail of the item bound here.
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(item, false);
            }
        });
        // The frame is filled before bindContent so the content binder sees a bound frame.
        frame.setFeedData(item);
        bindContent(item, (VH) holder.getContentHolder());
    }

    private void openDetail(FeedModel feedModel, boolean moreComment) {
        // On the detail page itself, or before any context exists, no new detail page is opened.
        if (isDetailPage || context == null) {
            return;
        }
        // The subclass hook runs before the activity starts.
        onBeforeDetail();
        context.startActivity(IntentManager.createFeedDetailIntentWithMore(context, feedModel, placeOfFeed, moreComment));
    }

    private void removeFeed(FeedModel feedModel, int position) {
        // Removal is by object equality on the adapter's item list, followed by a full refresh
        // rather than a removal animation.
        getAdapter().getItems().remove(feedModel);
        getAdapter().notifyDataSetChanged();
        if (actionListener != null) {
            actionListener.onFeedDeleted(feedModel, position);
        }
    }

    /**
     * Coarse source name for analytics; null, empty or unknown sources give "".
     */
    protected String getSourceName() {
        // Maps several sources onto one name, e.g. "tag_new" and "tag_recommend" both give "tag",
        // while "nearby" gives "".
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        switch (source) {
            case FeedLayout.MOMENT_SOURCE:
                return "moment";
            case "tag_new":
            case "tag_recommend":
                return "tag";
            case FeedLayout.SQUARE_SOURCE:
                return FeedLayout.SQUARE_SOURCE;
            case "self_profile":
            case "other_profile":
            case "friend_profile":
                return "profile";
            default:
                return "";
        }
    }

    /**
     * The module of the list the feed is shown in, for analytics.
     */
    protected String getModuleName(FeedModel feedModel) {
        // Group feeds are named before the source is checked, so even with no source they give
        // "contents_of_interest".
        if (feedModel.isGroupFeed) {
            return "contents_of_interest";
        }
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        switch (source) {
            case "tag_new":
                return "tag_new";
            case FeedLayout.MOMENT_SOURCE:
                return "moment_feed";
            case "nearby":
                return "nearby_feeds";
            case "tag_recommend":
                return "tag_recommend";
            case FeedLayout.SQUARE_SOURCE:
                return "square_feed";
            case "self_profile":
                return "self_profile";
            case "other_profile":
                return "other_profile";
            case "tag_followed":
                return "tag_followed";
            case "friend_profile":
                return "friend_profile";
            default:
                return "";
        }
    }

    /**
     * Loads the tag owner's options of the feed; the menu falls back to itemTitles.
     */
    protected void showMoreMenu(FeedModel feedModel, String[] itemTitles) {
        // The request carries the stored user id and the feed id as a Long; results arrive on the
        // main thread and TagOwnerOptCallback chooses which menu to show.
        FeedApiServiceProvider.createService()
                .getFeedOptInfo(UserInfoSPManager.getInstance().getUserId(), Long.valueOf(feedModel.id))
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new TagOwnerOptCallback(this, feedModel, itemTitles));
    }

    /**
     * Position 0 is the only option: the owner deletes the feed, anyone else reports it.
     */
    void showOptionDialog(String[] options, @NonNull final FeedModel feedModel) {
        // Used as the fallback menu when the tag-owner options can't be loaded.
        BaseOptionDialogFragment.newInstance()
                .setOptions(options)
                .setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, Object item, int position) {
                        // Taps on any entry but the first are ignored here.
                        if (position != 0) {
                            return;
                        }
                        // Ownership is decided by comparing the feed's uid with the stored user
                        // id.
                        if (TextUtils.equals(feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                            confirmDeleteFeed(feedModel, position);
                        } else {
                            // The report gets placeOfFeed minus one, e.g. square 2 gives "1" and
                            // timeline 1 gives "0".
                            context.startActivity(IntentManager.createReportIntent(context, feedModel,
                                    String.valueOf(placeOfFeed - 1)));
                        }
                    }
                })
                .showIn(((AppCompatActivity) context).getSupportFragmentManager());
    }

    /**
     * The dialog's confirm slot carries the Cancel label and its cancel slot the Delete label, so
     * the delete runs from onCancel.
     */
    void confirmDeleteFeed(FeedModel feedModel, int position) {
        // Both option menus call this with position 0, which DeleteFeedClickListener later hands
        // to onFeedDeleted.
        IWanBaDialogFragment.builder(context)
                .setMessageRes(R.string.str_feed_delete)
                .setPositiveTextRes(R.string.cancel)
                .setNegativeTextRes(R.string.delete)
                .setOnClickListener(new DeleteFeedClickListener(this, feedModel, position))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * Asks before adding the feed's author as a friend.
     */
    protected void requestAddFriend(FeedModel feedModel) {
        // The confirm button runs AddFriendClickListener.onConfirm; cancel does nothing.
        IWanBaDialogFragment.builder(context)
                .setMessageRes(R.string.str_addFriend_btn)
                .setPositiveTextRes(R.string.str_addFriend_btn)
                .setNegativeTextRes(R.string.cancel)
                .setOnClickListener(new AddFriendClickListener(this, feedModel))
                .show(((AppCompatActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * Moves the feed to the tag through the option's api; the list reloads on success.
     */
    void submitFeedTag(long feedId, long tagId, String apiURI) {
        // Both ids go in one map of long values, keyed feedId and tagId, for the option's own
        // endpoint.
        Map<String, Long> params = new HashMap<>();
        params.put("feedId", feedId);
        params.put("tagId", tagId);
        // apiURI comes from the chosen option of the tag-owner list, so the endpoint is decided by
        // the server.
        FeedApiServiceProvider.createService().getFeedsByUrlWithLongParams(apiURI, params)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // On success the server message is shown only when present; on failure it
                        // is shown as is.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastManager.show(msg);
                        }
                        // Only redraws the items already held; no feeds are fetched again.
                        getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        ToastManager.show(msg);
                    }

                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * After a friend request went through, every feed of that author shows as a friend's feed.
     */
    void updateFriendFlag(SelfAddFriendEvent event) {
        // A missing event or a failed request leaves all flags unchanged.
        if (event == null || !event.success) {
            return;
        }
        // Every feed of that author is flagged, not only the one clicked; items that are not
        // FeedModel are skipped.
        for (Object item : getAdapter().getItems()) {
            if (item instanceof FeedModel && TextUtils.equals(((FeedModel) item).uid, event.uid)) {
                ((FeedModel) item).isFriendsFeed = true;
            }
        }
        // One full refresh after the loop covers all changed rows.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * The list item: the frame and the content holder inside it.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder implements FeedObserver<FeedModel> {
        /**
         * Package-visible so the binder can reach the frame when binding.
         */
        final FeedLayout feedLayout;
        private final ContentHolder contentHolder;

        FrameHolder(FeedLayout itemView, ContentHolder contentHolder) {
            super(itemView);
            this.feedLayout = itemView;
            this.contentHolder = contentHolder;
        }

        public ContentHolder getContentHolder() {
            return contentHolder;
        }

        /**
         * Feed changes seen by the player manager are handed to the card frame.
         */
        @Override
        public void onChanged(int state, FeedModel feedModel) {
            // The frame decides how a state change shows on the card.
            feedLayout.onChanged(state, feedModel);
        }
    }

    /**
     * Holds the binder, so the binder's source, placeOfFeed and isDetailPage are read when the
     * user confirms, not when the dialog opens.
     */
    static class AddFriendClickListener implements IWanBaDialogFragment.OnClickListener {
        final  FeedFrameBinder binder;
        final FeedModel feedModel;

        AddFriendClickListener(FeedFrameBinder feedFrameBinder, FeedModel feedData) {
            this.binder = feedFrameBinder;
            this.feedModel = feedData;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm(String input, String tag, Bundle bundle) {
            // The user's ugc action value picks the request: 1 uses the room-style request with a
            // detailed source, any other value uses the plain request with an analytics event.
            if (UserInfoSPManager.getInstance().getUgcAction() == 1 ){
                // Source of the friend request, derived from where the feed is shown
                String from = "square";
                // Worked cases: detail page with place 3 gives "topicDetail"; detail page with an
                // unknown place keeps "square"; list with source "tag_followed" gives
                // "tag_followed" before places are checked; list with place 3 and source "nearby"
                // gives "nearby".
                if (this.binder.isDetailPage) {
                    if (this.binder.placeOfFeed == 3) {
                        from = "topicDetail";
                    } else if (this.binder.placeOfFeed == 1) {
                        from = "feedDetail";
                    } else if (this.binder.placeOfFeed == 2) {
                        from = "squareDetail";
                    }
                } else if (this.binder.source.equals("tag_followed")) {
                    from = "tag_followed";
                } else if (this.binder.placeOfFeed == 3) {
                    if (!TextUtils.isEmpty(this.binder.source) && TextUtils.equals(this.binder.source, "nearby")) {
                        from = "nearby";
                    } else {
                        from = "topic";
                    }
                } else if (this.binder.placeOfFeed == 1) {
                    from = "feed";
                }

                // A group feed overrides whatever source was derived above.
                if (this.feedModel.isGroupFeed) {
                    from = "momentRecommend_for_newers";
                }

                // The extra arguments are fixed values; success flags the author's feeds and
                // failure shows the error for that code and uid.
                FriendService.getInstance().addFriendFromRoom(this.feedModel.uid, from, "home", "", "0", 0, 0L, 0, new FriendService.AddFriendCallback() {
                    @Override
                    public void onAddFriendFail(int code, String msg) {
                        AddFriendWithBlackNameUtils.showAddFriendError(code, msg, AddFriendClickListener.this.binder.context, AddFriendClickListener.this.feedModel.uid);
                    }

                    @Override
                    public void onAddFriendSuccess(SelfAddFriendEvent event) {
                        AddFriendClickListener.this.binder.updateFriendFlag(event);
                    }
                });
            } else {

                // The analytics source is "feeds" on the detail page and "square" everywhere else.
                String str2 = "square";
                if (binder.isDetailPage) {
                    str2 = "feeds";
                }

                // The event is sent before the request, so it is recorded whatever the result.
                SensorsAnalyticsUitl.addFriend(binder.context, str2, feedModel.uid, "0", binder.isDetailPage ? "feeds_detail" : "square_main");
                FriendService.getInstance().addFriendWithCallback(feedModel.uid, new FriendService.AddFriendCallback() {
                    @Override
                    public void onAddFriendSuccess(SelfAddFriendEvent event) {
                        binder.updateFriendFlag(event);
                    }

                    @Override
                    public void onAddFriendFail(int code, String msg) {
                        AddFriendWithBlackNameUtils.showAddFriendError(code, msg, binder.context, feedModel.uid);
                    }
                });
            }
        }
    }

    /**
     * Only the first bottom-sheet entry deletes the comment; other entries do nothing.
     */
    static class DeleteCommentItemClickListener implements BottomSheetLayout.OnItemClickListener {
        final FeedFrameBinder binder;
        final CommentModel commentModel;
        final FeedModel feedModel;
        final int commentPosition;
        final int feedPosition;

        /**
         * The feed position is stored now and used later to refresh that one row after the delete.
         */
        DeleteCommentItemClickListener(FeedFrameBinder feedFrameBinder, CommentModel commentModel, FeedModel feedModel, int commentPosition, int position) {
            this.binder = feedFrameBinder;
            this.commentModel = commentModel;
            this.feedModel = feedModel;
            this.commentPosition = commentPosition;
            this.feedPosition = position;
        }

        @Override
        public void onItemClick(int position) {
            if (position == 0) {
                CompositeSubscription compositeSubscription = new CompositeSubscription();
                // The request also sends the coarse source name and module name taken from the
                // binder at click time.
                compositeSubscription.add(FeedApiServiceProvider.createService().deleteComment(this.commentModel.id, this.feedModel.id, this.feedModel.uid, this.feedModel.getSourceId(), this.feedModel.getFeedRawType(), this.binder.getSourceName(), this.binder.getModuleName(this.feedModel)).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // Removal is by the comment object, so changes to the list in the meantime
                        // do not drop a different comment.
                        DeleteCommentItemClickListener.this.feedModel.comments.remove(DeleteCommentItemClickListener.this.commentModel);
                        // The feed's count is lowered by one to match the removed comment.
                        DeleteCommentItemClickListener.this.feedModel.commentCount = DeleteCommentItemClickListener.this.feedModel.commentCount - 1;
                        // Only the stored row is rebound; if the list shifted since the sheet
                        // opened, that row may now hold a different feed.
                        DeleteCommentItemClickListener.this.binder.getAdapter().notifyItemChanged(DeleteCommentItemClickListener.this.feedPosition);
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // The failure message is shown only while the binder has a context.
                        if (DeleteCommentItemClickListener.this.binder.context != null) {
                            ToastManager.show(msg);
                        }

                    }
                }));
            }

        }
    }

    /**
     * Holds the feed and the position it was opened with; the existing comment explains why
     * onCancel performs the delete.
     */
    static class DeleteFeedClickListener implements IWanBaDialogFragment.OnClickListener{
        final FeedFrameBinder binder;
        final FeedModel feedModel;
        final int position;


        DeleteFeedClickListener(FeedFrameBinder feedFrameBinder, FeedModel feedModel, int position) {
            this.binder = feedFrameBinder;
            this.feedModel = feedModel;
            this.position = position;
        }

        @Override
        public void onCancel() {
            // The request identifies the feed by id, owner uid, source id and raw type.
            FeedApiServiceProvider.createService().deleteFeed(feedModel.id, feedModel.uid, feedModel.getSourceId(), feedModel.getFeedRawType()).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                @Override
                protected void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                protected void onFail(int code, String msg, JsonElement data) {
                    if (binder.context != null) {
                        ToastManager.show(msg);
                    }

                }

                @Override
                protected void onSuccess(JsonElement data, String msg) {
                    // The success message is read from the binder's context resources, so a
                    // context must be set.
                    ToastManager.show(binder.context.getResources().getString(R.string.had_delete));
                    // Stop playback if the deleted feed was a voice feed
                    if (feedModel.getFeedType() == FeedModelShare.FEEDTYPE.VOICE) {
                        AudioPlayManager.getInstance().stop();
                    }

                    // The feed is removed by object equality, then the whole list is refreshed.
                    binder.getAdapter().getItems().remove(feedModel);
                    binder.getAdapter().notifyDataSetChanged();
                    FeedFrameBinder.OnActionListener onActionListener = binder.actionListener;
                    // actionListener is optional; it is told only when set.
                    if (onActionListener != null) {
                        // Receives the position given at construction, 0 on the option-menu path.
                        onActionListener.onFeedDeleted(feedModel, position);
                    }
                }
            });
        }

        /**
         * The confirm slot carries the Cancel label, so nothing happens here.
         */
        @Override
        public void onConfirm(String input, String tag, Bundle bundle) {
        }
    }

    /**
     * Turns the server's tag-owner options into the more menu; failure, an exception or an empty
     * response all fall back to the caller's titles.
     */
    static class TagOwnerOptCallback extends V2ApiResultCallBack<TagOwnerOptListModel> {
        final FeedFrameBinder binder;
        final FeedModel feedModel;
        final String[] itemTitles;

        TagOwnerOptCallback(FeedFrameBinder feedFrameBinder, FeedModel feedData, String[] titles) {
            this.binder = feedFrameBinder;
            this.feedModel = feedData;
            this.itemTitles = titles;
        }

        @Override
        protected void onFail(int code, String msg, TagOwnerOptListModel data) {
            this.binder.showOptionDialog(this.itemTitles, this.feedModel);
        }

        @Override
        protected void onSuccess(final TagOwnerOptListModel model, String msg) {
            // A null model or a null option list uses the fallback menu instead.
            if (model != null && model.tagOwnerOptList != null) {
                List list = new ArrayList();
                TagOwnerOptListModel.TagOwnerOptListBean bean;
                int i;
                // The first option depends on whether the current user owns the feed
                if (TextUtils.equals(this.feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                    // The entry is put at index 0 so server options shift up by one; menu position
                    // n then maps straight to tagOwnerOptList.get(n). E.g. server [A, B] becomes
                    // [entry, A, B] and a tap on 2 picks B.
                    bean = new TagOwnerOptListModel.TagOwnerOptListBean();
                    bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1662);
                    model.tagOwnerOptList.add(0, bean);
                } else {
                    bean = new TagOwnerOptListModel.TagOwnerOptListBean();
                    bean.optname = WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1663);
                    model.tagOwnerOptList.add(0, bean);
                }

                // Menu texts follow the list order, including the inserted first entry.
                for(i = 0; i < model.tagOwnerOptList.size(); ++i) {
                    list.add(model.tagOwnerOptList.get(i).optname);
                }

                // The options are shown with 6dp corner radius.
                String[] ss = (String[])list.toArray(new String[list.size()]);
                BaseOptionDialogFragment.newInstance().setOptions(ss).setRadiusDp(6.0F).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, Object data, int position) {
                        // The first entry deletes for the owner and reports for anyone else.
                        if (position == 0) {
                            if (TextUtils.equals(TagOwnerOptCallback.this.feedModel.uid, UserInfoSPManager.getInstance().getUserId())) {
                                TagOwnerOptCallback.this.binder.confirmDeleteFeed(TagOwnerOptCallback.this.feedModel, position);
                            } else if (!TextUtils.isEmpty(String.valueOf(TagOwnerOptCallback.this.binder.placeOfFeed))) {
                                // The report place is "0" when the source is the literal "moment"
                                // and "1" for every other source.
                                if (!TextUtils.isEmpty(TagOwnerOptCallback.this.binder.source) && TextUtils.equals(TagOwnerOptCallback.this.binder.source, "moment")) {
                                    TagOwnerOptCallback.this.binder.context.startActivity(IntentManager.createReportIntent(TagOwnerOptCallback.this.binder.context, TagOwnerOptCallback.this.feedModel, "0"));
                                } else {
                                    TagOwnerOptCallback.this.binder.context.startActivity(IntentManager.createReportIntent(TagOwnerOptCallback.this.binder.context, TagOwnerOptCallback.this.feedModel, "1"));
                                }
                            }
                        } else if (model.tagOwnerOptList.get(position) != null) {
                            // Captured in final locals so the nested dialog callbacks can use them
                            // after this method returns.
                            final List<TagOwnerOptListModel.TagsInfoBean> tagsInfo = model.tagsInfo;
                            final String desc = model.tagOwnerOptList.get(position).desc;
                            final String apiURI = model.tagOwnerOptList.get(position).apiURI;
                            List tagNames;
                            int i;
                            String[] texts;
                            WanbaDialogFragment dialogFragment2;
                            // With more than one tag the user first picks one; otherwise the first
                            // tag is used directly.
                            if (tagsInfo.size() > 1) {
                                tagNames = new ArrayList();

                                for(i = 0; i < tagsInfo.size(); ++i) {
                                    // Each name gets a "#" prefix, so the picked text already
                                    // carries it when inserted below.
                                    tagNames.add("#" + tagsInfo.get(i).name);
                                }

                                texts = (String[])tagNames.toArray(new String[tagNames.size()]);
                                // Several tags: let the user pick one before confirming
                                BaseOptionDialogFragment.newInstance().setHtml(true).setOptions(texts).setRadiusDp(6.0F).setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, Object data, final int tagPosition) {
                                        String desc2 = desc;
                                        // The description holds the placeholder "tagName", which
                                        // is replaced by the bold tag name. Split limit -1 keeps a
                                        // trailing empty piece, so "Move to tagName" gives ["Move
                                        // to ", ""] and index 1 exists; only the first two pieces
                                        // are used.
                                        if (desc.contains("tagName")) {
                                            String[] ddd = desc.split("tagName", -1);
                                            desc2 = ddd[0] + "<strong><font color=\"#333333\"> " + texts[tagPosition] + " </font></strong>" + ddd[1];
                                        }
                                        // The confirm dialog renders the HTML message, with the OK
                                        // text in the link color.
                                        final WanbaDialogFragment dialogFragment2 = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(TagOwnerOptCallback.this.binder.context, ((AppCompatActivity)TagOwnerOptCallback.this.binder.context).getSupportFragmentManager()).setTitle("").setContent(desc2).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkColor(TagOwnerOptCallback.this.binder.context.getResources().getColor(R.color.global_link_text_color)).show();
                                        dialogFragment2.setClickListener(new WanbaDialogFragment.OnClickListener() {
                                            @Override
                                            public void onOkClick() {
                                                // The tag id goes through String.valueOf and
                                                // Long.valueOf to become a long, whatever its
                                                // declared type.
                                                binder.submitFeedTag(Long.valueOf(feedModel.id), Long.valueOf(String.valueOf(tagsInfo.get(tagPosition).id)), apiURI);
                                            }

                                            @Override
                                            public void onCancelClick() {
                                                // Cancel only detaches the listener; nothing is
                                                // sent.
                                                dialogFragment2.setClickListener((WanbaDialogFragment.OnClickListener)null);
                                            }
                                        });
                                    }
                                }).showIn(((AppCompatActivity)TagOwnerOptCallback.this.binder.context).getSupportFragmentManager());
                            } else {
                                // Same placeholder replacement as above, but "#" is added in the
                                // markup because the raw tag name has none.
                                String message = desc;
                                if (desc.contains("tagName")) {
                                    texts = desc.split("tagName", -1);
                                    message = texts[0] + "<strong><font color=\"#333333\"> #" + tagsInfo.get(0).name + " </font></strong>" + texts[1];
                                }

                                // Same confirm dialog as the multi-tag path, built once for the
                                // single tag.
                                dialogFragment2 = (WanbaDialogFragment) WanbaDialogFragment.createBuilder(TagOwnerOptCallback.this.binder.context, ((AppCompatActivity)TagOwnerOptCallback.this.binder.context).getSupportFragmentManager()).setTitle("").setContent(message).setHtml(true).setOkText(WBContext.getAppContext().getString(R.string.basic_base_confirm)).setCancelText(WBContext.getAppContext().getString(R.string.basic_base_cancel)).setOkColor(TagOwnerOptCallback.this.binder.context.getResources().getColor(R.color.global_link_text_color)).show();
                                dialogFragment2.setClickListener(new WanbaDialogFragment.OnClickListener() {
                                    @Override
                                    public void onCancelClick() {
                                        dialogFragment2.setClickListener((WanbaDialogFragment.OnClickListener)null);
                                    }

                                    @Override
                                    public void onOkClick() {
                                        // Index 0 is the only tag offered in this branch.
                                        TagOwnerOptCallback.this.binder.submitFeedTag(Long.valueOf(feedModel.id), Long.valueOf(String.valueOf(tagsInfo.get(0).id)), apiURI);
                                    }
                                });
                            }
                        }
                    }
                }).showIn(((AppCompatActivity)this.binder.context).getSupportFragmentManager());
            } else {
                // Shows the caller's titles when the server sent no option list.
                this.binder.showOptionDialog(this.itemTitles, this.feedModel);
            }

        }

        @Override
        protected void onException(Throwable throwable) {
            // After logging, the caller's titles are shown, so the user still gets a menu.
            throwable.printStackTrace();
            this.binder.showOptionDialog(this.itemTitles, this.feedModel);
        }
    }
}
