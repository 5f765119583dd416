package com.zalvotec.who.router;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.zalvotec.who.router.util.URIProtocol;

/**
 * 跳转接口
 */
public interface Router extends URIProtocol {

    /**
     * 不用指定请求码,直接路由.
     *
     * @param uri
     */
    void router(Context context, String uri);

    /**
     * 带回调的路由
     *
     * @param context
     * @param uri
     */
    void router(Context context, String uri, NavigationCallback callback);

    /**
     * 通过startActivity的方式,根据跳转的uri加上指定的flag
     *
     * @param context
     * @param uri
     * @param flag
     */
    void routerWithFlag(Context context, String uri, int flag);

    /**
     * 通过startActivity的方式,根据跳转的uri加上指定的flag
     *
     * @param context
     * @param uri
     * @param flag
     * @param callback
     */
    void routerWithFlag(Context context, String uri, int flag, NavigationCallback callback);

    /**
     * 带请求码的路由.
     *
     * @param activity
     * @param uri
     * @param requestCode
     */
    void router(Activity activity, String uri, int requestCode);

    /**
     * @param activity
     * @param uri
     * @param requestCode
     * @param flag
     */
    void router(Activity activity, String uri, int requestCode, int flag);

    /**
     * @param context     用以获取当前任务栈和管理Fragment
     * @param uri
     * @param tag         Fragment TAG
     */
    void routerFragment(Context context, String uri, String tag);

    /**
     * @param context     用以获取当前任务栈和管理Fragment
     * @param uri
     * @param tag         Fragment TAG
     * @param containerId 放置fragment的容器id
     */
    void routerFragment(Context context, String uri, String tag, int containerId);

    /**
     * @param activity
     * @param target
     * @param requestCode
     * @param callback
     */
    void router(final Activity activity, String target, int requestCode, final NavigationCallback callback);

    /**
     * @param context
     * @param target
     * @param requestCode
     * @param flags
     * @param callback
     */
    void router(final Context context, final String target, final int requestCode, final int flags, final NavigationCallback callback);

}
