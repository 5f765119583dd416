/*
 * Dispatches the app's custom protocol URIs. Every router overload funnels into the five-argument
 * method, with -1 meaning no intent flag or no request code. That method normalizes the URI and
 * sends paths registered as ARouter fragments to FragmentRouterImpl. Otherwise it switches on the
 * first path segment and on the last one (funcFlag). Some cases rewrite the URI into a main-page
 * URI with tab parameters, some hand it to an injected service, and the rest go to
 * recombineUriThenRouter. That method flattens the URI and calls the matching inherited ARouter
 * overload.
 */
package com.zalvotec.who.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.service.BattleGameVerionCheckService;
import com.zalvotec.who.router.service.JoinGameCenterService;
import com.zalvotec.sdk.router.service.LaunchFeedsSquarePageService;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.net.URLEncoder;
import java.util.List;

/**
 * 自定义标准协议路由
 */
public class CustomStandardProtocolRouterImpl extends AbstractRouter implements Router {
    /**
     * Lazily created single instance; creating it also runs ARouter injection of the service
     * fields.
     */
    private static CustomStandardProtocolRouterImpl router;
    @Autowired
    JoinGameCenterService joinGameService;
    @Autowired
    LaunchWebviewPageService launchWebviewService;
    @Autowired
    LaunchFeedsSquarePageService launchFeedsSquarePageService;
    @Autowired
    BattleGameVerionCheckService battleGameVerionCheckService;

    private CustomStandardProtocolRouterImpl() {
        ARouter.getInstance().inject(this);
    }

    public static CustomStandardProtocolRouterImpl getInstance() {
        if (router == null) {
            router = new CustomStandardProtocolRouterImpl();
        }
        return router;
    }

    /**
     * These delegating overloads pass -1 for a missing flag or request code. -1 is the sentinel
     * that the five-argument method and recombineUriThenRouter test for, so a real value of -1
     * cannot be expressed.
     */
    @Override
    public void router(Context context, String uriStr) {
        routerWithFlag(context, uriStr, -1);
    }

    @Override
    public void router(Activity activity, String uriStr, int requestCode) {
        router(activity, uriStr, -1, requestCode, null);
    }

    @Override
    public void router(Activity activity, String uriStr, int flag, int requestCode) {
        router(activity, uriStr, flag, requestCode, null);
    }

    @Override
    public void router(Context context, String uriStr, NavigationCallback callback) {
        routerWithFlag(context, uriStr, -1, callback);
    }

    @Override
    public void routerWithFlag(Context context, String uriStr, int flag) {
        routerWithFlag(context, uriStr, flag, null);
    }

    @Override
    public void routerWithFlag(Context context, String uriStr, int flag, NavigationCallback callback) {
        router(context, uriStr, flag, -1, callback);
    }

    @Override
    public void router(Context context, String uriStr, int flag, int requestCode, NavigationCallback callback) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        // A request code needs an Activity, because recombineUriThenRouter casts the context to
        // Activity to navigate for a result. With a plain Context the call is logged and dropped.
        if (requestCode != -1 && !(context instanceof Activity)) {
            Log.d("ARouter", "ARouter error:ARouter with requestcode uri first param must activity rather than context");
            return;
        }

        try {
            // A path of /webview/inner gives type "webview" and funcFlag "inner", while a
            // one-segment path gives the same value for both. A URI with no path segments makes
            // get(0) throw; the outer catch swallows it and nothing is routed.
            uriStr = URIParserUtil.assemblyUriWithHost(uriStr);
            Uri uri = Uri.parse(uriStr);
            List<String> path_segment = uri.getPathSegments();
            String type = path_segment.get(0);
            String funcFlag = uri.getLastPathSegment();
            Postcard postcard = ARouter.getInstance().build(uri);
            if (postcard != null) {
                try {
                    // completion resolves the postcard against the ARouter route table. A path
                    // registered as a fragment is opened with funcFlag as the fragment name, and
                    // dispatch stops there. An unregistered path is only logged, so the URI still
                    // reaches the type switch.
                    LogisticsCenter.completion(postcard);
                    if (postcard.getType() == RouteType.FRAGMENT) {
                        FragmentRouterImpl.getInstance().routerFragment((Activity) context, uriStr, funcFlag);
                        return;
                    }
                } catch (NoRouteFoundException e) {
                    e.printStackTrace();
                    Log.d("TEST", "TEST====customstandard not found match route path");
                }
            }

            // Parameter JSON of the query, used by the duel and shopcenter cases.
            String param_json_str = URIParserUtil.getParamInfo(uri);
            switch (type) {
                case "joingame":
                    // If injection left the service null, it is fetched by its /service/joingame
                    // path before use.
                    if (joinGameService == null) {
                        joinGameService = (JoinGameCenterService) ARouter.getInstance().build("/service/joingame").navigation();
                    }
                    joinGameService.joinGame(context, uriStr);
                    break;
                case "gamecenter":
                    // Only the gameCenter function is routed as a page; any other gamecenter
                    // function is treated as a join-game request.
                    if (TextUtils.equals(funcFlag, "gameCenter")) {
                        recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                    } else {
                        if (joinGameService == null) {
                            joinGameService = (JoinGameCenterService) ARouter.getInstance().build("/service/joingame").navigation();
                        }
                        joinGameService.joinGame(context, uriStr);
                    }
                    break;
                case "webview":
                    // Webview functions other than the four listed do nothing.
                    switch (funcFlag) {
                        case "enterTab":
                            // The ?1=1 placeholder opens the query so that every real parameter
                            // can follow with &. Every main-page URI built in this method uses
                            // this pattern.
                            recombineUriThenRouter(context, new StringBuffer(URIProtocol.TARGET_URI_MAIN)
                                    .append("?1=1")
                                    .append("&")
                                    .append("tab_id=webView").toString(), flag, requestCode, callback);
                            break;
                        case "inner":
                            recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                            break;
                        case "outer":
                        // Outer and sheet pages go to the webview service with the full normalized
                        // URI instead of through ARouter.
                        case "sheet":
                            if (launchWebviewService == null) {
                                launchWebviewService = (LaunchWebviewPageService) ARouter.getInstance().build("/service/launchwebview").navigation();
                            }
                            launchWebviewService.launchPage(context, uriStr);
                            break;
                    }
                    break;
                case "chat":
                    if (TextUtils.equals(funcFlag, "session")) {
                        // A session request becomes the main page's msg tab. tabIndex becomes
                        // chatTabIndex, defaulting to 0, so tabIndex=2 yields
                        // tab_id=msg&chatTabIndex=2. A non-numeric tabIndex throws and the request
                        // is dropped.
                        Uri uriInfoUri = Uri.parse(URIParserUtil.parseUriInfoObjToUriParams(uriStr));
                        int chatTabIndex = 0;
                        if (!TextUtils.isEmpty(uriInfoUri.getQueryParameter("tabIndex"))) {
                            chatTabIndex = Integer.parseInt(uriInfoUri.getQueryParameter("tabIndex"));
                        }
                        uriStr = new StringBuffer(URIProtocol.TARGET_URI_MAIN)
                                .append("?1=1")
                                .append("&")
                                .append("tab_id=msg")
                                .append("&")
                                .append("chatTabIndex=" + chatTabIndex).toString();
                    }
                    recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                    break;
                case "feed": {
                    // Only the feed function is rewritten; other feed functions route unchanged.
                    if (!TextUtils.equals(funcFlag, "feed")) {
                        recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                        return;
                    }
                    String recombin_feed_params = URIParserUtil.parseUriInfoObjToUriParams(uriStr);
                    uri = Uri.parse(recombin_feed_params);
                    // type is required: if it is missing or not a number, parseInt throws and the
                    // outer catch drops the request.
                    int select_type = Integer.parseInt(uri.getQueryParameter("type"));
                    if (select_type == 1) {
                        String square_type = uri.getQueryParameter("squareType");
                        StringBuffer sb = new StringBuffer(URIProtocol.TARGET_URI_MAIN);
                        sb.append("?1=1");
                        sb.append("&");
                        sb.append("action=com.zalvotec.who.JUMP_FEED");
                        sb.append("&");
                        sb.append("tab_id=feed");
                        sb.append("&");
                        sb.append("select_tab=" + select_type);
                        if (!TextUtils.isEmpty(square_type)) {
                            try {
                                // squareType counts from 1 and square_index from 0, so
                                // squareType=3 gives square_index=2. A non-numeric squareType is
                                // printed and the index is left out.
                                int sq_type_i = Integer.parseInt(square_type);
                                sb.append("&");
                                sb.append("square_index=" + (sq_type_i - 1));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        recombin_feed_params = sb.toString();
                    } else if (select_type == 0 || select_type == 2) {
                        recombin_feed_params = new StringBuffer(URIProtocol.TARGET_URI_MAIN)
                                .append("?1=1")
                                .append("&")
                                .append("action=com.zalvotec.who.JUMP_FEED")
                                .append("&")
                                .append("tab_id=feed")
                                .append("&")
                                .append("select_tab=" + select_type)
                                .toString();
                    }
                    recombineUriThenRouter(context, recombin_feed_params, flag, requestCode, callback);
                    break;
                }
                case "friendFeeds":
                case "square":
                    if (launchFeedsSquarePageService == null) {
                        launchFeedsSquarePageService = (LaunchFeedsSquarePageService) ARouter.getInstance().build("/service/launchfeedssquare")
                                .navigation();
                    }
                    // The feeds service builds the target URI. Only the flag is honoured here; the
                    // request code and callback are not passed on.
                    if (flag == -1) {
                        super.router(context, launchFeedsSquarePageService.buildFeedsUri(uriStr));
                    } else {
                        super.routerWithFlag(context, launchFeedsSquarePageService.buildFeedsUri(uriStr), flag);
                    }
                    break;
                case "duel":
                case "deul":
                    // Both spellings become "deul" by replacing the first occurrence in the whole
                    // URI string before the services below receive it.
                    uriStr = uriStr.replaceFirst("duel", "deul");
                    switch (funcFlag) {
                        case "showPrepare":
                            // URLEncoder turns spaces into +, so these are rewritten to %20, which
                            // decodes back to spaces in a URI query. The prepare page gets
                            // index=0, and the flag and request code are ignored.
                            String token = URLEncoder.encode(param_json_str, "UTF-8");
                            token = token.replaceAll("\\+", "%20");

                            StringBuffer sb = new StringBuffer(URIProtocol.TARGET_URI_SHOWPREPARE)
                                    .append("?gameInfo=").append(token)
                                    .append("&index=0");
                            super.router(context, sb.toString(), callback);
                            break;
                        case "showWaiting":
                            if (battleGameVerionCheckService == null) {
                                battleGameVerionCheckService = (BattleGameVerionCheckService) ARouter.getInstance()
                                        .build("/service/duelgameresource")
                                        .navigation();
                            }
                            // The match URI uses index=1 and plain URLEncoder output.
                            // battleGameVerionCheckService receives both the normalized duel URI
                            // and this match URI.
                            String battleMatchUri = new StringBuffer(URIProtocol.TARGET_URI_BATTLEMATCH)
                                    .append("?gameInfo=")
                                    .append(URLEncoder.encode(param_json_str, "UTF-8"))
                                    .append("&index=1").toString();
                            battleGameVerionCheckService.openDuelGameResource(context, uriStr, battleMatchUri);
                            break;
                        case "showCollection":
                            recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                            break;
                        case "showCenter":
                            recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                            break;
                    }
                    break;
                case "shopcenter":
                    // Generic parameters are added first, then the parameter JSON is appended
                    // URL-encoded as parameStr.
                    uriStr = URIParserUtil.assemblyUriWithGenericParam(uriStr);
                    uriStr = new StringBuffer(uriStr).append("&parameStr=" + URLEncoder.encode(param_json_str, "UTF-8")).toString();
                    recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                    break;
                case "topic":
                    uriStr = URIParserUtil.assemblyUriWithGenericParam(uriStr);
                    // There is no break, so topic falls through into voiceRoom with tag=topiclist
                    // appended. A topic URI whose funcFlag is enterTab is therefore replaced by
                    // the audioRoomList main-page URI.
                    uriStr = new StringBuffer(uriStr).append("&tag=topiclist").toString();
                case "voiceRoom":
                    String target_uri = uriStr;
                    if (TextUtils.equals(funcFlag, "enterTab")) {
                        target_uri = new StringBuffer(URIProtocol.TARGET_URI_MAIN)
                                .append("?1=1")
                                .append("&")
                                .append("tab_id=audioRoomList").toString();
                    }
                    recombineUriThenRouter(context, target_uri, flag, requestCode, callback);
                    break;
                case "weex":
                    // Same pattern as voiceRoom: enterTab opens the main page's weex tab, and
                    // anything else routes the URI unchanged.
                    String argue = uriStr;
                    if (TextUtils.equals(funcFlag, "enterTab")) {
                        argue = new StringBuffer(URIProtocol.TARGET_URI_MAIN)
                                .append("?1=1")
                                .append("&")
                                .append("tab_id=weex").toString();
                    }
                    recombineUriThenRouter(context, argue, flag, requestCode, callback);
                    break;
                default:
                    // Any unrecognized type is flattened and routed directly.
                    recombineUriThenRouter(context, uriStr, flag, requestCode, callback);
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Flattens the URI with parseUriInfoObjToUriParams, then picks the AbstractRouter overload
     * that matches which of flag and requestCode are not -1. The calls go through super because
     * this class's own overrides would send the flattened URI back through the protocol dispatch.
     * The Activity cast for a request code relies on the Activity check in the five-argument
     * router.
     */
    private void recombineUriThenRouter(Context context, String uriStr, int flag, int requestCode, NavigationCallback callback) {
        Log.d("TEST", "TEST-----struri:" + uriStr);
        String string = URIParserUtil.parseUriInfoObjToUriParams(uriStr);
        if (flag == -1 && requestCode == -1) {
            super.router(context, string, callback);
        } else if (flag == -1 && requestCode != -1) {
            super.router((Activity) context, string, requestCode, callback);
        } else if (flag != -1 && requestCode == -1) {
            super.routerWithFlag(context, string, flag, callback);
        } else {
            super.router(context, string, flag, requestCode, callback);
        }
    }
}
