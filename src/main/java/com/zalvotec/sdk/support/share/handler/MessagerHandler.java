/*
 * Shares the model's url as link content through the Facebook SDK's MessageDialog. The content is
 * built during construction and no SDK callback is registered. share() therefore reports
 * onShareSuccess right after showing the dialog, before the user acts on it. When the fragment is
 * detached or the activity is finishing, onShareError is sent instead.
 */
package com.zalvotec.sdk.support.share.handler;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.zalvotec.sdk.support.share.bean.ShareModel;

public class MessagerHandler extends AbsPlatformHandler {

    ShareLinkContent shareLinkContent;

    public MessagerHandler(Fragment fragment, ShareModel shareModel) {
        super(fragment, shareModel);
    }

    public MessagerHandler(Activity activity, ShareModel shareModel) {
        super(activity, shareModel);
    }


    private MessageDialog createMessageDialog() {
        if (fragmentMode && fragmentRef.get() != null) {
            return new MessageDialog(fragmentRef.get());
        } else if (!fragmentMode && activityRef.get() != null) {
            return new MessageDialog(activityRef.get());
        } else {
            return null;
        }
    }

    @Override
    protected void prepareContent() {
        shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareModel.getContent().url))
                .build();
    }

    /**
     * Registers nothing; share() reports success directly instead of waiting for a CallbackManager
     * result.
     */
    @Override
    protected void registerCallbacks() {

    }

    @Override
    public void share() {
        super.share();
        // fragmentMode decides which weak reference is read; only the one set by the chosen
        // constructor is non-null.
        if (fragmentMode) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDetached()) {
                MessageDialog.show(fragment, shareLinkContent);
                // Sent as soon as show returns, so a later cancel by the user still counts as
                // success.
                shareListener.onShareSuccess(getPlatform());
            } else {
                shareListener.onShareError(getPlatform(), new Exception("fragment is null or had detached."));
            }
        } else {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                MessageDialog.show(activity, shareLinkContent);
                shareListener.onShareSuccess(getPlatform());
            } else {
                shareListener.onShareError(getPlatform(), new Exception("activity is null or isFishing."));
            }
        }
    }

    @Override
    public ShareModel.Platform getPlatform() {
        return ShareModel.Platform.FACEBOOK_MESSAGER;
    }

}
