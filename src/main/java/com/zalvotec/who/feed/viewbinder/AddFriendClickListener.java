package com.zalvotec.who.feed.viewbinder;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalvotec.sdk.core.base.fragment.dialog.IWanBaDialogFragment;
import com.zalvotec.sdk.core.storage.db.event.SelfAddFriendEvent;
import com.zalvotec.sdk.core.storage.db.service.FriendService;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.AddFriendWithBlackNameUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.feed.bean.FeedModel;

/**
 * Confirm handler for the add-friend dialog. Cancel does nothing.
 */
class AddFriendClickListener implements IWanBaDialogFragment.OnClickListener {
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
        // When ugcAction is 1, the request goes through addFriendFromRoom with a source label.
        // Otherwise, analytics are tracked and addFriendWithCallback is used instead.
        if (UserInfoSPManager.getInstance().getUgcAction() == 1 ){
            // Source of the friend request, derived from where the feed is shown
            String from = "square";
            // On detail pages, placeOfFeed 3, 1 and 2 map to topic, feed and square detail. Any
            // other value keeps "square".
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

            // Group feeds override whichever label was picked above.
            if (this.feedModel.isGroupFeed) {
                from = "momentRecommend_for_newers";
            }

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

            String str2 = "square";
            if (binder.isDetailPage) {
                str2 = "feeds";
            }

            // The analytics page label is "feeds_detail" on detail pages and "square_main" on all
            // other pages.
            SensorsAnalyticsUitl.trackAddFriend(binder.context, str2, feedModel.uid, "0", binder.isDetailPage ? "feeds_detail" : "square_main");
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
