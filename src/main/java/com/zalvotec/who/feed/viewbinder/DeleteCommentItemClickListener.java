package com.zalvotec.who.feed.viewbinder;

import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.widget.BottomSheetLayout;

import rx.subscriptions.CompositeSubscription;

/**
 * Bottom-sheet handler for a comment. Only item 0 deletes; every other item does nothing.
 */
class DeleteCommentItemClickListener implements BottomSheetLayout.OnItemClickListener {
    final FeedFrameBinder binder;
    final CommentModel commentModel;
    final FeedModel feedModel;
    final int commentPosition;
    final int feedPosition;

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
            compositeSubscription.add(FeedApiServiceProvider.createService().deleteComment(this.commentModel.id, this.feedModel.id, this.feedModel.uid, this.feedModel.getSourceId(), this.feedModel.getFeedRawType(), this.binder.getSourceName(), this.binder.getModuleName(this.feedModel)).compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                @Override
                protected void onException(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                protected void onSuccess(JsonElement data, String msg) {
                    // Removal is by the index captured at construction. That index must still
                    // point at this comment when the response arrives, or a different comment is
                    // dropped.
                    DeleteCommentItemClickListener.this.feedModel.comments.remove(DeleteCommentItemClickListener.this.commentPosition);
                    // The count is adjusted locally rather than reloaded, so it stays in step with
                    // the removed entry.
                    DeleteCommentItemClickListener.this.feedModel.commentCount = DeleteCommentItemClickListener.this.feedModel.commentCount - 1;
                    // Only the feed's own row is rebound, using feedPosition from construction.
                    DeleteCommentItemClickListener.this.binder.getAdapter().notifyItemChanged(DeleteCommentItemClickListener.this.feedPosition);
                }

                @Override
                protected void onFail(int code, String msg, JsonElement data) {
                    // The failure toast is shown only while the binder still has a context.
                    if (DeleteCommentItemClickListener.this.binder.context != null) {
                        ToastManager.show(msg);
                    }

                }
            }));
        }

    }
}
