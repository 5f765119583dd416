/*
 * Acts as the share-panel callback for one feed item. The panel calls checkShareData, which stores
 * the chosen ShareModel, dismisses the dialog and branches on the platform. For WANBA_CIRCLE it
 * logs analytics, then opens the publish screen prefilled with a preview image and text picked per
 * feed type. For WANBA_FRIEND it builds a bundle and opens the friend picker; any other platform
 * returns true. Each of these two in-app routes ends in clearReferences, which nulls the activity
 * and feed held since construction, so the instance carries them for a single routed share.
 */
package com.zalvotec.who.feed.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.ShareBuilder;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.support.share.callback.ShareCallback;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

public class FeedShareCallback implements ShareCallback {

    /**
     * Navigation origin for both routes and resource source for buildFeedContent; nulled by
     * clearReferences.
     */
    private Activity activity;

    /**
     * Source label copied into both route bundles and every analytics call.
     */
    private String shareFrom;

    /**
     * Set by handlePlatform before any routing, so openPublish and buildShareBundle serialize the
     * model the panel passed to checkShareData.
     */
    ShareModel shareModel;

    /**
     * Feed handed to handlePlatform from checkShareData; nulled together with the activity after
     * navigation.
     */
    private FeedModel feedModel;

    /**
     * Extra tag sent with bundles and analytics; trackForwardShare compares it with "nearby_feeds"
     * to pick the event source.
     */
    private String misc;


    public FeedShareCallback(Activity activity, FeedModel feedModel, String shareFrom, String misc) {
        this.feedModel = feedModel;
        this.activity = activity;
        this.misc = misc;
        this.shareFrom = shareFrom;
    }

    /**
     * Drops the activity and feed once a route has been started, so the callback no longer holds
     * the host screen.
     */
    private void clearReferences() {
        activity = null;
        feedModel = null;
    }

    /**
     * Packs the forward target, display name, preview image and text with the share model, misc
     * and source, then routes to /feed/publish with request code 9057 against the stored activity.
     * The activity must still be set here, because references are cleared right after navigation.
     */
    private void openPublish(FeedModel forwardFeedModel, String name, String imageUrl, String content) {
        Bundle b = new Bundle();
        b.putInt("key_post_type", 2);
        b.putSerializable("key_forward_feed", forwardFeedModel);
        b.putString("key_forward_name", name);
        b.putString("key_forward_content", content);
        b.putString("key_image_url", imageUrl);
        b.putSerializable("share_model", this.shareModel);
        b.putString("key_share_misc", this.misc);
        b.putString("key_share_source", this.shareFrom);
        ARouter.getInstance().build("/feed/publish").with(b)
                .navigation(activity, 9057);
        clearReferences();
    }

    /**
     * Chooses the preview image and text for the publish screen. With raw type "16" the choice
     * follows the root feed's type and images come from rootFeed; otherwise it follows the feed's
     * own type. Unmatched types and missing images open nothing.
     */
    private void dispatchShare(FeedModel forwardFeedModel) {
        if (forwardFeedModel == null) {
            return;
        }
        if (TextUtils.equals("16", forwardFeedModel.getFeedRawType())) {
            FeedModelShare rootFeedModel = forwardFeedModel.rootFeed;
            // Without a root feed there is nothing to preview, so no publish screen opens.
            if (rootFeedModel == null) {
                return;
            }
            switch (rootFeedModel.getFeedType()) {
                case STATE:
                    // Root STATE previews with the forwarding user's icon and message.
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.userIcon, forwardFeedModel.message);
                    break;
                case NEW_PAINT:
                case PAINT:
                case IMAGE:
                    // The single image is tried first, then the first multi-image icon; with
                    // imageInfo null and an empty imageList neither branch runs and no route is
                    // taken.
                    if (forwardFeedModel.rootFeed.imageInfo != null && forwardFeedModel.rootFeed.imageInfo.iconImg != null)
                        openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.rootFeed.imageInfo.iconImg, forwardFeedModel.message);
                    else if (forwardFeedModel.rootFeed.multiImage != null && forwardFeedModel.rootFeed.multiImage.imageList != null && forwardFeedModel.rootFeed.multiImage.imageList.size() > 0) {
                        openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.rootFeed.multiImage.imageList.get(0).iconImg, forwardFeedModel.message);
                    }
                    break;
                case MULTIIMAGE:
                    if (forwardFeedModel.rootFeed.multiImage != null && forwardFeedModel.rootFeed.multiImage.imageList != null && forwardFeedModel.rootFeed.multiImage.imageList.size() > 0) {
                        openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.rootFeed.multiImage.imageList.get(0).iconImg, forwardFeedModel.message);
                    }
                    break;
                case VOICE:
                    // Voice has no preview image, so an empty URL is passed.
                    openPublish(forwardFeedModel, forwardFeedModel.username, "", forwardFeedModel.message);
                    break;
                case VIDEO:
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.rootFeed.videoInfo.videoImageUrl, forwardFeedModel.message);
                    break;
                case LOTTERY:
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.rootFeed.userIcon, forwardFeedModel.message);
                    break;

                case WEB:
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.rootFeed.icon, forwardFeedModel.message);
                    break;

                default:
                    break;
            }
        } else {
            switch (forwardFeedModel.getFeedType()) {
                case STATE:
                    // A feed's own STATE sends signature as content, while the root branch above
                    // sends message.
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.userIcon, forwardFeedModel.signature);
                    break;
                case NEW_PAINT:
                case PAINT:
                case IMAGE:
                    if (forwardFeedModel.imageInfo != null && forwardFeedModel.imageInfo.iconImg != null)
                        openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.imageInfo.iconImg, forwardFeedModel.message);
                    else if (forwardFeedModel.multiImage != null && forwardFeedModel.multiImage.imageList != null && forwardFeedModel.multiImage.imageList.size() > 0) {
                        openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.multiImage.imageList.get(0).iconImg, forwardFeedModel.message);
                    }
                    break;
                case MULTIIMAGE:
                    if (forwardFeedModel.multiImage != null && forwardFeedModel.multiImage.imageList != null && forwardFeedModel.multiImage.imageList.size() > 0) {
                        openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.multiImage.imageList.get(0).iconImg, forwardFeedModel.message);
                    }
                    break;
                case VOICE:
                    openPublish(forwardFeedModel, forwardFeedModel.username, "", forwardFeedModel.message);
                    break;
                case VIDEO:
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.videoInfo.videoImageUrl, forwardFeedModel.message);
                    break;
                case LOTTERY:
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.userIcon, forwardFeedModel.message);
                    break;

                case WEB:
                    openPublish(forwardFeedModel, forwardFeedModel.username, forwardFeedModel.icon, forwardFeedModel.message);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns the root feed's uid when the feed carries a root, else the feed's own uid; a forward
     * by user A of user B's post yields B.
     */
    private String getAuthorUid(FeedModel feedModel) {
        //是否转发中的转发
        String author_uid;
        if (feedModel.rootFeed != null) {
            author_uid = feedModel.rootFeed.uid;
        } else {
            author_uid = feedModel.uid;
        }
        return author_uid;
    }

    /**
     * Builds the friend-picker arguments, or returns null for any type outside STATE, MULTIIMAGE,
     * IMAGE, VOICE, VIDEO, PAINT and NEW_PAINT, such as WEB or LOTTERY; shareToFriend turns that
     * null into a toast.
     */
    private Bundle buildShareBundle(FeedModel forwardFeedModel) {
        String shareType = "";
        Bundle bundle = new Bundle();
        bundle.putString("feed_id", forwardFeedModel.id);
        // Raw type "16" sends an empty feed_text instead of the message.
        if (TextUtils.equals("16", forwardFeedModel.getFeedRawType())) {
            bundle.putString("feed_text", "");
        } else {
            bundle.putString("feed_text", forwardFeedModel.message);
        }
        // shareModel was set by handlePlatform just before this method runs.
        bundle.putSerializable("share_model", this.shareModel);
        switch (forwardFeedModel.getFeedType()) {
            case STATE://文字
                bundle.putString("feed_type", "0");
                bundle.putString("source_url", forwardFeedModel.imageInfo != null ? forwardFeedModel.imageInfo.iconImg : "");
                shareType = "text";
                break;
            case MULTIIMAGE://多图
                bundle.putString("feed_type", "0");
                bundle.putString("source_url", forwardFeedModel.multiImage != null && forwardFeedModel.multiImage.imageList != null && forwardFeedModel.multiImage.imageList.size() > 0 ? forwardFeedModel.multiImage.imageList.get(0).iconImg : "");
                shareType = "more_pic";
                break;
            case IMAGE://图片
                bundle.putString("feed_type", "0");
                bundle.putString("source_url", forwardFeedModel.imageInfo != null ? forwardFeedModel.imageInfo.iconImg : "");
                shareType = "one_pic";
                break;
            case VOICE://语音
                bundle.putString("feed_type", "1");
                bundle.putString("source_url", "https://cdn.example/feed/chat_voice.png"); //强制用这张图片;
                shareType = "voice";
                break;
            case VIDEO://视频
            case PAINT://画作
            case NEW_PAINT://画作
                // VIDEO shares feed_type "2" and shareType "paint" with the paint types, and its
                // image is read from imageInfo.
                bundle.putString("feed_type", "2");
                bundle.putString("source_url", forwardFeedModel.imageInfo != null ? forwardFeedModel.imageInfo.iconImg : "");
                shareType = "paint";
                break;

            default:
                return null;
        }

        // Any feed whose root has a non-empty id overrides the per-type shareType with "forward".
        if(forwardFeedModel.rootFeed != null && !TextUtils.isEmpty(forwardFeedModel.rootFeed.id)){
            shareType = "forward";
        }

        bundle.putString("shareFrom", this.shareFrom);
        bundle.putString("misc", this.misc);
        bundle.putString("shareType", shareType);
        bundle.putString("feed_id", forwardFeedModel.id);
        // last_poster is the feed's own uid while author_uid may come from the root, so the two
        // differ for forwards.
        bundle.putString("last_poster", forwardFeedModel.uid);
        bundle.putString("author_uid", getAuthorUid(forwardFeedModel));
        bundle.putString("feed_content", buildFeedContent(forwardFeedModel));
        return bundle;
    }

    /**
     * Text attached to the share. STATE wraps the signature in 【】 and appends app-name text from
     * string resources, and LOTTERY joins fixed strings around the app name. WEB and MULTIIMAGE
     * return desc, and the paint types format a resource with the current user id. Every other
     * type gives an empty string. Resources come through the stored activity, so this must run
     * before clearReferences.
     */
    private String buildFeedContent(FeedModel feedModel) {
        FeedModelShare.FEEDTYPE type = feedModel.getFeedType();
        if (type == FeedModelShare.FEEDTYPE.STATE) {
            return "【" + feedModel.signature + "】" + WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1641) + activity.getResources().getString(R.string.app_name) + WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1642);
        } else if (type == FeedModelShare.FEEDTYPE.LOTTERY) {
            return WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1643) + WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1641) + activity.getResources().getString(R.string.app_name) + WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1642);
        } else if (type == FeedModelShare.FEEDTYPE.WEB) {
            return feedModel.desc;
        } else if (type == FeedModelShare.FEEDTYPE.PAINT || FeedModelShare.FEEDTYPE.NEW_PAINT == type) {
            return activity.getResources().getString(com.zalvotec.business.base.R.string.paint_share_web_text, UserInfoSPManager.getInstance().getUserId());
        } else if (type == FeedModelShare.FEEDTYPE.MULTIIMAGE) {
            return feedModel.desc;
        }
        return "";
    }

    /**
     * Maps a feed type to the analytics label; VIDEO, LOTTERY and any other unlisted type give an
     * empty string. Unlike buildShareBundle, WEB maps to "url" here and VIDEO is not grouped with
     * the paint types.
     */
    private String getShareTypeName(FeedModelShare.FEEDTYPE type) {
        if (type == FeedModelShare.FEEDTYPE.STATE) {
            return "text";
        } else if (type == FeedModelShare.FEEDTYPE.IMAGE) {
            return "one_pic";
        } else if (type == FeedModelShare.FEEDTYPE.WEB) {
            return "url";
        } else if (type == FeedModelShare.FEEDTYPE.MULTIIMAGE) {
            return "more_pic";
        } else if (type == FeedModelShare.FEEDTYPE.PAINT || FeedModelShare.FEEDTYPE.NEW_PAINT == type) {
            return "paint";
        } else if (type == FeedModelShare.FEEDTYPE.VOICE) {
            return "voice";
        }
        return "";
    }

    /**
     * Routes by platform and hands the result back through checkShareData: false after the two
     * in-app routes, true for any other platform.
     */
    private boolean handlePlatform(FeedModel feedModel, ShareModel shareModel) {
        // Stored before routing because openPublish and buildShareBundle read this field.
        this.shareModel = shareModel;
        ShareModel.Platform platform = shareModel.getPlatform();
        switch (platform) {
            case WANBA_CIRCLE:
                // Analytics run before dispatchShare because openPublish clears the activity the
                // tracker reads.
                trackForwardShare(feedModel);
                dispatchShare(feedModel);
                return false;
            case WANBA_FRIEND:
                shareToFriend(feedModel, shareModel);
                return false;
            default:
                trackInAppShare(feedModel, shareModel);
                return true;
        }
    }

    private void trackInAppShare(FeedModel feedModel, ShareModel shareModel) {
        if(shareModel.getPlatform() == ShareModel.Platform.WANBA_CIRCLE){
            trackShare(feedModel, "inapp");
        }
    }

    /**
     * Sends one analytics event built from the feed, source and misc, with the feed-type label
     * passed twice around a fixed "0".
     */
    private void trackShare(FeedModel feedModel, String sharePlatform){
        SensorsAnalyticsUitl.shareInAppModule(this.activity,
                feedModel.module_name,
                this.shareFrom,
                this.misc,
                sharePlatform,
                getShareTypeName(feedModel.getFeedType()),
                feedModel.id,
                "0",
                getShareTypeName(feedModel.getFeedType()),
                getAuthorUid(feedModel),
                buildFeedContent(feedModel),
                feedModel.uid);
    }

    /**
     * Opens the friend selector with the share bundle plus a tab_info JSON string. A public feed
     * (feedIsPublic 1) gets recent with value 1, friend and group tabs; anything else, including a
     * null content, gets recent with value 0 and friend only. Unsupported types show a toast
     * instead, and both paths then log a click and clear references.
     */
    private void shareToFriend(FeedModel forwardFeedModel, ShareModel shareModel) {
        Bundle bundle = buildShareBundle(forwardFeedModel);
        String recentTabJson;

        if (bundle == null) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1644));
        } else {
            if (shareModel.content != null && shareModel.content.feedIsPublic == 1) {//公开
                recentTabJson = "[{\"type\":\"recent\",\"value\":1},{\"type\":\"friend\"},{\"type\":\"group\"}]";
            } else {
                recentTabJson = "[{\"type\":\"recent\",\"value\":0},{\"type\":\"friend\"}]";
            }

            bundle.putString("tab_info", recentTabJson);
            ARouter.getInstance().build("/feedShare/selectFriend").with(bundle)
                    .navigation(activity, 9057);
        }
        // Logged after navigation but before clearReferences, since it still reads the activity.
        SensorsAnalyticsUitl.clickWithSourceOnPage(this.activity, "wanba_friend", this.shareFrom, "share_panel");
        clearReferences();
    }


    /**
     * Logs a forward event only for feeds from the contents_of_interest module or when misc is
     * "nearby_feeds"; other sources log nothing. The author argument follows the same root-or-own
     * rule as getAuthorUid. The final flag is true only when sceneType is 1.
     */
    private void trackForwardShare(FeedModel feedModel) {
        if (!TextUtils.isEmpty(feedModel.module_name) && TextUtils.equals("contents_of_interest", feedModel.module_name)) {
            SensorsAnalyticsUitl.shareInAppFeed(activity,
                    "moment",
                    "forward",
                    "contents_of_interest",
                    getShareTypeName(feedModel.getFeedType()),
                    feedModel.id,
                    feedModel.uid,
                    feedModel.rootFeed != null ? feedModel.rootFeed.uid : feedModel.uid,
                    "",
                    "",
                    feedModel.sceneType == 1);
        } else {
            if (!TextUtils.isEmpty(this.misc) && TextUtils.equals(this.misc, "nearby_feeds")) {
                SensorsAnalyticsUitl.shareInAppFeed(activity,
                        "nearby_feeds",
                        "forward",
                        "",
                        getShareTypeName(feedModel.getFeedType()),
                        feedModel.id,
                        feedModel.uid,
                        feedModel.rootFeed != null ? feedModel.rootFeed.uid : feedModel.uid,
                        "",
                        "",
                        feedModel.sceneType == 1);
            }

        }
    }

    @Override
    public void onShareSuccess(ShareModel model, DialogFragment dialogFragment) {
        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1639));
        ShareBuilder.recordShareResult(model, "", 10, true);
    }

    /**
     * Shows a toast, records the result with the same arguments as success except a false flag,
     * and returns true.
     */
    @Override
    public boolean onShareFailed(int status, String errorMsg, ShareModel model, DialogFragment dialogFragment) {
        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1639));
        ShareBuilder.recordShareResult(model, "", 10, false);
        return true;
    }

    /**
     * Entry point from the share panel. It routes through handlePlatform with the stored feed,
     * then dismisses the dialog and returns the routing result. Because a route clears the stored
     * feed, this path relies on no earlier route having run on the same instance.
     */
    @Override
    public boolean checkShareData(ShareModel shareModel, DialogFragment dialogFragment) {
        boolean ret = handlePlatform(feedModel, shareModel);
        dialogFragment.dismiss();
        return ret;
    }
}
