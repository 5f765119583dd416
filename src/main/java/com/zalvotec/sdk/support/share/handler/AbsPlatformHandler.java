/*
 * Base for per-platform share handlers: each constructor stores the share model and a weak
 * reference to an Activity or a Fragment, then runs prepareContent and registerCallbacks, so
 * subclasses do their setup during construction. setCallback must be called before share(), whose
 * base version only throws when no listener is set.
 */
package com.zalvotec.sdk.support.share.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.lang.ref.WeakReference;

public abstract class AbsPlatformHandler {

    protected WBShareListener shareListener;
    protected ShareModel shareModel;
    protected WeakReference<Activity> activityRef;
    protected WeakReference<Fragment> fragmentRef;
    /**
     * Only the Activity constructor clears it, so it stays true for Fragment hosts; subclasses use
     * it to pick which weak reference to read.
     */
    protected boolean fragmentMode = true;

    protected static final String TAG = "WBSharePlatformHandler";

    public AbsPlatformHandler(final Activity activity, final ShareModel shareModel) {
        this.shareModel = shareModel;
        activityRef = new WeakReference<>(activity);
        fragmentMode = false;
        initHandler();
    }

    public AbsPlatformHandler(final Fragment fragment, final ShareModel shareModel) {
        this.shareModel = shareModel;
        fragmentRef = new WeakReference<>(fragment);
        initHandler();
    }

    /**
     * Runs inside the base constructor, before subclass field initializers, so a subclass field
     * given an initializer would overwrite what prepareContent stored.
     */
    private void initHandler() {
        prepareContent();
        registerCallbacks();
    }


    protected abstract void prepareContent();

    public void share() {
        if (shareListener == null) {
            throw new RuntimeException("shareListener 不能为空，请通过 setCallback 设置一个WBShareListener！");
        }
    }

    protected abstract void registerCallbacks();

    public abstract ShareModel.Platform getPlatform();

    protected Handler handler;

    protected void postToMainThread(Runnable runnable) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(runnable);
    }

    public AbsPlatformHandler setCallback(WBShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }
}
