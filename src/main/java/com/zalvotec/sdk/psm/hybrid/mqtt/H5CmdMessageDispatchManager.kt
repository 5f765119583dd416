/*
 * Forwards incoming message payloads to the bridge web views subscribed to a topic, using a
 * process-wide map from topic to weakly held web views. subscribe appends a weak reference and
 * then prunes collected references across all topics, and unsubscribe removes one matching entry.
 * dispatch wraps the payload in a JSON envelope and invokes the same bridge handler on every web
 * view of that topic that is still alive. findWebView works out which web view belongs to a
 * context, so callers can pick the one to subscribe.
 */
package com.zalvotec.sdk.psm.hybrid.mqtt

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.zalvotec.sdk.log.WBLogger
import com.zalvotec.sdk.psm.hybrid.BaseWebViewActivity
import com.zalvotec.sdk.psm.hybrid.dialog.WebViewFragmentDialog
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 *
 * 订阅/发布机制
 *
 * H5CmdMessageDispatchManager:
 * - 收到 mqtt message 后进行转发，将内容发送到所有订阅该 topic 的 H5
 */
object H5CmdMessageDispatchManager {

    const val LOG_TAG = "H5MessageDispatcher"

    /** topic 对应的 webViews 集合 */
    private val subscribers = mutableMapOf<String, MutableList<WeakReference<BridgeWebView>>>()

    fun dispatch(topic: String?, messageStr: String?) {
        if (topic.isNullOrEmpty() || messageStr == null) {
            return
        }
        if (subscribers[topic].isNullOrEmpty()) {
            return
        }
        // Built at most once per dispatch, when the first live web view is reached. The message
        // goes in as a string value, so a payload {"a":1} arrives as an escaped string under
        // parameter, not as a nested object.
        val httpParams by lazy {
            JSONObject().apply {
                put("identifier", "ReceiveCMDMessage")
                put("parameter", messageStr)
            }
        }
        subscribers[topic]?.forEach {
            // Collected references are skipped here, not removed.
            val webView = it.get() ?: return@forEach
            try {
                webView.callHandler("WebInteractiveWithNative", httpParams.toString(), null)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            WBLogger.Logcat.tag(LOG_TAG).d("dispatch topic [$topic] to webView[${webView.webViewId}]: $httpParams")
        }
    }

    /**
     * 查找 context 中的 webView（BaseWebViewActivity 或其中的 WebViewFragmentDialog）
     */
    fun findWebView(context: Context?, ext: Map<String, String>?): BridgeWebView? {
        if (context !is FragmentActivity) return null
        // 如果是 BaseWebViewActivity 可以直接返回了
        if (context is BaseWebViewActivity) {
            return context.webView
        }
        // 尝试着从 WebViewFragmentDialog 里取
        if (ext.isNullOrEmpty()) return null

        // The dialog is matched by the WebViewId entry of ext, and the first matching dialog
        // fragment wins.
        val webViewId = ext["WebViewId"]
        val fragments = context.supportFragmentManager.fragments
        if (TextUtils.isEmpty(webViewId) || fragments.isEmpty()) {
            return null
        }
        fragments.forEach {
            if (it !is WebViewFragmentDialog) return@forEach
            it.webView?.let { webView ->
                if (TextUtils.equals(webView.webViewId, webViewId)) {
                    return webView
                }
            }
        }
        return null
    }

    fun subscribe(topic: String?, webView: BridgeWebView) {
        if (topic.isNullOrEmpty()) {
            return
        }
        // Subscribing the same web view twice adds two entries, so dispatch delivers to it twice
        // and two unsubscribe calls are needed to remove both.
        subscribers.getOrPut(topic) { mutableListOf() }.add(WeakReference(webView))
        WBLogger.Logcat.tag(LOG_TAG).d("webView[${webView.webViewId}] subscribe topic: $topic")
        removeClearedReferences()
    }

    fun unsubscribe(topic: String?, webView: BridgeWebView) {
        if (topic.isNullOrEmpty()) {
            return
        }
        if (subscribers[topic].isNullOrEmpty()) {
            return
        }
        val iterator = subscribers[topic]?.iterator() ?: return
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.get() == webView) {
                iterator.remove()
                WBLogger.Logcat.tag(LOG_TAG).d("webView[${webView.webViewId}] unSubscribe topic: $topic")
                return
            }
        }
    }

    private fun removeClearedReferences() {
        subscribers.values.forEach {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.get() == null) {
                    iterator.remove()
                }
            }
        }
    }
}
