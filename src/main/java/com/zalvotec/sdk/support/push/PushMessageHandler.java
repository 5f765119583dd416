/*
 * Receives push messages on the looper passed to the constructor and turns each one into an app
 * reaction. Depending on its string type code, a message becomes navigation, a queued dialog, an
 * event-bus post, a stored read marker, or a floating snack message. Types 0, 8 and 1011 are
 * routed a second time through dispatchPushAction, which switches on the numeric push environment
 * instead. Floating messages go through a binder to a bound notification service, whose proxy is
 * kept in remoteService. Delayed work is posted to the main thread through mainHandler. Any
 * exception thrown while handling a message ends with navigation to the main screen.
 */
package com.zalvotec.sdk.support.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.push.PushLoader;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.protocol.mqtt.push.PushContent;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.event.InviteFriendEvent;
import com.zalvotec.sdk.psm.common.event.NewFeedPhotoEvent;
import com.zalvotec.sdk.psm.common.event.NewFollowFeedEvent;
import com.zalvotec.sdk.psm.common.event.NoticeEvent;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.bean.PushDialogBean;
import com.zalvotec.sdk.psm.globaldialog.data.Advertisement;
import com.zalvotec.sdk.psm.globaldialog.data.RedPackageResultBean;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.WBRouterGameStateManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.push.event.OfficePushActionEvent;
import com.zalvotec.sdk.support.push.model.GameBean;
import com.zalvotec.sdk.support.push.model.ListBean;
import com.zalvotec.sdk.support.push.model.PushSnackEvent;
import com.zalvotec.sdk.support.push.model.PushWeexADVBean;
import com.zalvotec.sdk.support.push.model.StrategyBean;
import com.zalvotec.sdk.support.push.model.WeexADVBean;
import com.zalvotec.sdk.support.push.topsnackbar.NotificationService;
import com.zalvotec.sdk.util.URIProtocol;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理通过MQTT推送到的消息的handler.
 */
public class PushMessageHandler extends Handler {
    /**
     * Tag for both the platform log in handleMessage and the tagged WBLogger call for type 1011.
     */
    private static final String TAG = "PushMessageHandler";

    /**
     * Context received by the constructor. It is used to bind the service, route, start
     * activities, init the push loader and record analytics.
     */
    private final Context context;
    /**
     * Always bound to the main looper, whatever looper this handler itself runs on. Work posted
     * here runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read-marker key for interactive messages. It is stored instead of "3" when a type-3 message
     * has interact > 0, and it is also marked by types 1018 and 1019.
     */
    public static final String TYPE_3_INTERACT = "3interact";

    /**
     * Type codes are compared to content.getType() as strings, so only the exact text matches. For
     * example "01" does not match TYPE_1. Codes with no case in handleMessage, such as 4, are
     * ignored.
     */
    public static final String TYPE_0 = "0";
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_4 = "4";
    public static final String TYPE_5 = "5";
    public static final String TYPE_6 = "6";
    public static final String TYPE_7 = "7";
    public static final String TYPE_8 = "8";
    public static final String TYPE_1001 = "1001";
    public static final String TYPE_1002 = "1002";
    public static final String TYPE_1003 = "1003";
    public static final String TYPE_1004 = "1004";
    public static final String TYPE_1005 = "1005";
    public static final String TYPE_1006 = "1006";
    public static final String TYPE_1007 = "1007";
    public static final String TYPE_1008 = "1008";
    public static final String TYPE_1009 = "1009";
    public static final String TYPE_1010 = "1010";
    public static final String TYPE_1011 = "1011";
    public static final String TYPE_1012 = "1012";
    public static final String TYPE_1013 = "1013";
    public static final String TYPE_1014 = "1014";
    public static final String TYPE_1015 = "1015";
    public static final String TYPE_1017 = "1017";
    public static final String TYPE_1018 = "1018";
    public static final String TYPE_1019 = "1019";
    public static final String TYPE_2001 = "2001";
    public static final String TYPE_2002 = "2002";
    public static final String TYPE_2003 = "2003";
    public static final String TYPE_2004 = "2004";
    public static final String TYPE_2005 = "2005";
    public static final String TYPE_2006 = "2006";
    public static final String TYPE_2007 = "2007";

    public static final String TYPE_2010 = "2010";
    public static final String TYPE_2012 = "2012";

    public static final String TYPE_1020 = "1020";

    public static final String TYPE_1021 = "1021";

    public static final String TYPE_1022 = "1022";

    /**
     * Push environment codes read by dispatchPushAction. Any value outside 0 to 19 falls into its
     * default branch.
     */
    public static final int PUSH_ENV_0 = 0;
    public static final int PUSH_ENV_1 = 1;
    public static final int PUSH_ENV_2 = 2;
    public static final int PUSH_ENV_3 = 3;
    public static final int PUSH_ENV_4 = 4;
    public static final int PUSH_ENV_5 = 5;
    public static final int PUSH_ENV_6 = 6;
    public static final int PUSH_ENV_7 = 7;
    public static final int PUSH_ENV_8 = 8;
    public static final int PUSH_ENV_9 = 9;
    public static final int PUSH_ENV_10 = 10;
    public static final int PUSH_ENV_11 = 11;
    public static final int PUSH_ENV_12 = 12;
    public static final int PUSH_ENV_13 = 13;
    public static final int PUSH_ENV_14 = 14;
    public static final int PUSH_ENV_15 = 15;
    public static final int PUSH_ENV_16 = 16;
    public static final int PUSH_ENV_17 = 17;
    public static final int PUSH_ENV_18 = 18;
    public static final int PUSH_ENV_19 = 19;

    /**
     * Shared Gson from WBGson. It parses advertisement and weex payloads into beans.
     */
    private final Gson gson;

    /**
     * Binder proxy to the notification service. It is null before the binding connects and after
     * it disconnects, so users must tolerate null.
     */
    private IPushAidlInterface remoteService;

    /**
     * Keeps remoteService in step with the binding. The connect callback wraps the raw binder in
     * the generated proxy, and the disconnect callback clears it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = IPushAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };


    /**
     * The handler runs its handleMessage on the given looper, while mainHandler always targets the
     * main looper.
     */
    public PushMessageHandler(Context applicationContext, Looper looper) {
        super(looper);
        context = applicationContext;
        gson = WBGson.getGson();

        // Flags of 0 (no BIND_AUTO_CREATE) mean the connection is only delivered while the
        // notification service exists for some other reason. Until then remoteService stays null.
        context.bindService(new Intent(context, NotificationService.class), serviceConnection, 0);
        // Resets the "weex ad showing" flag at construction. While that flag is true,
        // handleWeexAdv drops every type-2007 message.
        CurrentActivityInfoMmkvManager.getInstance().setAdvWeexShow(false);
    }

    /**
     * message.obj must be a PushContent or null. A null payload is ignored before anything is
     * logged.
     */
    @Override
    public void handleMessage(Message message) {
        PushContent content = (PushContent) message.obj;
        if(content == null) {
            return;
        }
        String contentStr = content.toString();
        Log.d(TAG, "handleMessage: "+contentStr);

        try {
            // Switching on a null type throws NullPointerException, and missing required JSON keys
            // throw JSONException. Both land in the catch below and send the user to the main
            // screen. Example: a type "1" message whose data has no "url" key makes getString
            // throw, so the main screen opens instead of a web view.
            switch (content.getType()) {
                case TYPE_0:
                    dispatchPushAction(content);
                    break;
                case TYPE_1:
                    routeToUri(URIProtocol.WEB_VIEW + "?url=" + content.getData().getString("url"));
                    break;
                case TYPE_2:
                    routeToUri(URIProtocol.NOTICE);
                    break;
                case TYPE_3:
                    // Interactive type-3 messages are recorded under the separate "3interact" key,
                    // so their read state is kept apart from plain type-3 messages.
                    if (content.getInteract() > 0) {
                        UserInfoSPManager.getInstance().markPushContentRead(TYPE_3_INTERACT);
                    } else {
                        UserInfoSPManager.getInstance().markPushContentRead(content.getType());
                    }
                    break;
                case TYPE_5:
                    routeToUri(URIProtocol.USER_HOME + "?uid=" + content.getData().getString("uid"));
                    break;
                case TYPE_6:
                    routeToUri(URIProtocol.USER_CARD + "?uid=" + content.getData().getString("uid"));
                    break;
                case TYPE_7:
                    routeToUri(URIProtocol.USER_INFO + "?uid=" + content.getData().getString("uid"));
                    break;
                case TYPE_8:
                    dispatchPushAction(content);
                    break;
                // The captcha and verification dialogs (2003, 2002, 2004) are built with fixed ids
                // and order values of 50, 40 and 20. They have popup type 0, scene 0, and T set to
                // the numeric type. Each is queued and then checkAndShowDialog is called so it can
                // appear at once.
                case TYPE_2003:
                    WBLogger.d("TYPE_GEETEST--->2003");
                    PushDialogBean pushDialogBean3 = new PushDialogBean();
                    pushDialogBean3.setAdvId("n_popGTCaptchaCode");
                    pushDialogBean3.setOrder(50);
                    pushDialogBean3.setPopupType(0);
                    pushDialogBean3.setScene(0);
                    pushDialogBean3.setT(Integer.parseInt(TYPE_2003));
                    pushDialogBean3.setUnifyJump("");
                    PushDialogManager.getInstance().enqueueDialog(pushDialogBean3);
                    PushDialogManager.getInstance().checkAndShowDialog();
                    break;
                case TYPE_2002:
                    // Only an inner "type" of 1 queues the captcha dialog, and other values do
                    // nothing. A missing key throws, which triggers the fallback navigation.
                    if (content.getData().getInt("type") == 1) {
                        PushDialogBean pushDialogBean2 = new PushDialogBean();
                        pushDialogBean2.setAdvId("n_popCaptchaCode");
                        pushDialogBean2.setOrder(40);
                        pushDialogBean2.setPopupType(0);
                        pushDialogBean2.setScene(0);
                        pushDialogBean2.setT(Integer.parseInt(TYPE_2002));
                        pushDialogBean2.setUnifyJump("");
                        PushDialogManager.getInstance().enqueueDialog(pushDialogBean2);
                        PushDialogManager.getInstance().checkAndShowDialog();
                    }
                    break;
                case TYPE_2004:
                    WBLogger.d("TEST----content body:"+content.getData());
                    PushDialogBean pushDialogBean = new PushDialogBean();
                    pushDialogBean.setAdvId("n_realNameVerifyCode");
                    pushDialogBean.setOrder(20);
                    pushDialogBean.setPopupType(0);
                    pushDialogBean.setScene(0);
                    pushDialogBean.setT(Integer.parseInt(TYPE_2004));
                    // The whole "msgBody" object is serialized into the unifyJump field, so the
                    // dialog receives the raw JSON text. If "msgBody" is absent the call throws
                    // before anything is queued.
                    pushDialogBean.setUnifyJump(content.getData().getJSONObject("msgBody").toString());
                    PushDialogManager.getInstance().enqueueDialog(pushDialogBean);
                    PushDialogManager.getInstance().checkAndShowDialog();
                    break;
                case TYPE_2001: {
                    // Parsing happens on this handler's thread. The resulting Advertisement is
                    // posted to RxBus from the main thread 50 ms later.
                    final Advertisement ad = gson.fromJson(content.getData().toString(), Advertisement.class);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxBus.get().post(ad);
                        }
                    }, 50L);
                    break;
                }
                case TYPE_2005:
                    WBLogger.d(content.getData() + "------");
                    // Every one of the seven fields is read with a throwing getter. One missing
                    // key aborts the event and triggers the fallback navigation.
                    InviteFriendEvent fe = new InviteFriendEvent();
                    fe.setGroupId(content.getData().getInt("groupId"));
                    fe.setGroupName(content.getData().getString("groupName"));
                    fe.setInviteName(content.getData().getString("inviteName"));
                    fe.setInviteAvatar(content.getData().getString("inviteAvatar"));
                    fe.setInviteUid(content.getData().getString("inviteUid"));
                    fe.setInviteTitle(content.getData().getString("inviteTitle"));
                    fe.setRoomId(content.getData().getString("roomId"));
                    RxBus.get().post(fe);
                    break;
                case TYPE_1001:
                    UserInfoSPManager.getInstance().markPushContentRead(content.getType());
                    break;
                case TYPE_1002:
                    // Re-initializes the push loader with this handler's context.
                    PushLoader.getInstance(context).init();
                    break;
                case TYPE_1003:
                    // Uses WBRouter.navigate directly, so unlike routeToUri it does not require
                    // the main activity to be in the stack.
                    WBRouter.navigate(context, URIProtocol.MESSAGE_LIST + "?type=3");
                    break;
                case TYPE_1004:
                case TYPE_1005:
                case TYPE_1006:
                case TYPE_1010:
                    UserInfoSPManager.getInstance().markPushContentRead(content.getType());
                    break;
                case TYPE_1012:
                    // The floating message for 1012 is suppressed while the router reports a game
                    // running. Other snack types show regardless.
                    if (!WBRouterGameStateManager.getInstance().checkIsGameRunning()) {
                        showOverlaySnack(content);
                    }
                    break;
                case TYPE_1014:
                case TYPE_1007:
                case TYPE_1008:
                case TYPE_1009:
                case TYPE_2012:
                    showOverlaySnack(content);
                    break;
                case TYPE_1015:
                    NoticeEvent ne = new NoticeEvent();
                    // These NoticeEvents differ only in their content tag. Subscribers tell them
                    // apart by that string.
                    ne.content = "newFeed";
                    EventBus.getDefault().post(ne);
                    break;
                case TYPE_1017:
                    NoticeEvent livingNotice = new NoticeEvent();
                    livingNotice.content = "start_broadcasting";
                    EventBus.getDefault().post(livingNotice);
                    break;
                case TYPE_1018:
                    NoticeEvent interactMessage = new NoticeEvent();
                    interactMessage.content = "interact_message";
                    // Types 1018 and 1019 also mark the interact read key before posting, the same
                    // key used by interactive type-3 messages.
                    UserInfoSPManager.getInstance().markPushContentRead(TYPE_3_INTERACT);
                    EventBus.getDefault().post(interactMessage);
                    break;
                case TYPE_1019:
                    NoticeEvent luluCatNotice = new NoticeEvent();
                    luluCatNotice.content = "luluCat";
                    UserInfoSPManager.getInstance().markPushContentRead(TYPE_3_INTERACT);
                    EventBus.getDefault().post(luluCatNotice);
                    break;
                case TYPE_1021:
                    // Sets a stored flag only; nothing is shown here.
                    UserInfoSPManager.getInstance().setShowGiftTicketRedDot(true);
                    break;
                case TYPE_1011:
                    WBLogger.tag(TAG).d("type: "+TYPE_1011);
                    dispatchPushAction(content);
                    break;
                case TYPE_1013:
                    // Opens the events page without the main-activity check used by routeToUri.
                    WBRouter.navigateSimple(context, URIProtocol.EVENTS, Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case TYPE_1022:
                    NewFollowFeedEvent favFeedEvent = new NewFollowFeedEvent();
                    favFeedEvent.hasNewFollowFeed = true;
                    EventBus.getDefault().post(favFeedEvent);
                    break;
                case TYPE_1020:
                    NewFeedPhotoEvent newFeedEvent = new NewFeedPhotoEvent();
                    // photoUrl carries a fixed tag, while photoPath carries the entire data JSON
                    // as text.
                    newFeedEvent.photoUrl = "newFeed_photo";
                    newFeedEvent.photoPath = content.getData().toString();
                    EventBus.getDefault().post(newFeedEvent);
                    break;
                case TYPE_2006:
                    // msgBody is parsed with a fresh Gson instance rather than the shared one. A
                    // missing msgBody throws and triggers the fallback.
                    RedPackageResultBean.RedPackageResult redPackageResult = new
                            Gson().fromJson(content.getData().getJSONObject("msgBody").toString(),
                            RedPackageResultBean.RedPackageResult.class);
                    if (redPackageResult != null) {
                        // A robResult of 0 queues a result dialog through DialogManager, not
                        // PushDialogManager. Any other value only toasts the award description.
                        if (0 == redPackageResult.robResult) {
                            DialogQueueData dialogQueueData =
                                    new DialogQueueData(DialogQueueData.DialogType.REDPACKAGERESULT);
                            dialogQueueData.setDialog(redPackageResult);
                            DialogManager.getInstance().enqueueDialog(dialogQueueData);
                        } else {
                            ToastManager.showMessage(redPackageResult.awardDesc);
                        }
                    }
                    break;
                case TYPE_2010:
                    // Weex payload parsing and its errors are handled inside these helpers. A bad
                    // body there is only logged and never reaches the fallback navigation below.
                    handlePushWeexAdv(content.getData());
                    break;
                case TYPE_2007:
                    handleWeexAdv(content.getData());
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback for any failure above: the main screen is opened in a new task.
            WBRouter.navigateSimple(context, URIProtocol.MAIN, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

    }

    /**
     * Copies each known key into the event only when present, so absent keys keep the event's
     * defaults. For example, data {"title":"Hi","showTime":5} yields title "Hi" and showTime 5,
     * with every other field left at its default. optInt and optLong give 0 for values that are
     * not numeric.
     */
    private PushSnackEvent buildPushSnackEvent(PushContent content) {
        PushSnackEvent event = new PushSnackEvent();
        event.type = content.getType();
        if (content.getData() != null) {
            JSONObject json = content.getData();
            if (json != null) {
                if (json.has("button")) {
                    event.button = json.optString("button");
                }
                if (json.has("text")) {
                    event.text = json.optString("text");
                }
                if (json.has("title")) {
                    event.title = json.optString("title");
                }
                if (json.has("roomId")) {
                    event.roomId = json.optString("roomId");
                }
                if (json.has("opt")) {
                    // A non-object "opt" value throws JSONException. It is caught here so the
                    // remaining fields are still copied.
                    try {
                        JSONObject opt = json.getJSONObject("opt");
                        if (opt.has("url")) {
                            event.url = opt.optString("url");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (json.has("titleColor")) {
                    event.titleColor = json.optString("titleColor");
                }
                if (json.has("textColor")) {
                    event.textColor = json.optString("textColor");
                }
                if (json.has("icon")) {
                    event.icon = json.optString("icon");
                }
                if (json.has("needOffline")) {
                    event.needOffline = json.optInt("needOffline");
                }
                if (json.has("gender")) {
                    event.gender = json.optString("gender", "");
                }
                if (json.has("pushId")) {
                    event.pushId = json.optString("pushId");
                }
                if (json.has("showTime")) {
                    event.showTime = json.optInt("showTime");
                }
                if (json.has("sendTime")) {
                    event.sendTime = json.optLong("sendTime");
                }
            }
        }
        return event;
    }

    /**
     * Opens a weex advertisement directly, but only if none is currently flagged as showing. The
     * body must parse to a bean with a non-empty unifyJump and a strategy. Scene 0 always opens.
     * Scene 1 opens only off page type 1 and when the game strategy matches. Scene 2 opens only on
     * page type 1. Other scene values do nothing. Any exception is logged and swallowed.
     */
    private void handleWeexAdv(JSONObject body) {
        if(body == null) {
            WBLogger.e("body is null");
            return;
        }

        if(CurrentActivityInfoMmkvManager.getInstance().isAdvWeexShow()){
            WBLogger.d("AdvWeexIsShow abort");
            return;
        }

        try {
            WeexADVBean bean = gson.fromJson(body.toString(), WeexADVBean.class);
            if(bean == null) {
                WBLogger.e("json to object:null");
                return;
            }

            String unifyJump = bean.getUnifyJump();
            if(TextUtils.isEmpty(unifyJump)){
                WBLogger.e("unifyJump is empty");
                return;
            }

            StrategyBean strategy = bean.getStrategy();
            if(strategy == null) {
                WBLogger.e("strategy is null");
                return;
            }

            // The page type is read once and compared against 1 in the scene checks below.
            int pageType = CurrentActivityInfoMmkvManager.getInstance().getPageType();
            switch (strategy.getScene()){
                case 0:
                    openAdvJump(unifyJump, bean.getId());
                    break;
                case 1:
                    if(pageType != 1 && isGameStrategyMatched(strategy.getGame())){
                        openAdvJump(unifyJump, bean.getId());
                    }
                    break;
                case 2:
                    if(pageType == 1){
                        openAdvJump(unifyJump, bean.getId());
                    }
                    break;
            }

        } catch (Exception e) {
            WBLogger.e(e.toString());
        }
    }

    /**
     * Unlike handleWeexAdv, this path queues a dialog instead of navigating, and it skips the
     * "weex showing" flag. It does not evaluate the game strategy here; the strategy's game is
     * only copied into the dialog bean. Scenes 0, 1 and 3 always queue. Scene 2 queues only when
     * the page type is 1. Other scenes are dropped.
     */
    private void handlePushWeexAdv(JSONObject body) {
        if(body == null) {
            WBLogger.e("body is null");
            return;
        }

        try {
            PushWeexADVBean bean = gson.fromJson(body.toString(), PushWeexADVBean.class);
            if(bean == null) {
                WBLogger.e("json to object:null");
                return;
            }

            String unifyJump = bean.getUnifyJump();
            if(TextUtils.isEmpty(unifyJump)){
                WBLogger.e("unifyJump is empty");
                return;
            }

            StrategyBean strategy = bean.getStrategy();
            if(strategy == null) {
                WBLogger.e("strategy is null");
                return;
            }

            int pageType = CurrentActivityInfoMmkvManager.getInstance().getPageType();
            switch (strategy.getScene()){
                case 0:
                    showWeexAdvDialog(bean , TYPE_2010);
                    break;
                case 1:
                    showWeexAdvDialog(bean , TYPE_2010);
                    break;
                case 2:
                    if(pageType == 1){
                        showWeexAdvDialog(bean , TYPE_2010);
                    }
                    break;
                case 3:
                    showWeexAdvDialog(bean , TYPE_2010);
                    break;
            }

        } catch (Exception e) {
            WBLogger.e(e.toString());
        }

    }

    /**
     * Converts the weex bean into a PushDialogBean with T set to the numeric dialog type (2010
     * from its caller) and the bean's own id, order, popup type and jump. It then asks the manager
     * to show it. Its caller has already rejected a null strategy.
     */
    private void showWeexAdvDialog(PushWeexADVBean bean, String dialogType) {
        if (bean == null) {
            return;
        }
        PushDialogBean pushDialogBean = new PushDialogBean();
        pushDialogBean.setAdvId(bean.getAdvId());
        pushDialogBean.setOrder(bean.getOrder());
        pushDialogBean.setPopupType(bean.getPopupType());

        pushDialogBean.setScene(bean.getStrategy().getScene());
        pushDialogBean.setT(Integer.valueOf(dialogType));
        pushDialogBean.setUnifyJump(bean.getUnifyJump());
        if(bean.getStrategy()!=null){
            pushDialogBean.setGame(bean.getStrategy().getGame());
        }
        PushDialogManager.getInstance().enqueueDialog(pushDialogBean);
        PushDialogManager.getInstance().checkAndShowDialog();
    }

    public static boolean isPageBlocked(String strategy, boolean nativePage, int gameType, int subType){
        return false;
    }


    /**
     * type 1：当前游戏在列表中才匹配；type 2：当前游戏不在列表中才匹配
     */
    private boolean isGameStrategyMatched(GameBean gameStrategy){
        // Type 1 works as an allow list: true only if the current game appears in the list and
        // either ignores sub types or lists the current sub type. Type 2 is the inverse deny list,
        // and any other type gives false. Example: for type 1 with entry {gameType 5,
        // ignoreSubTypes 0, subTypes [2,3]}, game 5 with sub type 3 gives true, and sub type 4
        // gives false.
        if(gameStrategy == null){
            return false;
        }
        int currentGameType = CurrentActivityInfoMmkvManager.getInstance().getGameType();
        int currentSubType = CurrentActivityInfoMmkvManager.getInstance().getGameSubType();

        int type = gameStrategy.getType();
        if(type==1){
            if(gameStrategy.getList()== null || gameStrategy.getList().isEmpty()){
                return false;
            }
            for(ListBean bean : gameStrategy.getList()){
                if(currentGameType ==bean.getGameType()){
                    if(bean.getIgnoreSubTypes() == 1){
                        return true;
                    }
                    // A matching game entry with no sub types ends the search immediately, without
                    // looking at later entries. It returns false under type 1 and true under type
                    // 2.
                    if(bean.getSubTypes()==null || bean.getSubTypes().isEmpty()){
                        return false;
                    }
                    for(Integer id : bean.getSubTypes()){
                        if(currentSubType == id){
                            return true;
                        }
                    }
                }
            }
            return false;
        }else if(type==2){
            // An empty deny list blocks nothing, so every game matches.
            if(gameStrategy.getList()== null || gameStrategy.getList().isEmpty()){
                return true;
            }
            for(ListBean bean : gameStrategy.getList()){
                if(currentGameType ==bean.getGameType()){
                    if(bean.getIgnoreSubTypes() == 1){
                        return false;
                    }
                    if(bean.getSubTypes()==null || bean.getSubTypes().isEmpty()){
                        return true;
                    }
                    for(Integer id : bean.getSubTypes()){
                        if(currentSubType == id){
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 分发推送消息中的跳转动作
     */
    private void dispatchPushAction(PushContent content) throws JSONException {
        // Maps the push environment code to a destination; JSON errors propagate to
        // handleMessage's fallback. Codes 1, 4, 7 and 16 use throwing getters. Codes 5, 6 and 19
        // use opt getters, so a missing key yields "" or 0 in the URI instead of an error. Code 13
        // does nothing.
        int pushEnv = content.getPushEnv();
        WBLogger.d("pe:" + pushEnv);
        switch (pushEnv) {
            case PUSH_ENV_0:
                // Navigates unconditionally, while most other codes go through routeToUri and need
                // the main activity in the stack.
                WBRouter.navigateSimple(context, URIProtocol.MAIN + "?action=com.zalvotec.who.JUMP_FEED&tab_id=game", Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case PUSH_ENV_1:
                routeToUri(URIProtocol.USER_INFO + "?uid=" + content.getData().getString("uid"));
                break;
            case PUSH_ENV_2:
                JSONObject dataAll = content.getData();
                // With no data at all, the user's own home is opened using the stored user id.
                String uid = dataAll == null ? UserInfoSPManager.getInstance().getUserId() : dataAll.optString("uid");
                routeToUri(URIProtocol.USER_HOME + "?uid=" + uid);
                break;
            case PUSH_ENV_3:
                routeToUri(URIProtocol.NOTICE);
                break;
            case PUSH_ENV_4:
                routeToUri(URIProtocol.USER_CARD + "?uid=" + content.getData().getString("uid"));
                break;
            case PUSH_ENV_5:
                routeToUri(URIProtocol.FEED_DETAIL + "?fid=" + content.getData().optString("fid"));
                break;
            case PUSH_ENV_6:
                routeToUri(URIProtocol.TOPIC + "?tid=" + content.getData().optString("tid"));
                break;
            case PUSH_ENV_7:
                // oT equal to 1 opens the URL in the in-app web view. Any other value, including a
                // missing oT read as 0, hands the URL to an external ACTION_VIEW intent.
                if(content.getData().optInt("oT") == 1)
                    routeToUri(URIProtocol.WEB_VIEW + "?url=" + content.getData().getString("url"));
                else
                    startIntentInMain(new Intent(Intent.ACTION_VIEW, Uri.parse(content.getData().getString("url"))));
                break;
            case PUSH_ENV_8:
                routeToUri(URIProtocol.INBOX + "?inboxType=0");
                break;
            case PUSH_ENV_9:
                routeToUri(URIProtocol.FRIENDS);
                break;
            case PUSH_ENV_10:
                routeToUri(URIProtocol.MY_HOME + "?uid=" + UserInfoSPManager.getInstance().getUserId());
                break;
            case PUSH_ENV_11:
                routeToUri(URIProtocol.MAIN + "?action=com.zalvotec.who.JUMP_FEED&tab_id=msg");
                break;
            case PUSH_ENV_12:
                routeToUri(URIProtocol.TASKS);
                break;
            case PUSH_ENV_13:
                break;
            case PUSH_ENV_14:
                // A stored shop URL overrides the default shop route whenever it is non-empty.
                if (!TextUtils.isEmpty(UserInfoSPManager.getInstance().getShopOptUrl())) {
                    routeToUri(UserInfoSPManager.getInstance().getShopOptUrl());
                } else {
                    routeToUri(URIProtocol.SHOP);
                }
                break;
            case PUSH_ENV_15:
                routeToUri(URIProtocol.RECHARGE);
                break;
            case PUSH_ENV_16:
                routeToUri(URIProtocol.MAIN + "?action=com.zalvotec.who.JUMP_FEED&tab_id=feed&select_tab=" + content.getData().getString("type"));
                break;
            case PUSH_ENV_17:
                WBRouter.navigate(context, URIProtocol.ROOMS);
                break;
            case PUSH_ENV_18:
                if (content.getData().has("gameInfo")) {
                    JSONObject gameInfo = content.getData().getJSONObject("gameInfo");
                    if (gameInfo.has("gameType")) {
                        int gameType = gameInfo.getInt("gameType");
                        // If the main activity is alive, the game type is posted on EventBus as a
                        // String. Otherwise the main screen is launched with isPush and the game
                        // type in its query. Without a "gameInfo" object or a "gameType" key,
                        // nothing happens.
                        if (ActivityManager.getInstance().containsActivity("com.zalvotec.who.activity.MainActivity")) {
                            EventBus.getDefault().post(String.valueOf(gameType));
                        } else {
                            WBRouter.navigateSimple(context, URIProtocol.MAIN + "?isPush=true&gameType=" + String.valueOf(gameType), Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                }
                break;
            case PUSH_ENV_19:
                routeToUri(URIProtocol.GAME_CENTER + "?gameCenterType=" + content.getData().optInt("type"));
                break;
            default:
                // Unknown codes are forwarded with their parsed data and the code itself, as an
                // OfficePushActionEvent on RxBus.
                Advertisement.AdParaValue pushValue = gson.fromJson(content.getData().toString(), Advertisement.AdParaValue.class);
                RxBus.get().post(new OfficePushActionEvent(pushValue, content.getPushEnv()));
                break;
        }
    }

    /**
     * The intent is started only while the main activity is in the stack; otherwise it is dropped.
     * setFlags replaces any existing flags with NEW_TASK, which Android requires when starting an
     * activity from a non-activity context.
     */
    private void startIntentInMain(Intent intent) {

        if (ActivityManager.getInstance().containsActivity("com.zalvotec.who.activity.MainActivity")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Silently drops navigation when the main activity is not in the stack. Callers that must
     * always navigate use WBRouter directly.
     */
    private void routeToUri(String uri) {
        if (ActivityManager.getInstance().containsActivity("com.zalvotec.who.activity.MainActivity")) {
            WBRouter.navigateSimple(context, uri, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    /**
     * On Android 6.0 and later without overlay permission, the message shows a toast and goes to
     * the in-app fallback manager. Otherwise, 200 ms later on the main thread, it is sent across
     * the binder to the notification service. If the service is not bound yet, remoteService is
     * null and the NullPointerException is caught, so the message is lost.
     */
    private void showOverlaySnack(final PushContent content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            ToastManager.showToast("无悬浮窗权限，使用备用方案");
            PushInAppManager.getInstance().push(buildPushSnackEvent(content));
        } else {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        remoteService.dispatchSnackEvent(buildPushSnackEvent(content));
                    } catch (RemoteException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    /**
     * Records an "advSend" analytics event with the ad id, then navigates from the current top
     * activity. When no foreground activity exists, only the tracking happens.
     */
    private void openAdvJump(String unifyJump, String advId) {
        if(context!=null){
            HashMap<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("advType", "adv_weex");
            eventProperties.put("adv_id", advId);
            eventProperties.put("result", "pop-up");
            SensorsAnalyticsUitl.track(context, "advSend", eventProperties);
        }
        Activity topActivity = ForegroundActivityManager.getInstance().getTopActivity();
        if(topActivity!=null){
            WBRouter.navigate(topActivity, unifyJump);
        }
    }

}
