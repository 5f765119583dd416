/*
 * Builds intents for the feed activities and routes to user profiles. The create methods only
 * assemble an Intent with extras and return it, and callers start it themselves. The
 * FeedDetailActivity builders share extra keys such as key_feed_model and key_feed_location, and
 * the TopicActivity builders share key_topic_id and topic_tag. The openUserProfile methods instead
 * append query parameters to the user-profile URI and pass it to WBRouter with the core router
 * implementation.
 */
package com.zalvotec.who.feed.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zalvotec.sdk.psm.report.activity.ReportActivity;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.activity.BroadCastActivity;
import com.zalvotec.who.feed.activity.BroadCastDetailActivity;
import com.zalvotec.who.feed.activity.FeedDetailActivity;
import com.zalvotec.who.feed.activity.TopicActivity;
import com.zalvotec.who.feed.bean.CommentModel;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TopicModel;

import java.util.HashMap;

/**
 * @des Intent跳转管理类
 */
public class IntentManager {
    /**
     * This request code goes with the route in openUserProfileForResult, so the result of that
     * call arrives with this value.
     */
    public static final int REQUEST_CODE = 1000;

    /**
     * The three source strings go into a Bundle under keys that match their parameter names.
     */
    public static Intent createBroadCastDetailIntent(Context context, String sourceOwnerId, String sourceId, String sourceType) {
        Intent intent = new Intent(context, BroadCastDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sourceOwnerId", sourceOwnerId);
        bundle.putString("sourceId", sourceId);
        bundle.putString("sourceType", sourceType);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createBroadCastIntent(Context context) {
        return new Intent(context, BroadCastActivity.class);
    }

    public static Intent createFeedDetailIntent(Context context, FeedModel feedModel, int feedLocation) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("key_feed_model", feedModel);
        intent.putExtra("key_feed_location", feedLocation);
        return intent;
    }

    /**
     * Builds the same intent as createFeedDetailIntent plus a source string extra.
     */
    public static Intent createFeedDetailIntentWithSource(Context context, FeedModel feedModel, int feedLocation,String source) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("key_feed_model", feedModel);
        intent.putExtra("key_feed_location", feedLocation);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * key_feed_comment_more carries the moreComment flag next to the usual feed extras.
     */
    public static Intent createFeedDetailIntentWithMore(Context context, FeedModel feedModel, int feedLocation, boolean moreComment) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("key_feed_model", feedModel);
        intent.putExtra("key_feed_location", feedLocation);
        intent.putExtra("key_feed_comment_more", moreComment);
        return intent;
    }

    /**
     * Only key_feed_id is set, with no model, for callers that hold just an id.
     */
    public static Intent createFeedDetailIntentById(Context context, String feedId) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("key_feed_id", feedId);
        return intent;
    }

    /**
     * This is an implicit ACTION_VIEW intent, so the system picks the handler from the URL's
     * scheme.
     */
    public static Intent createViewUrlIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * uid and id are read from feedModel, so it must be non-null. feedPlace goes under
     * report_type.
     */
    public static Intent createReportIntent(Context mContext, FeedModel feedModel, String feedPlace) {
        Intent intent = new Intent(mContext, ReportActivity.class);
        intent.putExtra("feedModelUid", feedModel.uid);
        intent.putExtra("feedModelId", feedModel.id);
        intent.putExtra("report_type", feedPlace);
        return intent;
    }

    public static Intent createTopicIntent(Context context, String id, String tag) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("key_topic_id", id);
        intent.putExtra("topic_tag", tag);
        return intent;
    }

    /**
     * Adds the model, source and misc to the extras of createTopicIntent and uses the same id and
     * tag keys.
     */
    public static Intent createTopicIntentWithModel(Context context, String id, String tag, TopicModel model, String misc,String source) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("key_topic_model", model);
        intent.putExtra("key_topic_id", id);
        intent.putExtra("topic_tag", tag);
        intent.putExtra("source", source);
        intent.putExtra("misc", misc);
        return intent;
    }

    /**
     * opt is stored as an int extra under topic_opt.
     */
    public static Intent createTopicIntentWithOpt(Context context, String id, String tag, int opt) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("key_topic_id", id);
        intent.putExtra("topic_tag", tag);
        intent.putExtra("topic_opt", opt);
        return intent;
    }

    /**
     * The feed and comment models are added only when non-null, so the receiver may get either,
     * both or neither. key_show_key_board is always true here.
     */
    public static Intent createFeedCommentIntent(Context context, FeedModel feedModel, CommentModel commentModel, int location, String source) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        if (feedModel != null) {
            intent.putExtra("key_feed_model", feedModel);
        }
        if (commentModel != null) {
            intent.putExtra("key_comment_model", commentModel);
        }
        intent.putExtra("key_feed_location", location);
        intent.putExtra("key_show_key_board", true);
        intent.putExtra("source", source);
        return intent;
    }

    /**
     * 跳转到某些uid的user profile
     *
     * @param userInfo
     */
    public static void openUserProfile(Activity activity, UserInfo userInfo,String eventEntry) {
        // uid, the small image URL and the entry become query parameters on the user-profile URI.
        // userInfo must be non-null.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", userInfo.uid);
        hashMap.put("url", userInfo.imgUrlSmall);
        hashMap.put("entry", eventEntry);
        WBRouter.navigateVia(activity, URIParserUtil.appendParams(URIProtocol.USER_PROFILE, hashMap), CoreRouterImpl.getInstance());

    }

    /**
     * Works like openUserProfile but sends no url parameter, since only an id is known.
     */
    public static void openUserProfileById(Activity activity, String userId,String eventEntry) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", userId);
        hashMap.put("entry", eventEntry);
        WBRouter.navigateVia(activity, URIParserUtil.appendParams(URIProtocol.USER_PROFILE, hashMap), CoreRouterImpl.getInstance());
    }

    /**
     * routeActivity with REQUEST_CODE lets the calling activity receive a result. No entry
     * parameter is added on this path.
     */
    public static void openUserProfileForResult(Activity activity, UserInfo userInfo) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", userInfo.uid);
        hashMap.put("url", userInfo.imgUrlSmall);
        WBRouter.routeActivity(activity, URIParserUtil.appendParams(URIProtocol.USER_PROFILE, hashMap), REQUEST_CODE, CoreRouterImpl.getInstance());
    }
}
