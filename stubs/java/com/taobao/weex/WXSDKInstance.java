// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): one page instance. render() takes the bundle text; with no
// engine to run it, a non-empty bundle yields an empty container view (onViewCreated, then onRenderSuccess
// with the container's size) and an empty one yields onException. Global events have no page to reach.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger IDS = new AtomicInteger();

    private Context mContext;
    private final String mInstanceId;
    private final WXPerformance mWXPerformance = new WXPerformance();
    private IWXRenderListener mRenderListener;
    private FrameLayout mRootView;
    private volatile boolean mDestroyed;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(IDS.incrementAndGet());
        if (context != null && WXEnvironment.sApplication == null) {
            WXEnvironment.sApplication = context.getApplicationContext();
        }
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public WXPerformance getWXPerformance() {
        return mWXPerformance;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mUiHandler.post(action);
        }
    }

    public void render(final String pageName, final String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        mWXPerformance.pageName = TextUtils.isEmpty(pageName) ? "defaultBundleUrl" : pageName;
        if (mDestroyed) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(template)) {
                    mRenderListener.onException(WXSDKInstance.this, "-2001", "template is empty");
                    return;
                }
                if (mRootView == null) {
                    mRootView = new FrameLayout(mContext);
                }
                mRenderListener.onViewCreated(WXSDKInstance.this, mRootView);
                mRenderListener.onRenderSuccess(WXSDKInstance.this, mRootView.getWidth(), mRootView.getHeight());
            }
        });
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public boolean checkModuleEventRegistered(String eventType, WXModule module) {
        if (module == null) {
            return false;
        }
        List<String> callbacks = module.getEventCallbacks(eventType);
        return callbacks != null && !callbacks.isEmpty();
    }

    /**
     * Unlike Weex, whose instance passes each activity result on to the page's modules and
     * components, this stub does nothing here, so no module's onActivityResult is ever called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public synchronized void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mRootView = null;
        mContext = null;
    }
}
