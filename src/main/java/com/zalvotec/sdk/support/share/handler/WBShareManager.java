/*
 * Holds a lazily created singleton that owns the Facebook CallbackManager shared with
 * FacebookHandler. It also has a factory that builds the handler matching a ShareModel's platform
 * for an Activity or a Fragment host. Handlers register their Facebook callbacks while being
 * constructed, so the host must forward onActivityResult here for those callbacks to fire.
 */
package com.zalvotec.sdk.support.share.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.zalvotec.sdk.support.share.bean.ShareModel;

public class WBShareManager {

    private CallbackManager callbackManager;

    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance
     * from any thread.
     */
    private static volatile WBShareManager instance;

    private WBShareManager() {

    }

    public static WBShareManager getInstance() {
        if (instance == null) {
            synchronized (WBShareManager.class) {
                if (instance == null) {
                    instance = new WBShareManager();
                }
            }
        }
        return instance;
    }

    public static final class Factory {

        /**
         * 根据不同的平台创建对应的分享处理器
         */
        public static <T extends AbsPlatformHandler> T createHandler(final Activity activity, ShareModel shareModel) {
            // FACEBOOK, LINE and FACEBOOK_MESSAGER get their own handlers; any other value, UNKNOW
            // included, gets UnKnowPlatformHandler. The cast is unchecked, so assigning the result
            // to a different handler type fails with ClassCastException at the caller.
            switch (shareModel.getPlatform()) {
                case FACEBOOK:
                    return (T) new FacebookHandler(activity, shareModel);
                case LINE:
                    return (T) new LineHandler(activity, shareModel);
                case FACEBOOK_MESSAGER:
                    return (T) new MessagerHandler(activity,shareModel);
                default:
                    return (T) new UnKnowPlatformHandler(activity, shareModel);
            }
        }

        public static <T extends AbsPlatformHandler> T createFragmentHandler(Fragment fragment, ShareModel shareModel) {
            switch (shareModel.getPlatform()) {
                case FACEBOOK:
                    return (T) new FacebookHandler(fragment, shareModel);
                case LINE:
                    return (T) new LineHandler(fragment, shareModel);
                case FACEBOOK_MESSAGER:
                    return (T) new MessagerHandler(fragment,shareModel);
                default:
                    return (T) new UnKnowPlatformHandler(fragment, shareModel);
            }
        }

    }


    @NonNull
    public CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * 将 onActivityResult 的结果转交给 CallbackManager，转交后释放它
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After forwarding, the manager is dropped, so the next getCallbackManager call creates a
        // new one; handlers registered on the old manager receive no later results.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            callbackManager = null;
        }
    }
}
