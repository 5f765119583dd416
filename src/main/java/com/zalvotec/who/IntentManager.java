/*
 * Builds explicit Intents for the app's screens and, for some screens, launches them at once. The
 * create… methods only return an Intent, which the caller must pass to startActivity itself; the
 * start…, show… and logoutAndRestart methods act right away through the given Context or
 * FragmentManager. Every extra key written here must match what the target screen reads, and the
 * keys are not uniform: the user id goes under "user_id" for settings, album, chat and badge, but
 * under "uid" for UserDetailActivity. Game and room launches pass their V2GameConfig as a JSON
 * string built with the shared WBGson instance.
 */
package com.zalvotec.who;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.drarilor.PhoneActivity;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.psm.adv.AdvertisementDialog;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.hybrid.BrowserActivity;
import com.zalvotec.sdk.psm.hybrid.bean.OpenPlatformJSModel;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationCacheDataManager;
import com.zalvotec.sdk.psm.report.activity.ReportActivity;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.who.activity.AlbumActivity;
import com.zalvotec.who.activity.BadgeActivity;
import com.zalvotec.who.activity.BindWx2Activity;
import com.zalvotec.who.activity.CocosGameActivity;
import com.zalvotec.who.activity.CommonSelectUserActivity;
import com.zalvotec.who.activity.HomeNearbyPlayingActivity;
import com.zalvotec.who.activity.InputActivity;
import com.zalvotec.who.activity.InputNickNameActivity;
import com.zalvotec.who.activity.LotteryDetailActivity;
import com.zalvotec.who.activity.NewAlertsActivity;
import com.zalvotec.who.activity.RoomContainerActivity;
import com.zalvotec.who.activity.ShareFriendsListActivity;
import com.zalvotec.who.activity.SlaveActivity;
import com.zalvotec.who.activity.UserDetailActivity;
import com.zalvotec.who.activity.WelfareServiceActivity;
import com.zalvotec.who.feed.activity.BroadCastDetailActivity;
import com.zalvotec.who.feed.activity.FeedDetailActivity;
import com.zalvotec.who.feed.activity.VideoActivity;
import com.zalvotec.who.fragment.dialog.InviteDialogFragment;
import com.zalvotec.who.friend.activity.ChatActivity;
import com.zalvotec.who.friend.activity.EnterGroupActivity;
import com.zalvotec.who.friend.activity.FriendListActivity;
import com.zalvotec.who.friend.activity.GameInviteFriendListActivity;
import com.zalvotec.who.friend.activity.InboxActivity;
import com.zalvotec.who.friend.activity.NearbyActivity;
import com.zalvotec.who.friend.activity.UserSettingActivity;
import com.zalvotec.who.login.activity.LoginActivity;
import com.zalvotec.who.login.activity.RegisterActivity;
import com.zalvotec.who.login.activity.SMSActivity;
import com.zalvotec.who.login.manager.UserInfoModel;
import com.zalvotec.who.rank.RankActivity;
import com.zalvotec.who.user.activity.FeedbackActivity;
import com.zalvotec.who.user.activity.PrivacySettingActivity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds no instance state: every member is static, so the methods can be called from any screen
 * without setup.
 */
public class IntentManager {

    /**
     * The action names carry the package prefix so that Intent filters matching them cannot clash
     * with actions defined by other apps.
     */
    public final static String JOIN_ROOM_ACTION = "com.zalvotec.who.JOIN_ROOM";//加入房间
    public final static String JUMP_SESSION_ACTION = "com.zalvotec.who.JUMP_SESSION";//跳转到指定会话
    public final static String JUMP_LBS_ACTION = "com.zalvotec.who.JUMP_LBS";//跳转到附近的点
    public final static String JUMP_FEED_ACTION = "com.zalvotec.who.JUMP_FEED";//跳转到圈子
    public final static String DEEP_LINK_ACTION = "com.zalvotec.who.DEEP_LINK";//从deeplink跳转

    public final static String JOIN_ROOM_BY_ID_TYPE = "TYPE_JOIN_ROOM_BY_ID";//通过roomId进入房间


    /**
     * Puts only the user id. Callers that already have the nickname and avatar use the variant
     * below, so the settings screen receives all three.
     */
    public static Intent createUserSettingIntent(Context context, String uid) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        intent.putExtra("user_id", uid);
        return intent;
    }

    /**
     * Same target and "user_id" key as the plain variant. A null nickname or avatar is still
     * written, as a null extra, rather than left out.
     */
    public static Intent createUserSettingIntentWithProfile(Context context, String uid, String nickName, String avatar) {
        Intent intent = new Intent(context, UserSettingActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("nickname", nickName);
        intent.putExtra("avatar", avatar);
        return intent;
    }


    /**
     * The URL goes under "jmpUrl", not "url", because BrowserActivity reads that key. The title is
     * passed unchanged.
     */
    public static Intent createBrowserIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("jmpUrl", url);
        return intent;
    }

    /**
     * Starts the game screen right away. setFlags replaces any flags already on the Intent, so the
     * branch below decides the full flag set.
     */
    public static void startCocosGame(Context context, V2GameConfig v2GameConfig) {
        Intent intent = new Intent(context, CocosGameActivity.class);
        // Only on Android 9 (API 28) is the game screen left in the recents list. On every other
        // version it is also excluded from recents. Both branches turn off the launch animation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        // The config travels as a JSON string under a package-prefixed key, so V2GameConfig needs
        // no Parcelable support. The receiver must parse it back with a compatible Gson setup.
        // startRoomContainer uses the same key.
        intent.putExtra("com.zalvotec.who.gameConfigStr", WBGson.getGson().toJson(v2GameConfig));
        context.startActivity(intent);
    }

    /**
     * Uses the same config key and serialization as startCocosGame, but sets NO_ANIMATION on every
     * OS version and never excludes the screen from recents.
     */
    public static void startRoomContainer(Context context, V2GameConfig v2GameConfig) {
        Intent intent = new Intent(context, RoomContainerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("com.zalvotec.who.gameConfigStr", WBGson.getGson().toJson(v2GameConfig));
        context.startActivity(intent);
    }


    /**
     * The order matters. Open activities are finished first, then the user session is logged out
     * and the shared WBContext is reset, then the login screen is started. Last, the app's own
     * process is killed, so code after a call to this method should not be relied on to run.
     */
    public static void logoutAndRestart(Context context) {
        ActivityManager.getInstance().finishAllActivities();
        UserInfoModel.getInstance().logout();
        WBContext.getInstance().reset();

        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP makes an existing LoginActivity in the task come forward with the activities
        // above it cleared, rather than stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Each call creates and shows a new dialog instance under the fixed tag
     * "InviteDialogFragment", which lets other code look it up with findFragmentByTag.
     */
    public static void showInviteDialog(FragmentManager manager, String roomId, String gameType,boolean isHist) {
        InviteDialogFragment.newInstance(roomId, gameType,isHist).show(manager, "InviteDialogFragment");
    }

    public static void startBindWx(Context context) {
        Intent intent = new Intent(context, BindWx2Activity.class);
        // addFlags keeps any other flags. NEW_TASK lets this start succeed even when the context
        // is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startGameInviteFriendList(Context context) {
        Intent intent = new Intent(context, GameInviteFriendListActivity.class);
        context.startActivity(intent);
    }

    public static void startHomeNearbyPlaying(Context context) {
        // Uses false for finishAfterPermission, so the nearby screen stays open after its
        // permission step.
        startHomeNearbyPlayingWithFlag(context,false);
    }

    /**
     * The boolean goes to the screen as "finishAfterPermission"; the screen decides what to do
     * with it.
     */
    public static void startHomeNearbyPlayingWithFlag(Context context, boolean finishAfterPermission) {
        Intent intent = new Intent(context, HomeNearbyPlayingActivity.class);
        intent.putExtra("finishAfterPermission", finishAfterPermission);
        context.startActivity(intent);
    }

    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void openMarketPage(Context context) {
        String uri = "market://details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app available to open the store page.
        }
    }

    public static void startNewAlerts(Context context) {
        Intent intent = new Intent(context, NewAlertsActivity.class);
        context.startActivity(intent);
    }


    /**
     * Reads the peer uid and relation config from the CommunicationCacheDataManager singleton at
     * call time, so that cache must be filled before this is called. Otherwise stale or null
     * values are sent.
     */
    public static void startPhoneCall(Context context) {
        Intent intent = new Intent(context, PhoneActivity.class);
        // setFlags leaves NEW_TASK as the only flag, which lets a non-Activity context start the
        // call screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("toId", CommunicationCacheDataManager.getInstance().getToUid());
        bundle.putSerializable("relation_config", CommunicationCacheDataManager.getInstance().getRelationConfig());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startPrivacySetting(Context context) {
        Intent intent = new Intent(context, PrivacySettingActivity.class);
        context.startActivity(intent);
    }

    public static void startRegister(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void startCommonSelectUser(Context context, String roomId) {
        Intent intent = new Intent(context, CommonSelectUserActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    /**
     * The int type is passed as is under "type"; its meaning is decided by SMSActivity.
     */
    public static void startSms(Context context, int type) {
        Intent intent = new Intent(context, SMSActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    public static void startVideo(Context context, String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video_url", url);
        context.startActivity(intent);
    }

    /**
     * AdvertisementDialog is the target of an explicit activity Intent, so it is launched like a
     * screen. The Advertisement object goes under "advertisement".
     */
    public static Intent createAdvertisementIntent(Context context, Advertisement advertisement) {
        Intent intent = new Intent(context, AdvertisementDialog.class);
        intent.putExtra("advertisement", advertisement);
        return intent;
    }

    public static Intent createAlbumIntent(Context context, String uid, String nickName) {
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("user_id", uid);
        intent.putExtra("user_name", nickName);
        return intent;
    }

    /**
     * Builds a Bundle and merges it with putExtras, which has the same effect as three putExtra
     * calls with these keys.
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

    /**
     * The nickname is added only when it is non-null and non-empty. For null or "" the extra is
     * absent, and getStringExtra("user_name") on the receiving side returns null.
     */
    public static Intent createChatIntent(Context context, String uid, String nickName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user_id", uid);
        if (!TextUtils.isEmpty(nickName))
            intent.putExtra("user_name", nickName);
        return intent;
    }

    public static Intent createFeedDetailIntent(Context context, String feedId) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra("key_feed_id", feedId);
        return intent;
    }

    public static Intent createFeedbackIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        return intent;
    }

    /**
     * Always asks for tab index 1, whatever the caller wants, so this Intent opens one fixed tab
     * of the friend list.
     */
    public static Intent createFriendListIntent(Context mContext) {
        Intent intent = new Intent(mContext, FriendListActivity.class);
        intent.putExtra("extra_tab_index", 1);
        return intent;
    }

    public static Intent createEnterGroupIntent(Context context, long groupId, String groupName, String inviteUserName, String inviteUid, List<String> avatar) {
        Intent intent = new Intent(context, EnterGroupActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("invite_user_name", inviteUserName);
        intent.putExtra("invite_uid", inviteUid);
        // The cast picks the Serializable overload of putExtra. A list whose runtime class is not
        // Serializable, such as some read-only wrappers, throws ClassCastException here. An
        // ArrayList passes.
        intent.putExtra("group_avatars", (Serializable) avatar);
        return intent;
    }

    public static Intent createBadgeIntent(Context context, String userId) {
        Intent intent = new Intent(context, BadgeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * inboxType is stored as an int under "inbox_type". A caller must use the same int constants
     * that InboxActivity compares against.
     */
    public static Intent createInboxIntent(Context context, int inboxType) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("inbox_type", inboxType);
        return intent;
    }

    /**
     * Private base for text-input screens. It sets the title and hint; callers such as
     * createRemarkInputIntent add the type, the target id and the prefilled content.
     */
    private static Intent createInputIntent(Context context, String title, String hintStr) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("input_hint", hintStr);
        return intent;
    }

    /**
     * The topic URL is stored under "lotteryImage", so the detail screen treats it as the image to
     * show.
     */
    public static Intent createLotteryDetailIntent(Context context, String lotteryId, String topic_url) {
        Intent intent = new Intent(context, LotteryDetailActivity.class);
        intent.putExtra("lotteryId", lotteryId);
        intent.putExtra("lotteryImage", topic_url);
        return intent;
    }

    public static Intent createWelfareServiceIntent(Context context) {
        Intent intent = new Intent(context, WelfareServiceActivity.class);
        return intent;
    }

    public static Intent createNearbyIntent(Context context) {
        Intent intent = new Intent(context, NearbyActivity.class);
        return intent;
    }

    public static Intent createInputNickNameIntent(Context context) {
        Intent intent = new Intent(context, InputNickNameActivity.class);
        return intent;
    }

    /**
     * Implicit VIEW Intent: Android picks the handler from the URI scheme. If no app handles it,
     * startActivity throws ActivityNotFoundException, which the caller must catch, as
     * openMarketPage does.
     */
    public static Intent createViewUrlIntent(Context context, String title, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * The uid goes under "ownerUid", not "user_id" or "uid".
     */
    public static Intent createSlaveIntent(Context context, String uid) {
        Intent intent = new Intent(context, SlaveActivity.class);
        intent.putExtra("ownerUid", uid);
        return intent;
    }

    public static Intent createRankIntent(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        return intent;
    }

    /**
     * The title and hint come from app string resources through WBContext's application context,
     * not the passed context. Both strings therefore follow the app-level locale and resources.
     */
    public static Intent createRemarkInputIntent(Context context, String id, String nickName) {
        Intent intent = createInputIntent(context, WBContext.getAppContext().getString(R.string.app_str_auto_1920)
                , WBContext.getAppContext().getString(R.string.app_str_auto_1921));
        intent.putExtra("type", ConfigConstant.TYPE.REMARK);
        intent.putExtra("user_id", id);
        // An empty or null nickname leaves "content" unset, so the input field opens empty instead
        // of showing a blank value.
        if (!TextUtils.isEmpty(nickName))
            intent.putExtra("content", nickName);
        return intent;
    }

    /**
     * Carries both room identifiers; "room_uid" and "room_id" are separate keys.
     */
    public static Intent createReportIntent(Context context, String roomId, String roomUid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("room_uid", roomUid);
        intent.putExtra("room_id", roomId);
        return intent;
    }

    /**
     * Needs an Activity because the result comes back to that Activity's onActivityResult with
     * request code 16. The caller must check for 16 there to handle the share result.
     */
    public static void startShareFriendsList(Activity context, OpenPlatformJSModel<String> model) {
        Intent intent = new Intent(context, ShareFriendsListActivity.class);
        intent.putExtra("ad_share_parameter", model);
        context.startActivityForResult(intent, 16);
    }

    /**
     * UserDetailActivity reads "uid". The four variants below add "entry", "friendContext", or
     * both.
     */
    public static Intent createUserDetailIntent(Context context, String uid){
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    public static Intent createUserDetailIntentWithEntry(Context context, String uid, String entry){
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("entry", entry);
        return intent;
    }

    /**
     * isTimeLine picks the context string: true sends "feeds", false sends "square".
     */
    public static Intent createUserDetailIntentWithContext(Context context, String uid, boolean isTimeLine){
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("friendContext", isTimeLine ? "feeds" : "square");
        return intent;
    }

    /**
     * Combines the context switch above with an "entry" value. A null entry is still written, as a
     * null extra.
     */
    public static Intent createUserDetailIntentWithContextAndEntry(Context context, String uid, boolean isTimeLine, String entry){
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("friendContext", isTimeLine ? "feeds" : "square");
        intent.putExtra("entry", entry);
        return intent;
    }

    /**
     * Fixes "friendContext" to "lbs", the value used for profiles opened from location-based
     * lists.
     */
    public static Intent createLbsUserDetailIntent(Context context, String uid){
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("friendContext", "lbs");
        return intent;
    }
}
