/*
 * Base for login platforms that authenticate through UMeng. The constructor obtains the UMShareAPI
 * for the activity, which subclasses use to start OAuth. Empty UMAuthListener callbacks are
 * supplied so each subclass overrides only the ones it needs.
 */
package com.zalvotec.sdk.psm.login;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

abstract class UMLoginPlatform extends AbsPlatform implements UMAuthListener {
    UMShareAPI umShareAPI;

    UMLoginPlatform(Activity mActivity, FragmentManager manager, WBSSOCallback callBack) {
        super(mActivity, manager, callBack);
        umShareAPI = UMShareAPI.get(mActivity);
    }

    protected String dumpShareMedia(SHARE_MEDIA share_media) {
        // Gives a printable form, with the literal text null for a null platform.
        return share_media == null ? "null" : share_media.toString();
    }
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }
}
