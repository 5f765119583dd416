/*
 * Supplies the default launch behaviour shared by the concrete routers. Each navigation method
 * turns the path into an ARouter Postcard through createPostcard, adds intent flags where the
 * method takes them, and calls the matching Postcard.navigation overload. Subclasses override
 * these methods with their own dispatch logic and reach the plain launch here through super.
 */
package com.zalvotec.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.util.GroupConstant;

import java.util.Map;

/**
 * Abstract router which provide some default implementation
 */
public abstract class AbstractRouter implements Router {
    /**
     * Hook with no default work; subclasses may override it.
     */
    public void onInit() {
        //do nothing
    }

    /**
     * Fragment opening has no default behaviour here, so a router that does not override these two
     * methods ignores such calls.
     */
    @Override
    public void openFragment(Context context, String path, String fragment) {
        //do nothing
    }

    @Override
    public void openFragmentInContainer(Context context, String path, String fragment, int holderId) {
        //do nothing
    }

    @Override
    public void openWithFlagsAndCallback(Context context, String path, int flags, NavigationCallback callback) {
        createPostcard(path)
                .withFlags(flags)
                .navigation(context, callback);
    }

    @Override
    public void openActivityForResultWithFlags(Activity activity, String path, int flags, int requestCode) {
        createPostcard(path)
                .withFlags(flags)
                .navigation(activity, requestCode);
    }

    @Override
    public void openActivityWithCallback(Activity activity, String path, int requestCode, NavigationCallback callback) {
        createPostcard(path)
                .navigation(activity, requestCode, callback);
    }

    @Override
    public void openWithCallbackAndFlags(Context context, String path, int flags, int requestCode, NavigationCallback callback) {
        // The context is cast to Activity, so passing a non-Activity context throws
        // ClassCastException.
        createPostcard(path)
                .withFlags(flags)
                .navigation((Activity) context, requestCode, callback);
    }

    @Override
    public void openWithCallback(Context context, String path, NavigationCallback callback) {
        createPostcard(path)
                .navigation(context, callback);
    }

    @Override
    public void openPushUrl(Context context, String path) {
        createPostcard(path)
                .navigation(context);
    }

    @Override
    public void openActivityForResult(Activity activity, String path, int requestCode) {
        createPostcard(path)
                .navigation(activity, requestCode);
    }

    @Override
    public void startActivityWithFlags(Context context, String path, int flags) {
        createPostcard(path)
                .withFlags(flags)
                .navigation(context);
    }

    /**
     * Builds the Postcard from the parsed URI, then replaces the group ARouter inferred with the
     * one GroupConstant.groupMap lists for the postcard's path, if any.
     */
    protected Postcard createPostcard(String path) {
        Postcard postcard = ARouter.getInstance().build(Uri.parse(path));
        try {
            Map<String, String> groups = GroupConstant.groupMap;
            if (groups != null) {
                String group = groups.get(postcard.getPath());
                // A missing or empty entry leaves ARouter's own group in place.
                if (!TextUtils.isEmpty(group)) {
                    postcard.setGroup(group);
                }
            }
        } catch (Exception e) {
            // A failure during the group lookup is only printed, and the postcard is still
            // returned with its original group.
            e.printStackTrace();
        }
        return postcard;
    }
}
