/*
 * Bound Android service that shows in-app push banners as overlay windows above whatever activity
 * is open. Clients bind, set the user id and status, register callbacks and send events through
 * the AIDL binder. shouldShowEvent filters each event, and accepted ones go into a bounded deque.
 * A worker thread takes one event at a time, hands it to the handler, which builds and adds the
 * banner, and then waits. Dismissing the banner clears busy and wakes the worker for the next
 * event. Banner clicks are sent back to the first registered client callback.
 */
package com.zalvotec.sdk.support.push.topsnackbar;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.core.base.WBBuildConfig;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.push.IPushAidlInterface;
import com.zalvotec.sdk.support.push.IPushServiceCallBack;
import com.zalvotec.sdk.support.push.model.PushSnackEvent;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.sdk.util.URIProtocol;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {

    private static final String TAG              = "NotificationService";
    public static final  String SNACK_EVENT_KEY  = "snackEvent";
    /**
     * Capacity of eventQueue. dispatchSnackEvent drops the oldest event when the queue is full, so
     * at most 10 events wait.
     */
    private static final int    MAX_QUEUE_SIZE   = 10;

    /**
     * Callbacks registered by clients over the binder. openMainActivity and notifyClientAction
     * only call the item at index 0 of each broadcast.
     */
    private final RemoteCallbackList<IPushServiceCallBack> callbacks      = new RemoteCallbackList<>();
    /**
     * Binder calls add events here and the worker thread removes them, oldest first.
     */
    private final LinkedBlockingDeque<PushSnackEvent>      eventQueue     = new LinkedBlockingDeque<>(MAX_QUEUE_SIZE);
    /**
     * Guards busy, so the worker's take-and-mark step and the dismiss callback's clear step do not
     * interleave.
     */
    private final Lock                                     queueLock      = new ReentrantLock();
    /**
     * Receives the event from the worker under bundle key "snackbar", the same key the worker
     * writes. It stores the event in snackEvent and then builds the banner.
     */
    private final Handler                                  handler        = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            if (b != null) {
                snackEvent = (PushSnackEvent) b.getSerializable("snackbar");
                showSnack();
            }
        }
    };

    /**
     * Set by setUserId. shouldShowEvent compares it with the uid decoded from a chat link.
     */
    private String       userId;
    /**
     * Set by setStatus. Values 1 and 2 change filtering in shouldShowEvent, and 2 also clears the
     * queue.
     */
    private int          businessStatus;
    /**
     * Event behind the current banner. The click listener and openMainActivity read this field
     * when they run, not when the banner was built.
     */
    private PushSnackEvent snackEvent;
    private TSnackbar      snackbar;
    // Window管理器
    private WindowManager                windowManager;
    // 自定义的布局参数
    private WindowManager.LayoutParams   layoutParams;
    // 自定义的布局
    private View                          snackView;

    private Thread  worker;
    /**
     * True from the moment the worker hands an event to the handler until that banner is
     * dismissed. While it is true, wakeWorker does not notify.
     */
    private boolean busy;
    // application层的View
    private View    overlayView;

    /**
     * Builds a TSnackbar from snackEvent, anchored on snackView, and adds its view as an overlay
     * window. It also attaches a click action and a dismiss callback that frees the worker.
     */
    private void showSnack() {

        snackbar = TSnackbar.make(snackView, snackEvent.text, 0)
            .setTitle(snackEvent.title)
            .setAction(snackEvent.button, v -> {
                // The click is tracked first, then routed by type. Type 1008 marks "1006" content
                // unread and notifies without data. Types 2012 and 1014 pass the url. Type 1012
                // opens the main activity. Type 1009 notifies without data. Any other type is only
                // tracked.
                trackClick(snackEvent);
                switch (snackEvent.type) {
                    case "1008": {
                        UserInfoSPManager.getInstance().markPushContentUnread("1006");
                        notifyClientAction(null);
                        break;
                    }
                    case "2012": {
                        notifyClientAction(snackEvent.url);
                        break;
                    }
                    case "1014": {
                        notifyClientAction(snackEvent.url);
                        break;
                    }
                    case "1012": {
                        openMainActivity();
                        break;
                    }
                    case "1009": {
                        notifyClientAction(null);
                        break;
                    }
                }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        snackbar.setGender(snackEvent.gender);
        // Colours are stored without '#' and prefixed here, so "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException on a value it cannot parse.
        if (!TextUtils.isEmpty(snackEvent.getTitleColor())) {
            snackbar.setTitleTextColor(Color.parseColor("#" + snackEvent.getTitleColor()));
        }
        if (!TextUtils.isEmpty(snackEvent.getTextColor())) {
            snackbar.setMessageTextColor(Color.parseColor("#" + snackEvent.getTextColor()));
        }

        // Only events without a url reach hideAction(). Types 1008, 1009 and 1012 are excluded because
        // their click actions do not use the url.
        if (TextUtils.isEmpty(snackEvent.getUrl()) && !TextUtils.equals(snackEvent.type, "1008") && !TextUtils.equals(snackEvent.type, "1009") && !TextUtils.equals(snackEvent.type, "1012")) {
            snackbar.hideAction();
        }

        if (!TextUtils.isEmpty(snackEvent.getIcon())) {
            // For type 2012 the icon is loaded as a circle into the view from getBigIcon(). For other
            // types a bitmap is loaded and passed to setIcon() once it is ready.
            if (TextUtils.equals(snackEvent.type, "2012")) {
                snackbar.setBigIconVisibility(View.VISIBLE);
                ImageLoaderUtils.loadCircleWithDiskCacheDefault(this, snackEvent.getIcon(), snackbar.getBigIcon());
            } else {
                snackbar.setBigIconVisibility(View.GONE);
                ImageLoaderUtils.loadBitmapIntoCustomTarget(this, snackEvent.getIcon(), new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        BitmapDrawable bd = new BitmapDrawable(getResources(), resource);
                        snackbar.setIcon(bd);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        }

        // On API 23 and later the banner view is added only when overlay permission is granted.
        // Below API 23 it is always added.
        overlayView = snackbar.getView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0 以上
            if (Settings.canDrawOverlays(getBaseContext())) {
                //有悬浮窗弹窗权限
                windowManager.addView(overlayView, layoutParams);
            }
        } else {
            //6.0 一下
            windowManager.addView(overlayView, layoutParams);
        }

        // On dismiss, removes the overlay and sets overlayView to null, so a second dismiss does
        // nothing. It then clears busy under queueLock and wakes the worker for the next queued
        // event.
        snackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar transientBottomBar, int event) {
                super.onDismissed(transientBottomBar, event);
                if (overlayView != null) {
                    windowManager.removeView(overlayView);
                    overlayView = null;

                    queueLock.lock();
                    busy = false;
                    queueLock.unlock();
                    wakeWorker();
                }
            }
        });
        snackbar.show();
        // Only type 2012 records a popup-open event.
        trackPopupOpen(snackEvent.type);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again.
        return true;
    }

    // 为 Activity 提供的接口
    IPushAidlInterface.Stub binder = new IPushAidlInterface.Stub() {
        // Runs on a binder thread. Events that fail the filter are logged and dropped. When the
        // queue holds 10 events, the oldest is removed first, leaving 9, and put brings it back to
        // 10. On API 23 and later, the event is queued only with overlay permission and is
        // otherwise logged and dropped. The oldest event has already been removed by then either
        // way.
        @Override
        public void dispatchSnackEvent(PushSnackEvent snackEvent) throws RemoteException {
            if (shouldShowEvent(snackEvent, getApplicationContext(), userId, businessStatus)) {
                try {
                    if (eventQueue.size() == MAX_QUEUE_SIZE) {
                        eventQueue.removeFirst();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //6.0 以上
                        if (Settings.canDrawOverlays(getBaseContext())) {
                            eventQueue.put(snackEvent);
                        } else {
                            if (WBBuildConfig.isDebug) {
                                ToastManager.show("[Debug包特有提示]没有悬浮窗权限，内部Push无法展示");
                            }
                            WBLogger.e("没有悬浮窗权限，内部Push无法展示，丢弃");
                        }
                    } else {
                        //6.0 一下
                        eventQueue.put(snackEvent);
                    }
                    // Called whether or not the event was queued. It only notifies when no banner
                    // is showing.
                    wakeWorker();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                WBLogger.w("msgFilter:false > " + snackEvent);
            }

            WBLogger.tag(TAG).d("msg size:" + eventQueue.size());
        }

        @Override
        public void setUserId(String uid) throws RemoteException {
            userId = uid;
        }

        // Stores the status first, so handleStatusChange sees the new value. Status 2 empties the
        // queue and dismisses a shown banner.
        @Override
        public void setStatus(int status) throws RemoteException {
            businessStatus = status;
            handleStatusChange();
        }

        // Null callbacks are ignored. RemoteCallbackList removes a callback on its own when the
        // client's process dies.
        @Override
        public void registerCallback(IPushServiceCallBack cb) throws RemoteException {
            if (cb != null) {
                callbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(IPushServiceCallBack cb) throws RemoteException {
            if (cb != null) {
                callbacks.unregister(cb);
            }
        }

        // A RemoteException from the first dispatch is logged, and the transaction is then
        // dispatched again through super. An exception from that second call propagates to the
        // caller.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            try {
                return super.onTransact(code, data, reply, flags);
            } catch (RemoteException e) { //捕捉抛出的异常
                WBLogger.tag("MyClass--->").e("Unexpected remote exception", e);
                e.printStackTrace();
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    /**
     * Acts only while the app process runs. If MainActivity is not running, it routes to the main
     * page with FLAG_ACTIVITY_NEW_TASK, which a service context needs to start an activity. It
     * then sends the event's roomId to the first callback. finishBroadcast sits in finally because
     * every beginBroadcast must be paired with it.
     */
    private synchronized void openMainActivity() {
        SystemUtils.isActivityRunning(getApplicationContext(), "com.zalvotec.who.activity.MainActivity");
        if (SystemUtils.isAppRunning(getApplicationContext(), getPackageName())) {
            if (!SystemUtils.isActivityRunning(getApplicationContext(), "com.zalvotec.who.activity.MainActivity")) {
                WBRouter.navigateSimple(getApplicationContext(), URIProtocol.MAIN, Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            int i = callbacks.beginBroadcast();
            try {
                if (i > 0) {
                    callbacks.getBroadcastItem(0).onRoomUpdate(snackEvent.roomId);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Sends the current event type and data to the first registered callback, and only while the
     * app process runs. With no callbacks, i is 0 and nothing is sent.
     */
    private synchronized void notifyClientAction(String data) {
        if (SystemUtils.isAppRunning(getApplicationContext(), getPackageName())) {
            int i = callbacks.beginBroadcast();
            try {
                if (i != 0) {
                    callbacks.getBroadcastItem(0).onEvent(snackEvent.type, data);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                callbacks.finishBroadcast();
            }
        }
    }

    /**
     * Synchronizes on the worker Thread object because wait and notify need its monitor. worker is
     * created in onCreate, so this must not run before onCreate.
     */
    private void wakeWorker() {
        synchronized (worker) {
            if (!busy) {
                worker.notify();
            }
        }
    }

    /**
     * Blocks the worker until wakeWorker notifies it. An interrupt stays set, so the loop ends.
     */
    private void waitWorker() {
        synchronized (worker) {
            try {
                worker.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static boolean shouldShowEvent(PushSnackEvent event, Context appContext, String userId, int businessStatus) {

        if (event == null) {
            return false;
        }
        boolean isGameType = ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.CocosGameActivity") ||
            ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.NativeGameActivity");
        boolean haveLink = !TextUtils.isEmpty(event.getUrl());
        boolean ifFilter = isGameType && haveLink;
        if (ifFilter) {
            return false;
        }
        if (TextUtils.equals(event.type, "1014")) {

            if (!TextUtils.isEmpty(event.getUrl())) {
                Uri uri = Uri.parse(event.getUrl());
                String scheme = uri.getScheme();
                if ("wanba".equals(scheme)) {
                    String authority = uri.getAuthority();
                    switch (authority) {
                        case "chat": {
                            if (ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.CocosGameActivity") ||
                                ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.friend.activity.TempGroupChatActivity") ||
                                ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.NativeGameActivity") ||
                                ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.voiceroom.activity.AudioRoomActivity") ||
                                ActivityUtils.isTopActivity(appContext, "com.drarilor.PhoneActivity")) {
                                return false;
                            } else if (ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.friend.activity.ChatActivity")) {
                                String uid = parseUid(decodeInfo(uri));
                                if (TextUtils.isEmpty(userId)) {
                                    return true;
                                } else if (TextUtils.equals(uid, userId)) {
                                    return false;
                                } else {
                                    return businessStatus != 1;
                                }
                            } else if (ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.BattleMatchActivity")) {
                                return businessStatus != 2;
                            } else {
                                return true;
                            }
                        }
                        default:
                            return true;
                    }
                }
                // links with any other scheme are not shown
                return false;
            } else {
                return true;
            }


        } else if (TextUtils.equals(event.type, "1012") || TextUtils.equals(event.type, "1008") || TextUtils.equals(event.type, "1009")) {
            if (businessStatus == 2)
                return false;
            if (ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.CocosGameActivity") ||
                ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.NativeGameActivity") ||
                ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.voiceroom.activity.AudioRoomActivity") ||
                ActivityUtils.isTopActivity(appContext, "com.drarilor.PhoneActivity") ||
                ActivityUtils.isTopActivity(appContext, "com.zalvotec.who.activity.WelfareServiceActivity")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns "" when info is empty, is not valid JSON, or has no "uid" key, because getString
     * throws JSONException on a missing key. With a non-empty userId, "" never matches, so the
     * status rule decides.
     */
    private static String parseUid(String info) {
        String uid = "";
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                uid = jsonObject.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return uid;
    }

    /**
     * Drops all pending events. The current banner is dismissed only while it is shown.
     */
    private void clearQueue() {
        eventQueue.clear();
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    /**
     * Only status 2 triggers clearing. Other values just change later filtering.
     */
    private void handleStatusChange() {
        if (businessStatus == 2) {
            clearQueue();
        }
    }

    /**
     * Every click records a "pushStat" click event with push id and send time. Type 2012 also
     * records a popup-click event.
     */
    private void trackClick(PushSnackEvent snackEvent) {
        if (snackEvent == null) {
            return;
        }
        new SensorsAnalyticsUitl.Helper()
            .setEventName("pushStat")
            .put("push_id", snackEvent.pushId)
            .put("type", "inner_push")
            .put("send_time", snackEvent.sendTime)
            .put("status", "click")
            .track(getApplicationContext());
        if (TextUtils.equals(snackEvent.type, "2012")) {
            new SensorsAnalyticsUitl.Helper()
                .setEventName("onPopupClick")
                .pageName("home")
                .put(SensorsAnalyticsUitl.POP_TYPE, "new_user_guide")
                .track(getApplicationContext());
        }
    }

    private void trackPopupOpen(String type) {
        if (TextUtils.equals(type, "2012")) {
            new SensorsAnalyticsUitl.Helper().setEventName(SensorsAnalyticsUitl.ON_POPUP_OPEN)
                .pageName("home")
                .put(SensorsAnalyticsUitl.POP_TYPE, "new_user_guide")
                .track(getApplicationContext());
        }
    }

    /**
     * Reads the "_info" query parameter and Base64-decodes it into a String with the platform
     * default charset. It returns "" when the parameter is absent or empty. Base64.decode throws
     * IllegalArgumentException on malformed input.
     */
    private static String decodeInfo(Uri uri) {
        String _info = uri.getQueryParameter("_info");
        if (!TextUtils.isEmpty(_info)) {
            return new String(Base64.decode(_info, android.util.Base64.DEFAULT));
        }
        return "";

    }

    /**
     * On API 26 and later the overlay uses TYPE_APPLICATION_OVERLAY and is offset below the status
     * bar. Older versions use TYPE_SYSTEM_ERROR at y 0. FLAG_NOT_FOCUSABLE leaves input focus with
     * the activity underneath. The window spans the full width and wraps its height at the top.
     * This method also inflates snackView and starts the worker.
     */
    private void setupWindow() {

        layoutParams = new WindowManager.LayoutParams();

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams.y = ThemeUtil.getStatusBarHeight();
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            layoutParams.y = 0;
        }
        // 背景透明 设置为PixelFormat.RGBA_8888 否则背景会是黑色
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Applies the locale before inflating, so the inflated view uses it.
        LangUtils.applyLocaleIfNeeded(getApplicationContext());
        // Inflated once with no parent and reused as the anchor that TSnackbar.make receives for
        // every banner.
        snackView = LayoutInflater.from(getApplicationContext()).inflate(com.zalvotec.business.base.R.layout.auto_complete_list, null);

        // Worker loop. It holds queueLock while taking an event and setting busy, so the dismiss
        // callback cannot clear busy in between, then waits. When the queue is empty it waits
        // until dispatch wakes it. onDestroy interrupts it, which ends the loop.
        worker = new Thread() {
            @Override
            public void run() {
                while (!isInterrupted()) {
                    if (!eventQueue.isEmpty()) {
                        try {
                            queueLock.lock();
                            PushSnackEvent snackEvent = eventQueue.takeFirst();
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            // The event crosses to the handler as a Serializable under "snackbar",
                            // the key the handler reads.
                            bundle.putSerializable("snackbar", snackEvent);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            busy = true;
                            queueLock.unlock();

                            // Parks after each hand-off. The dismiss callback clears busy and
                            // wakes it, and only then is the next event taken.
                            waitWorker();
                        } catch (InterruptedException e) {
                            interrupt();
                        }
                    } else {
                        // Empty queue: waits until dispatchSnackEvent calls wakeWorker.
                        waitWorker();
                    }

                }

            }
        };
        worker.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupWindow();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters every client callback, so no later broadcast reaches them, and ends the
        // worker.
        callbacks.kill();
        worker.interrupt();
    }
}
