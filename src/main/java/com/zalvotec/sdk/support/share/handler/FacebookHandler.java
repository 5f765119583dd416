/*
 * Shares the model's url as Facebook link content through the SDK's ShareDialog, hosted by the
 * Fragment or Activity given at construction. The content is built once during construction.
 * share() checks that the host can still show a dialog, then either shows it or reports an error
 * to the listener. Results come through a callback registered on the manager's shared
 * CallbackManager, so the host must forward activity results to WBShareManager.onActivityResult.
 */
package com.zalvotec.sdk.support.share.handler;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zalvotec.sdk.support.share.bean.ShareModel;

public class FacebookHandler extends AbsPlatformHandler {

    ShareLinkContent shareLinkContent;

    public FacebookHandler(Fragment fragment, final ShareModel shareModel) {
        super(fragment, shareModel);
    }

    public FacebookHandler(Activity activity, ShareModel shareModel) {
        super(activity, shareModel);
    }



    /**
     * Returns null when the weak reference for the current mode has been cleared, so callers must
     * check for it.
     */
    private ShareDialog createShareDialog() {
        if (fragmentMode && fragmentRef.get() != null) {
            return new ShareDialog(fragmentRef.get());
        } else if (!fragmentMode && activityRef.get() != null) {
            return new ShareDialog(activityRef.get());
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

    @Override
    public void share() {
        super.share();
        // A detached fragment or a finishing activity cannot host the dialog, so the listener gets
        // onShareError and no dialog is shown.
        if (fragmentMode) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.isDetached()) {
                ShareDialog.show(fragment, shareLinkContent);
            } else {
                shareListener.onShareError(getPlatform(), new Exception("fragment is null or had detached."));
            }
        } else {
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                ShareDialog.show(activity, shareLinkContent);
            } else {
                shareListener.onShareError(getPlatform(), new Exception("activity is null or isFishing."));
            }
        }
    }

    @Override
    public ShareModel.Platform getPlatform() {
        return ShareModel.Platform.FACEBOOK;
    }

    @Override
    protected void registerCallbacks() {
        // Runs during construction; if the host is already gone, this method registers nothing,
        // and no success, cancel or error from it reaches the listener.
        ShareDialog shareDialog = createShareDialog();
        if (shareDialog != null) {

            shareDialog.registerCallback(WBShareManager.getInstance().getCallbackManager(), new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    shareListener.onShareSuccess(getPlatform());
                }

                @Override
                public void onCancel() {
                    shareListener.onShareCancel(getPlatform());
                }

                @Override
                public void onError(FacebookException e) {
                    shareListener.onShareError(getPlatform(), e);
                }
            });
        }
    }

}
