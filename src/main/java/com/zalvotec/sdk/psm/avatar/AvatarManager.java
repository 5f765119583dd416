/*
 * Builds an AvatarWebView, adds it full-size into an avatar layout in the host Activity, and loads
 * the avatar page whose URL is stored in AppInfoSPManager. The three-argument constructor with a
 * boolean chooses between wrapping the page content in a new avatar layout and reusing the
 * existing avatar_root_view. The container constructor instead adds the avatar layout into the
 * given ViewGroup and tells the page the room before loading. After construction, sendMessage and
 * stopAnimation forward to the web view until release detaches and destroys it, after which both
 * become no-ops.
 */
package com.zalvotec.sdk.psm.avatar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.message.WBMessage;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.gift.util.UIUtils;

public class AvatarManager {
    private Context context;
    private String roomId;
    private AvatarWebView webView;

    public AvatarManager(Context context, String roomId) {
        // Defaults to wrapping the page content in a new avatar layout.
        this(context, roomId, true);
    }

    /**
     * @param injectAvatar 是否把页面内容包进新建的座驾布局，否则使用已有的 avatar_root_view
     */
    public AvatarManager(Context context, String roomId, boolean injectAvatar) {
        this.context = context;
        this.roomId = roomId;
        attachWebView(injectAvatar);
    }

    public AvatarManager(Context context, ViewGroup container, String roomId) {
        this.context = context;
        this.roomId = roomId;
        attachToGroup(container);
    }

    private void attachToGroup(ViewGroup container) {
        // The context is cast to Activity here, so it must be an Activity or this throws
        // ClassCastException.
        ViewGroup layout = UIUtils.addAvatarLayout((Activity) context, container);
        webView = new AvatarWebView(context);
        webView.registerBus();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (webView.getParent() != null) {
            ((ViewGroup) (webView.getParent())).removeView(webView);//把webView从其父组件里移除掉
        }
        if (StringUtil.isNotEmpty(roomId)) {
            webView.stopAnimation(roomId);//在页面加载之前就告诉h5当前房间
        }

        layout.addView(webView, params);
        // Touch handling follows the pool's static enabled flag; while it is false the view
        // consumes no touches, so they reach the views beneath it.
        webView.setCanHandleMotionEvent(WBWebViewPool.enabled);
        loadAvatarUrl();
    }

    private void attachWebView(boolean addAvatar) {
        // With addAvatar false the Activity's layout must already contain avatar_root_view,
        // otherwise layout is null and addView below throws.
        ViewGroup layout = addAvatar ? UIUtils.wrapContentInAvatarLayout((Activity) context)
                : (ViewGroup) ((Activity) this.context).findViewById(R.id.avatar_root_view);

        Context finalContext = this.context;
        // Only on API 21 exactly is the view built with the application context instead of the
        // Activity.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
            finalContext = this.context.getApplicationContext();
        webView = new AvatarWebView(finalContext);
        webView.registerBus();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (webView.getParent() != null) {
            ((ViewGroup) (webView.getParent())).removeView(webView);//把webView从其父组件里移除掉
        }

        layout.addView(webView, params);
        webView.setCanHandleMotionEvent(WBWebViewPool.enabled);
        loadAvatarUrl();
    }

    private void loadAvatarUrl() {
        if (webView == null) return;
        String url = AppInfoSPManager.getInstance().getAvatarUrl();
        // With no stored URL nothing is loaded and the view stays blank.
        if (StringUtil.isNotEmpty(url)) {
            // The open-platform setup needs a FragmentActivity, so it only runs for one, and
            // always before the page load starts.
            if (context instanceof FragmentActivity)
                webView.initOpenPlatform((FragmentActivity) context, url);
            webView.loadPageWithLogin(url);
        }
    }


    /**
     * Safe to call twice because webView is nulled; releaseAndDestroy destroys the view rather
     * than returning it to the pool.
     */
    public void release() {
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.releaseAndDestroy();
            webView = null;
        }
    }

    public void sendMessage(WBMessage message) {
        // Logs before the null check, so messages sent after release are still logged but dropped.
        WBLogger.d("AvatarManager:  " + message);
        if (this.webView != null) {
            webView.sendMessage(message);
        }
    }


    /**
     * 通知h5停止座驾动画
     */
    public void stopAnimation(String roomId) {
        if (this.webView != null) {
            webView.stopAnimation(roomId);
        }
    }


}
