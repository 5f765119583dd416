/*
 * A JSBridge web view with a transparent background that shows the avatar page, tracks its load
 * state through its own WebViewClient, and sends commands to the page through the
 * "WebInteractiveWithNative" bridge handler. registerBus and recycleOrDestroy pair RxBus
 * registration and unregistration, guarded by a flag. Touches are consumed only while
 * canHandleMotionEvent is set. recycleOrDestroy tears down bridge state and parent links and then
 * either hands the view to WBWebViewPool or destroys it.
 */
package com.zalvotec.sdk.psm.avatar;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.hwangjr.rxbus.RxBus;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.config.CookieConstant;
import com.zalvotec.sdk.psm.hybrid.widget.JSBridgeWebView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示座驾的WebView，支持复用
 */
public class AvatarWebView extends JSBridgeWebView {

    /**
     * True only when the most recent page finish followed no error; for example, error then finish
     * leaves it false with loadFailed reset to false.
     */
    private boolean pageLoaded = false;
    private boolean loadFailed = false;
    private boolean pageFinished = false;
    /**
     * Starts false, so a new view ignores touches until setCanHandleMotionEvent(true) is called.
     */
    private boolean canHandleMotionEvent = false;//是否能处理事件

    public AvatarWebView(Context context) {
        super(context);
        this.initView(context);
    }

    public AvatarWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public AvatarWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    /**
     * Keeps RxBus registration one-to-one, so repeated registerBus calls or a second teardown
     * neither double-register nor unregister twice.
     */
    private boolean registered = false;

    private String originUrl;//加载过的原始url
    /**
     * For views created by the pool this is a MutableContextWrapper, otherwise whatever context
     * the caller passed.
     */
    private Context hostContext;//Activity or MutableContextWrapper

    private void initView(Context context) {
        this.hostContext = context;
        WBLogger.tag(WBWebViewPool.TAG).d(" new avatarWebView instance %s, context is %s", this, context.toString());
        // 设置背景色为透明
        this.setBackgroundColor(0);
        CookieConstant.configureWebSettings(this.getSettings());

        this.setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An error earlier in this load blocks marking it loaded; loadFailed is then
                // cleared so the next load starts fresh.
                if (!loadFailed) pageLoaded = true;
                loadFailed = false;
                pageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The view is hidden on any load error, and nothing here makes it VISIBLE again.
                AvatarWebView.this.setVisibility(GONE);
                loadFailed = true;
                pageLoaded = false;
            }
        });
        this.setDefaultHandler(new DefaultHandler());
    }

    @Override
    public void initOpenPlatform(FragmentActivity activity, String url) {
        super.initOpenPlatform(activity, url);
    }

    @Override
    public void loadPageWithLogin(String urlOrigin) {
        // Records the URL as originUrl before delegating the login-aware load.
        super.loadPageWithLogin(this.originUrl = urlOrigin);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (this.canHandleMotionEvent) {
            return super.dispatchTouchEvent(ev);
        }
        // Returning false leaves the event unconsumed, so it goes to the views behind this one.
        return false;
    }

    public boolean isCanHandleMotionEvent() {
        return canHandleMotionEvent;
    }

    public void registerBus() {
        if (!registered) {
            RxBus.get().register(this);
            registered = true;
        }
    }

    public void releaseAndDestroy() {
        recycleOrDestroy(false);
    }

    public void recycleOrDestroy(boolean able2Recycle) {
        // Teardown order: clear pending startup messages, unregister from RxBus, release bridge
        // state, drop children, detach from the parent, clear tag and history, then pool or
        // destroy; a pooled view must have no parent so it can be added to a new layout later.
        setStartupMessage(new ArrayList<>());

        if (registered) {
            RxBus.get().unregister(this);
            registered = false;
        }

        release();

        this.removeAllViews();

        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        this.setTag(null);
        this.clearHistory();

        if (able2Recycle) {
            Context context = this.getContext();
            //context can be an Activity or MutableContextWrapper
            if (context instanceof MutableContextWrapper)
                ((MutableContextWrapper) context).setBaseContext(WBContext.getAppContext());
            WBWebViewPool.getInstance().recycle(this);
        } else {
            destroy();
            WBLogger.tag(WBWebViewPool.TAG).d(" %s has release.", this);
        }
    }

    public void sendMessage(WBMessage wbMessage) {
        // currentThreadTimeMillis is the thread's CPU time, not wall-clock time.
        WBLogger.d("收到展示座驾消息  " + SystemClock.currentThreadTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            // The page receives {"identifier":"SendAvatarMessage","parameter":<message body>}; the
            // reply callback is ignored.
            jsonObject.put("identifier", "SendAvatarMessage");
            jsonObject.put("parameter", wbMessage.getBody());
            this.callHandler("WebInteractiveWithNative", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void stopAnimation(String roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier", "StopAvatarAnimation");
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("toRoomId", roomId);
            // parameter is a JSON string, not an object; roomId "123" gives
            // {"identifier":"StopAvatarAnimation","parameter":"{\"toRoomId\":\"123\"}"}, and a
            // null roomId drops the key, giving "{}".
            jsonObject.put("parameter", paramsJson.toString());
            this.callHandler("WebInteractiveWithNative", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCanHandleMotionEvent(boolean canHandleMotionEvent) {
        this.canHandleMotionEvent = canHandleMotionEvent;
    }

    @NotNull
    @Override
    public String toString() {
        // The identity hash in hex, e.g. AvatarWebView(1b6d3586), lets pool log lines tell
        // instances apart.
        return "AvatarWebView(" + Integer.toHexString(System.identityHashCode(this)) + ")";
    }
}
