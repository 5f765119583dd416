// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): a native component of a page, owning a host view made by
// initComponentHostView on first use.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private T mHost;
    private boolean mDestroyed;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.mParent = parent;
        this.mBasicComponentData = basicComponentData;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.mRef;
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public T getHostView() {
        if (mHost == null && !mDestroyed && getContext() != null) {
            mHost = initComponentHostView(getContext());
        }
        return mHost;
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public void bindData(WXComponent component) {
    }

    /**
     * This stub always returns false, so no key counts as handled, while Weex's own setProperty
     * applies common keys such as the background color and returns true for them.
     */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    public boolean isDestoryed() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        mHost = null;
    }
}
