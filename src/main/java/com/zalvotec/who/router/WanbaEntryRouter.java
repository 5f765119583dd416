/*
 * Turns a URI string into navigation. Non-HTTP strings are first completed by
 * URIParserUtil.assemblyUriWithHost, and then the scheme decides the route. For wanba, ARouter
 * resolves the route type: activities go to CustomStandardProtocolRouterImpl, fragments to
 * FragmentRouterImpl and other types to SimpleRouterImpl. HTTP and HTTPS go to SimpleRouterImpl
 * for web view display. The Fragment overloads resolve the ARouter destination class and start it
 * for a result.
 */
package com.zalvotec.who.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.router.util.URIParserUtil;

public class WanbaEntryRouter {

    /**
     * @param context  跳转的目标容器
     * @param uri      跳转的uri
     */
    public static void router(Context context, String uri) {
        // Both flag and request code default to -1, the value SimpleRouterImpl treats as no
        // request code.
        router(context, uri, -1, -1);
    }

    public static void router(Context context, String uri, int reqCode) {
        router(context, uri, -1, reqCode);
    }

    public static void router(Context context, String uri, int flag, int requestCode) {
        if (uri == null || "".equals(uri)) {
            return;
        }
        try {
            if (!(uri.startsWith("http") || uri.startsWith("https"))) {
                uri = URIParserUtil.assemblyUriWithHost(uri);
            }
            Uri realUri = Uri.parse(uri);
            String scheme = realUri.getScheme();
            String viewId = realUri.getQueryParameter("viewId");
            // A URI without a scheme makes the switch throw a NullPointerException, which the
            // outer catch prints, so nothing is opened.
            switch (scheme) {
                case "wanba":
                    String host = realUri.getLastPathSegment();
                    try {
                        ARouter arouter = ARouter.getInstance();
                        // The completion call fills in the route's type and destination from
                        // ARouter's tables. It throws NoRouteFoundException for an unknown path,
                        // and the inner catch then sends the URI to
                        // CustomStandardProtocolRouterImpl.
                        Postcard postcard = arouter.build(realUri);
                        LogisticsCenter.completion(postcard);
                        if (postcard.getType() == RouteType.ACTIVITY) {
                            router(context, uri, flag, requestCode, null, CustomStandardProtocolRouterImpl.getInstance());
                        } else if (postcard.getType() == RouteType.FRAGMENT) {
                            // the optional viewId query parameter selects the container view for the fragment
                            int id = -1;
                            if (!TextUtils.isEmpty(viewId)) {
                                try {
                                    // A non-numeric viewId is printed and leaves id at -1, so the
                                    // fragment goes to the default container.
                                    id = Integer.parseInt(viewId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (id != -1) {
                                // These casts need an Activity context; any other Context throws a
                                // ClassCastException, which the outer catch prints.
                                routerFragment((Activity) context, uri, host, id);
                            } else {
                                routerFragment((Activity) context, uri, host);
                            }

                        } else {
                            SimpleRouterImpl.getInstance().router(context, uri);
                        }
                    } catch (NoRouteFoundException e) {
                        Log.d("TEST", "TEST====wanbaentryrouter not found match route path");
                        router(context, uri, flag, requestCode, null, CustomStandardProtocolRouterImpl.getInstance());
                    }
                break;
                case "https":
                case "http":
                    // With an Activity the request code is honored; with a plain Context it is
                    // dropped.
                    if (context instanceof Activity) {
                        SimpleRouterImpl.getInstance().router((Activity)context, uri, requestCode);
                    } else {
                        SimpleRouterImpl.getInstance().router(context, uri);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following Router overloads pass the string unchanged to the given router, with
     * no scheme check or host completion.
     */
    public static void router(Context context, String postcard, Router router) {
        router.router(context, postcard);
    }

    public static void router(Context context, String postcard, Router router, NavigationCallback callback) {
        router.router(context, postcard, callback);
    }

    public static void router(Context context, String postcard, int reqCode, int flags, NavigationCallback callback, Router router) {
        router.router(context, postcard, reqCode, flags, callback);
    }

    public static void router(Context context, String postcard, int flag, NavigationCallback callback, Router router) {
        router.routerWithFlag(context, postcard, flag, callback);
    }

    public static void router(Activity activity, String postcard, int reqCode, Router router) {
        router.router(activity, postcard, reqCode);
    }

    /**
     * Uses SimpleRouterImpl's inherited flag-based navigation, with no scheme dispatch here.
     */
    public static void routerWithFlag(Context context, String postcard, int flags) {
        SimpleRouterImpl.getInstance().routerWithFlag(context, postcard, flags);
    }

    public static void routerWithFlag(Context context, String postcard, int flags, Router router) {
        router.routerWithFlag(context, postcard, flags);
    }

    /**
     * @param activity
     * @param path
     * 跳转到指定的fragment
     */
    public static void routerFragment(Activity activity, String url, String path) {
       FragmentRouterImpl.getInstance().routerFragment(activity, url, path);
    }

    private static void routerFragment(Activity activity, String url, String path, int viewId) {
        FragmentRouterImpl.getInstance().routerFragment(activity, url, path, viewId);
    }


    public static void router(Fragment fragment, String uri, Bundle bundle, int requestCode) {
        router(fragment, uri, bundle, requestCode, -1);
    }

    /**
     * Only the URI path is used for the ARouter lookup, so scheme, host and query parameters do
     * not reach the target; data must come through the bundle.
     */
    public static void router(Fragment fragment, String uri, Bundle bundle, int requestCode, int flags) {
        if (uri == null || "".equals(uri)) {
            return;
        }
        try {
            if (!(uri.startsWith("http") || uri.startsWith("https"))) {
                uri = URIParserUtil.assemblyUriWithHost(uri);
            }
            Uri realUri = Uri.parse(uri);
            String uriPath = realUri.getPath();
            Log.d("TEST","TEST====uriPath:"+uriPath);
            ARouter arouter = ARouter.getInstance();
            Postcard postcard = arouter.build(uriPath);
            LogisticsCenter.completion(postcard);
            Class targetClass = postcard.getDestination();
            Activity activity = fragment.getActivity();
            // A fragment that is not attached to an activity cannot start one, so the call just
            // returns.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), targetClass);
            intent.putExtras(bundle);
            // -1 means no extra intent flags.
            if (flags != -1) {
                intent.addFlags(flags);
            }
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.d("TEST", "TEST====wanbaentryrouter not found match route path");
            return;
        }

    }




}
