/*
 * Keeps idle AvatarWebViews in a static stack for reuse, holding at most maxPoolSize, which
 * defaults to 2. getWebView pops the most recently recycled view and points its
 * MutableContextWrapper at the caller's context, or creates a new view when the pool is empty.
 * recycle pushes a view only while there is room, rebasing its wrapper to the application context
 * first. preload waits for the calling thread to go idle, then creates a view and passes it
 * through releaseAndDestroy if the pool is below its limit. The static enabled flag decides
 * whether AvatarManager's views handle touches.
 */
package com.zalvotec.sdk.psm.avatar;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;

import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.offline.WBPackageManager;

import java.util.Stack;

public class WBWebViewPool {
    public static final String TAG = "WBWebViewPool";
    /**
     * 默认申请webView池的大小为2个
     */
    public static final int DEFAULT_POOL_SIZE = 2;

    private int maxPoolSize = DEFAULT_POOL_SIZE;

    /**
     * A LIFO stack, so the last view recycled is the first one handed out.
     */
    private static final Stack<AvatarWebView> pool = new Stack<>();

    public static boolean enabled = false;

    private WBWebViewPool() {
    }

    private static class Holder {
        private final static WBWebViewPool INSTANCE = new WBWebViewPool();
    }

    public static WBWebViewPool getInstance() {
        return Holder.INSTANCE;
    }

    private AvatarWebView createWebView(Context context) {
        // Wrapping the context lets a pooled view later be rebound to a different Activity without
        // being recreated.
        AvatarWebView avatarWebView = new AvatarWebView(new MutableContextWrapper(context));
        avatarWebView.registerBus();
        return avatarWebView;
    }

    public AvatarWebView getWebView(Context context) {
        WBLogger.tag(TAG).d(" getWebView, pool size: %d, context: %s", pool.size(), context.toString());
        if (pool.isEmpty()) {
            WBLogger.tag(TAG).d(" pool is empty, so create new WebView instance");
            return createWebView(context);
        }


        AvatarWebView webView = pool.pop();
        WBLogger.tag(TAG).d(" pool is not empty, pop one webView instance");
        // Every pooled view must have a MutableContextWrapper context, or this cast throws
        // ClassCastException.
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext())
                    .setBaseContext(context);
            webView.registerBus();
            return webView;
        }
        WBLogger.tag(TAG).d(" some how, pop failed, create a new one and return");
        return createWebView(context);

    }

    /**
     * 预加载
     *
     * @param context 启动页面的上下文
     */
    public void preload(Context context) {
        // A non-Application context either throws, when the package config requires an application
        // context, or is swapped for its application context.
        if (!(context instanceof Application)) {
            //context应该使用 applicationContext
            if (WBPackageManager.getInstance().getConfig().isRequireApplicationContext())
                throw new IllegalStateException(" 请使用Application");
            context = context.getApplicationContext();
        }

        WBLogger.tag(TAG).d(" WbWebViewPool preload, current Thread: " + Thread.currentThread());
        Context finalContext = context;
        // The IdleHandler goes on the current thread's queue, so preload must run on a thread that
        // has a Looper.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (pool.size() < maxPoolSize) {
                    AvatarWebView newAvatarWebView = createWebView(finalContext);
                    newAvatarWebView.releaseAndDestroy();
                }
                // Returning false removes the handler after one run, so each preload call creates
                // at most one view.
                return false;
            }
        });
    }

    public void recycle(AvatarWebView avatarWebView) {
        // When the pool is full the view is not pushed, and this method does nothing else with it.
        if (pool.size() < maxPoolSize) {
            if (avatarWebView != null && avatarWebView.getContext() instanceof MutableContextWrapper) {
                MutableContextWrapper wrapper = (MutableContextWrapper) avatarWebView.getContext();
                wrapper.setBaseContext(wrapper.getBaseContext().getApplicationContext());
            }
            pool.push(avatarWebView);
            WBLogger.tag(TAG).d(" reset 入栈：  size: " + pool.size());
        }
    }

    /**
     * Entries already in the pool are not trimmed; the new limit only applies to later recycle and
     * preload checks.
     */
    public void setMaxPoolSize(int maxPoolSize) {
        this.maxPoolSize = maxPoolSize;
    }
}
