/*
 * Maps the Router interface onto ARouter. Each overload parses the string into a Uri, builds a
 * postcard from it and optionally applies intent flags. It then navigates with the given context
 * or activity, request code and callback. The class is package-private and abstract, so it serves
 * only as the base of the concrete routers. Those subclasses call these methods through super when
 * they need plain ARouter navigation without their own protocol rewriting.
 */
package com.zalvotec.who.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

abstract class AbstractRouter implements Router {
    @Override
    public void router(Context context, String uriStr) {
        ARouter.getInstance().build(Uri.parse(uriStr)).navigation(context);
    }

    @Override
    public void routerWithFlag(Context context, String uriStr, int flag) {
        ARouter.getInstance().build(Uri.parse(uriStr)).withFlags(flag).navigation(context);
    }

    @Override
    public void router(Context context, String uriStr, NavigationCallback callback) {
        ARouter.getInstance().build(Uri.parse(uriStr)).navigation(context, callback);
    }

    @Override
    public void routerWithFlag(Context context, String uriStr, int flag, NavigationCallback callback) {
        ARouter.getInstance().build(Uri.parse(uriStr)).withFlags(flag).navigation(context, callback);
    }

    @Override
    public void router(Activity activity, String uriStr, int requestCode) {
        ARouter.getInstance().build(Uri.parse(uriStr)).navigation(activity, requestCode);
    }

    @Override
    public void router(Activity activity, String uriStr, int flag, int requestCode) {
        ARouter.getInstance().build(Uri.parse(uriStr)).withFlags(flag).navigation(activity, requestCode);
    }

    @Override
    public void router(Activity activity, String uriStr, int requestCode, NavigationCallback callback) {
        ARouter.getInstance().build(Uri.parse(uriStr)).navigation(activity, requestCode, callback);
    }

    @Override
    public void router(Context context, String uriStr, int flag, int requestCode, NavigationCallback callback) {
        // Casts the context to Activity so the request code can be passed on, so callers must
        // supply an Activity here.
        ARouter.getInstance().build(Uri.parse(uriStr)).withFlags(flag).navigation((Activity) context, requestCode, callback);
    }

    /**
     * Both routerFragment overloads do nothing in this base class.
     */
    @Override
    public void routerFragment(Context context, String uriStr, String fragmentName) {

    }

    @Override
    public void routerFragment(Context context, String uriStr, String fragmentName, int containerId) {

    }
}
