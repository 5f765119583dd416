/*
 * Fallback handler for any platform the factory does not map: it prepares and registers nothing,
 * and share() always answers with onShareError and a message naming the model's platform.
 */
package com.zalvotec.sdk.support.share.handler;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.support.share.bean.ShareModel;

public class UnKnowPlatformHandler extends AbsPlatformHandler {

    public UnKnowPlatformHandler(Fragment fragment, ShareModel shareModel) {
        super(fragment, shareModel);
    }


    public UnKnowPlatformHandler(Activity activity, ShareModel shareModel) {
        super(activity, shareModel);
    }

    @Override
    protected void prepareContent() {

    }

    @Override
    protected void registerCallbacks() {

    }

    @Override
    public void share() {
        super.share();
        // The message names shareModel.getPlatform(), the requested platform, while the callback
        // reports UNKNOW as the channel.
        shareListener.onShareError(getPlatform(), new Exception(String.format("暂时不支持分享到%s平台", shareModel.getPlatform().name())));
    }

    @Override
    public ShareModel.Platform getPlatform() {
        return ShareModel.Platform.UNKNOW;
    }
}
