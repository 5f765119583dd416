/*
 * Static entry point for navigation. init sets up WBRouterController and ARouter, rebuilds
 * ARouter's route cache when no route groups were loaded, and makes CoreRouterImpl the default
 * router. navigateFull is the central path: it adds a default host to non-web URLs, resolves
 * "wanba" URLs through ARouter and dispatches by route type to the default router, to
 * FragmentRouterImpl, to a DialogProvider or to SimpleRouterImpl, falling back to CoreRouterImpl
 * when no route exists; web URLs go to SimpleRouterImpl. The other methods pass straight to a
 * given Router or to FragmentRouterImpl.
 */
package com.zalvotec.sdk.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.ClassUtils;
import com.zalvotec.sdk.router.provider.DialogProvider;
import com.zalvotec.sdk.router.util.URIParserUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public final class WBRouter {
    /**
     * Router used by navigateFull for activity routes; null until init or setRouter runs.
     */
    private static AbstractRouter router;

    public static void init(Application application, RouterConfigOptions options) {
        if (application == null) return;
        // The controller is set up first so the options and context are available to the rest of
        // the SDK; it keeps only the values from its first init.
        WBRouterController.init(application, options);
        // Log and debug modes are switched on before ARouter.init so they already apply during
        // initialization.
        if (options.isDebugable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        // An empty group index after init means ARouter loaded no route groups, so the generated
        // route classes are scanned again.
        if (isGroupsIndexEmpty()) {
            rebuildRouteMap(application);
        }

        router = CoreRouterImpl.getInstance();
    }

    /**
     * Reads ARouter's private static Warehouse.groupsIndex map by reflection; any failure, such as
     * a missing class or field, or a null map, is printed and gives false, so no rebuild is
     * attempted.
     */
    private static boolean isGroupsIndexEmpty() {
        boolean isGroupsIndexEmpty = false;
        try {
            Class<?> clazz = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Field field = clazz.getDeclaredField("groupsIndex");
            field.setAccessible(true);
            Map<?, ?> groupsIndex = (Map<?, ?>) field.get(null);
            isGroupsIndexEmpty = groupsIndex.size() <= 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGroupsIndexEmpty;
    }

    /**
     * Scans the generated route classes, caches their names in the SharedPreferences entry ARouter
     * reads, then destroys and reinitializes ARouter so it loads from that cache. An empty scan
     * leaves the cache as it was, and any exception is rethrown as a HandlerException.
     */
    public static void rebuildRouteMap(Application application) {
        try {
            // 重新扫描路由类并写入sp缓存
            Set<String> routerMaps = ClassUtils.getFileNameByPackageName(application, "com.alibaba.android.arouter.routes");
            if(!routerMaps.isEmpty()) {
                application.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                        .putStringSet("ROUTER_MAP", routerMaps).apply();
            }

            ARouter.getInstance().destroy();
            ARouter.init(application);
        } catch (Exception e) {
            throw new HandlerException("ARouter::ARouter reinit exception! [" + e.getMessage() + "]");
        }
    }

    /**
     * 通过指定路由器跳转Activity
     *
     * @param from        来源Activity
     * @param pushUrl     路由地址
     * @param requestCode 请求码
     * @param router      路由器
     */
    public static void routeActivity(Activity from, String pushUrl, int requestCode, Router router) {
        // Passes the call straight to the given router with no URL checks.
        router.openActivityForResult(from, pushUrl, requestCode);
    }

    /**
     * 简单路由，使用默认路由
     *
     * @param from    开启Activity
     * @param pushUrl 路由地址
     */
    public static void navigate(Context from, String pushUrl) {
        // A value of -1 for flags and requestCode means none, and the callback is null.
        navigateFull(from,pushUrl,-1,-1,null);
    }

    /**
     * 带请求码打开页面
     */
    public static void navigateForResult(Context from, String pushUrl, int requestCode) {
        navigateFull(from,pushUrl,-1,requestCode,null);
    }

    /**
     * 可直接全设置的打开页面方式
     */
    public static void navigateFull(final Context from,String pushUrl ,int flags, int requestCode, NavigationCallback navigationCallback) {
        // Empty URLs and the no-jump URL return at once, before any parsing.
        if (TextUtils.isEmpty(pushUrl) || TextUtils.equals(pushUrl, "wanba://nojump/nojump")) {
            return;
        }
        try {
            // Any URL starting with "http", which covers "https", keeps its form; every other URL
            // gets the default host.
            if (!pushUrl.startsWith("http") && !pushUrl.startsWith("https")) {
                pushUrl = URIParserUtil.addDefaultHost(pushUrl);
            }
            Uri uri = Uri.parse(pushUrl);
            String schem = uri.getScheme();
            // Read before the switch but used only when the route resolves to a fragment.
            String viewId = uri.getQueryParameter("viewId");
            switch (schem) {
                case "wanba":
                    // The last path segment is what FragmentRouterImpl receives as the fragment
                    // path.
                    String fragmentPath = uri.getLastPathSegment();
                    try {
                        Postcard postcard = ARouter.getInstance().build(uri);
                        // completion fills in the route type, destination and provider, and throws
                        // NoRouteFoundException for an unknown path, which is handled below.
                        LogisticsCenter.completion(postcard);
                            // Activity routes go through the static router, which is
                            // CoreRouterImpl unless setRouter replaced it.
                            if (postcard.getType() == RouteType.ACTIVITY) {
                                // 直接跳页面
                                navigateByRouter(from, pushUrl, flags, requestCode, navigationCallback, router);
                            } else if (postcard.getType() == RouteType.FRAGMENT) {
                                // 有VIEWID，则打开父容器
                                    int containerId = -1;
                                    // For viewId "12" the fragment opens in container 12; for a
                                    // missing or non-numeric viewId the parse is skipped or fails,
                                    // containerId stays -1, and the fragment opens by path alone.
                                    // A viewId of "-1" is treated the same as a missing one.
                                    if (!TextUtils.isEmpty(viewId)) {
                                        try {
                                            containerId = Integer.parseInt(viewId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (containerId != -1) {
                                        // The cast needs an Activity context; any other context
                                        // throws ClassCastException, which the outer catch prints.
                                        navigateFragmentWithIndex((Activity) from, pushUrl, fragmentPath, containerId);
                                    } else {
                                        navigateFragmentByPath((Activity) from, pushUrl, fragmentPath);
                                    }
                            } else if (postcard.getType() == RouteType.PROVIDER) {
                                // A DialogProvider receives every query parameter as a map and
                                // shows its dialog; other providers, and any other route type, go
                                // to SimpleRouterImpl.
                                if (postcard.getProvider() != null && (postcard.getProvider() instanceof DialogProvider)) {
                                    Map<String, String> params = URIParserUtil.getQueryMap(uri);
                                    ((DialogProvider)postcard.navigation()).showDialogWithParams((Activity) from, params);
                                } else {
                                    SimpleRouterImpl.getInstance().openPushUrl(from, pushUrl);
                                }
                            } else {
                                SimpleRouterImpl.getInstance().openPushUrl(from, pushUrl);
                            }
                    } catch (NoRouteFoundException ne) {
                        // 未找到路由时交给CoreRouterImpl处理
                        try {
                            // Falls back to CoreRouterImpl even if setRouter installed a different
                            // router; a failure here is printed and not rethrown.
                            navigateByRouter(from, pushUrl, flags, requestCode, navigationCallback, CoreRouterImpl.getInstance());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "http":
                case "https":
                    // Flags and the callback are not used for web URLs; with a non-Activity
                    // context the request code is dropped as well.
                    if (from instanceof Activity) {
                        SimpleRouterImpl.getInstance().openActivityForResult((Activity) from, pushUrl, requestCode);
                    } else {
                        SimpleRouterImpl.getInstance().openPushUrl(from, pushUrl);
                    }
                    break;
            }
        } catch (Exception e) {
            // Every failure in this method is printed, so callers get no error when navigation
            // fails.
            e.printStackTrace();
        }
    }

    /**
     * 通过路由器跳页面
     */
    public static void navigateByRouter(Context from, String pushUrl, int flags, int requestCode, NavigationCallback navigationCallback,Router router) {
        // Passes flags, request code and callback through unchanged; -1 values are left for the
        // router to interpret.
        router.openWithCallbackAndFlags(from, pushUrl, flags, requestCode, navigationCallback);
    }

    /**
     * 通过特定的路由器带请求码和回调打开
     */
    public static void navigateForResultVia(Context from, String pushUrl, int requestCode, NavigationCallback navigationCallback, Router router) {
        // Casts the context to Activity, so a non-Activity context throws ClassCastException here.
        router.openActivityWithCallback((Activity) from, pushUrl, requestCode, navigationCallback);
    }

    public static void navigateWithCallback(Context from, String pushUrl, NavigationCallback navigationCallback) {
        navigateFull(from, pushUrl, -1, -1, navigationCallback);
    }

    /**
     * 通过特定的路由器打开
     */
    public static void navigateVia(Context from, String pushUrl, Router router) {
        router.openPushUrl(from, pushUrl);
    }

    public static void navigateViaWithCallback(Context from, String pushUrl, Router router, NavigationCallback navigationCallback) {
        router.openWithCallback(from, pushUrl, navigationCallback);
    }

    /**
     * 从Fragment打开页面并等待结果
     */
    public static void navigateFragment(Fragment fragmentTag, String pushUrl, Bundle bundle, int requestCode) {
        // -1 means no Intent flags are added.
        navigateFragmentFull(fragmentTag, pushUrl, bundle, requestCode, -1);
    }

    /**
     * 从Fragment打开页面并等待结果，flags不为-1时添加到Intent
     */
    public static void navigateFragmentFull(Fragment fragmentTag, String pushUrl, Bundle bundle, int requestCode, int flags) {
        // The route comes from the URL path alone, so query parameters are dropped. Extras come
        // only from bundle. Every exception is caught and its stack trace printed.
        if (TextUtils.isEmpty(pushUrl) || TextUtils.equals(pushUrl, "wanba://nojump/nojump")) {
            return;
        }
        try {
            if (!pushUrl.startsWith("http") && !pushUrl.startsWith("https")) {
                pushUrl = URIParserUtil.addDefaultHost(pushUrl);
            }
            String fragmentPath = Uri.parse(pushUrl).getPath();
            Postcard postcard = ARouter.getInstance().build(fragmentPath);
            LogisticsCenter.completion(postcard);
            Class<?> aClass = postcard.getDestination();
            // A fragment with no Activity cannot start an Intent, so the call returns quietly
            // after resolving the route.
            if (fragmentTag.getActivity() == null) {
                return;
            }
            Intent intent = new Intent(fragmentTag.getActivity(), aClass);
            intent.putExtras(bundle);
            if (flags != -1) {
                intent.addFlags(flags);
            }
            // Launching from the fragment sends the result back to this fragment's
            // onActivityResult.
            fragmentTag.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void navigateFragmentByPath(Activity from, String pushUrl, String fragmentPath) {
        // Opens the fragment without a container id.
        FragmentRouterImpl.getInstance().openFragment(from, pushUrl, fragmentPath);
    }

    private static void navigateFragmentWithIndex(Activity from, String pushUrl, String fragmentPath, int containerId) {
        // Opens the fragment in the container whose id was parsed from viewId.
        FragmentRouterImpl.getInstance().openFragmentInContainer(from, pushUrl, fragmentPath, containerId);
    }

    /**
     * 打开Activity指定路由符
     */
    public static void navigateSimple(Context activity, String pushUrl, int requestCode) {
        // Skips the URL checks and route-type dispatch of navigateFull and calls SimpleRouterImpl
        // directly.
        SimpleRouterImpl.getInstance().startActivityWithFlags(activity,pushUrl,requestCode);
    }

    /**
     * 通过指定的路由器跳转Activity
     */
    public static void navigateSimpleVia(Context activity, String pushUrl, int requestCode, Router router) {
        router.startActivityWithFlags(activity, pushUrl, requestCode);
    }

    /**
     * 设置改变当前使用的路由系统
     *
     * @param router
     */
    public static void setRouter(AbstractRouter router) {
        // Affects only activity routes in navigateFull; the not-found fallback there still uses
        // CoreRouterImpl.
        WBRouter.router = router;
    }

}
