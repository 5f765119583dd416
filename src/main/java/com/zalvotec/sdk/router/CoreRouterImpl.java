/*
 * Central dispatcher that turns app URIs into screens, dialogs, services or tab switches. Every
 * public entry point funnels into openWithCallbackAndFlags, where -1 means "no flags" or "no
 * request code". That method first asks ARouter for the route type: fragment routes go to
 * FragmentRouterImpl, and DialogProvider routes show a dialog. Otherwise it switches on the first
 * and last path segments, rewriting the URI or calling a service or listener. Most branches end in
 * navigateTo, which picks the AbstractRouter launch overload matching the flags and request code.
 * Any exception during dispatch is printed, and dispatch stops.
 */
package com.zalvotec.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.listener.GameLauncherListener;
import com.zalvotec.sdk.router.provider.DialogProvider;
import com.zalvotec.sdk.router.service.BattleGameVerionCheckService;
import com.zalvotec.sdk.router.service.LaunchFeedsSquarePageService;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.router.util.URIProtocol;
import com.zalvotec.sdk.router.util.WBLoggerHelper;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreRouterImpl extends AbstractRouter implements Router {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CoreRouterImpl instance;
    /**
     * Stays null until setGameLauncherListener is called. While it is null, "joingame" URIs and
     * unmatched "gamecenter" pages are dropped silently.
     */
    private GameLauncherListener gameLauncherListener;

    public static CoreRouterImpl getInstance() {
        if (instance == null) {
            instance = new CoreRouterImpl();
        }
        return instance;
    }

    private CoreRouterImpl() {
        // Fills the @Autowired service fields through the companion injector class.
        ARouter.getInstance().inject(this);
    }

    /**
     * The branches that use these services look them up again by ARouter path if injection left
     * them null.
     */
    @Autowired
    LaunchWebviewPageService launchWebviewService;

    @Autowired
    LaunchFeedsSquarePageService launchFeedsSquareService;

    @Autowired
    BattleGameVerionCheckService battleGameVersionCheckService;

    /**
     * Parses the info JSON and returns true only when its "url" contains the harem index page
     * path. Malformed JSON is printed and yields false.
     */
    private boolean isHaremUrl(String infoParams) {
        try {
            JSONObject raw = new JSONObject(infoParams);
            if (raw.has("url")) {
                String url = raw.getString("url");
                if (!TextUtils.isEmpty(url) && url.contains("web/front-biz-harem/avatar/harem/index.html")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * When args.screenDirection is 1, each "/inner?" becomes "/horizontal?", so
     * ".../webview/inner?info=x" becomes ".../webview/horizontal?info=x". Any other value, missing
     * keys or bad JSON return rawUrl unchanged.
     */
    private String applyScreenDirection(String infoParams, String rawUrl) {
        try {
            JSONObject raw = new JSONObject(infoParams);
            if (raw.has("args")) {
                JSONObject paramMap = raw.getJSONObject("args");
                if (paramMap != null && paramMap.has("screenDirection")) {
                    int screenDirection = paramMap.getInt("screenDirection");
                    if (screenDirection == 1) {
                        rawUrl = rawUrl.replace("/inner?", "/horizontal?");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rawUrl;
    }


    @Override
    public void openWithFlagsAndCallback(Context context, String path, int flags, NavigationCallback callback) {
        // A request code of -1 means navigateTo will not use a for-result launch.
        openWithCallbackAndFlags(context, path, flags, -1, callback);
    }

    @Override
    public void openActivityForResultWithFlags(Activity activity, String path, int flags, int requestCode) {
        // No callback is passed, so the launch result is not reported.
        openWithCallbackAndFlags(activity, path, flags, requestCode, null);
    }

    /**
     * All other entry points end here. Note that a flags value of 0 is not -1, so it still counts
     * as "with flags".
     */
    @Override
    public void openWithCallbackAndFlags(Context context, String path, int flags, int requestCode, NavigationCallback callback) {
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, "wanba://nojump/nojump"))
            return;
        try {
            // For a processed URI whose path is /webview/inner, host is "webview" and actualPath
            // is "inner". A URI with no path segment throws inside get(0), the outer catch prints
            // it, and nothing opens.
            String processedUri = URIParserUtil.addDefaultHost(path);
            Uri uri = Uri.parse(processedUri);
            String host = uri.getPathSegments().get(0);
            String actualPath = uri.getLastPathSegment();
            Postcard postcard = createPostcard(processedUri);
            try {
                if (postcard != null) {
                    // completion resolves the route type from ARouter's table. An unknown path
                    // throws NoRouteFoundException, which is logged below, and dispatch continues
                    // with the host switch, so URIs without an ARouter route are still handled.
                    LogisticsCenter.completion(postcard);
                    if (postcard.getType() == RouteType.FRAGMENT) {
                        // Fragment routes need an Activity context because of the cast.
                        FragmentRouterImpl.getInstance().openFragment((Activity) context, processedUri, actualPath);
                        return;
                    } else if (postcard.getType() == RouteType.PROVIDER) {
                        // Only DialogProvider routes are intercepted; the URI's query parameters
                        // become the dialog's parameters. Other provider routes fall through to
                        // the host switch.
                        if (postcard.getProvider() != null && postcard.getProvider() instanceof DialogProvider) {
                            Map<String, String> map = URIParserUtil.getQueryMap(uri);
                            DialogProvider provider = (DialogProvider) postcard.navigation();
                            provider.showDialogWithParams((Activity) context, map);
                            return;
                        }
                    }
                }
            } catch (NoRouteFoundException e) {
                e.printStackTrace();
                WBLoggerHelper.debugTagged("CoreRouterImpl", "router" + " " + "NoRouteFoundException" + " " + e.getMessage());
            }
            // Decoded once here and shared by the harem, screen direction, duel and shopcenter
            // branches.
            String infoParams = URIParserUtil.decodeInfoParam(uri);
            switch (host) {
                case "friendFeeds":
                case "square":
                    // The feed URI comes from the feeds service and launches through
                    // AbstractRouter directly. requestCode and callback are not used on this path.
                    if (launchFeedsSquareService == null) {
                        launchFeedsSquareService = (LaunchFeedsSquarePageService) ARouter.getInstance().build("/service/launchfeedssquare").navigation();
                    }

                    if (flags == -1) {
                        super.openPushUrl(context, launchFeedsSquareService.buildFeedsUri(processedUri));
                    } else {
                        super.startActivityWithFlags(context, launchFeedsSquareService.buildFeedsUri(processedUri), flags);
                    }

                    break;
                case "joingame":
                    // The listener handles the URI entirely; this router does no navigation for
                    // it.
                    if (gameLauncherListener != null)
                        gameLauncherListener.openUri(context, processedUri);
                    break;
                case "gamecenter":
                    // "gameCenter" opens as given, "enterTab" switches to the cocosGameCenter tab,
                    // and any other page goes to the game listener.
                    if (TextUtils.equals(actualPath, "gameCenter")) {
                        navigateTo(context, processedUri, flags, requestCode, callback);
                    } else if (TextUtils.equals(actualPath, "enterTab")) {
                        path = new StringBuffer(URIProtocol.WBTABVC)
                                .append("?")
                                .append("1=1")
                                .append("&")
                                .append("tab_id=cocosGameCenter")
                                .toString();
                        navigateTo(context, path, flags, requestCode, callback);
                    } else {
                        if (gameLauncherListener != null)
                            gameLauncherListener.openUri(context, processedUri);
                    }
                    break;
                case "webview":
                    switch (actualPath) {
                        case "outer":
                        case "sheet":
                            // "outer" and "sheet" pages are launched by the web view service
                            // instead of ARouter.
                            if (launchWebviewService == null) {
                                launchWebviewService = (LaunchWebviewPageService) ARouter.getInstance().build("/service/launchwebview").navigation();
                            }
                            launchWebviewService.launchPage(context, processedUri);
                            break;
                        case "full":
                        case "inner":
                            // Harem pages are redirected to "webview/innerback", and the caller's
                            // flags are replaced with CLEAR_TOP. The replace only changes URIs
                            // that contain "webview/inner".
                            if (isHaremUrl(infoParams)) {
                                processedUri = processedUri.replace("webview/inner", "webview/innerback");
                                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
                            }
                            // May turn an "/inner?" URI into its "/horizontal?" form.
                            processedUri = applyScreenDirection(infoParams, processedUri);
                            navigateTo(context, processedUri, flags, requestCode, callback);
                            break;
                        case "horizontal":
                            navigateTo(context, processedUri, flags, requestCode, callback);
                            break;
                        case "enterTab":
                            path = new StringBuffer(URIProtocol.WBTABVC)
                                    .append("?")
                                    .append("1=1")
                                    .append("&")
                                    .append("tab_id=webView")
                                    .toString();
                            navigateTo(context, path, flags, requestCode, callback);
                            break;
                        // Other web view pages are ignored.
                        default:
                            break;
                    }
                    break;
                case "chat":
                    switch (actualPath) {
                        case "session":
                            // tabIndex is read after the info params are merged into the query,
                            // and defaults to 0 when absent, so tabIndex "2" gives chatTabIndex=2.
                            // A non-numeric value throws, and the outer catch stops dispatch.
                            Uri tempUri = Uri.parse(URIParserUtil.mergeInfoParams(processedUri));
                            String chatTabIndexStr = tempUri.getQueryParameter("tabIndex");
                            int chatTabIndex = !TextUtils.isEmpty(chatTabIndexStr) ? Integer.parseInt(chatTabIndexStr) : 0;

                            processedUri = new StringBuffer(URIProtocol.WBTABVC)
                                    .append("?").append("1=1")
                                    .append("&")
                                    .append("tab_id=msg")
                                    .append("&")
                                    .append("chatTabIndex=").append(chatTabIndex)
                                    .toString();
                        // "session" falls through to here, so the rewritten tab URI is navigated.
                        default:
                            navigateTo(context, processedUri, flags, requestCode, callback);
                            break;
                    }
                    break;
                case "feed":
                    switch (actualPath) {
                        case "feed":
                            int selectedIndex = -1;
                            Uri tempUri = Uri.parse(URIParserUtil.mergeInfoParams(processedUri));
                            // "type" is required. A missing value makes parseInt throw, the outer
                            // catch prints it, and nothing opens.
                            int feedType = Integer.parseInt(tempUri.getQueryParameter("type"));
                            // A missing tabKey is concatenated as the text "null", giving
                            // "tabKey=null".
                            String tabKey = tempUri.getQueryParameter("tabKey");
                            String urlParamStr = "";
                            if (feedType == 1) {
                                // squareType is one-based and square_index is zero-based, so
                                // squareType "3" gives square_index=2. An unparseable squareType
                                // is printed, and square_index is left out.
                                String useSquareIndex = tempUri.getQueryParameter("squareType");
                                StringBuffer sb = new StringBuffer(URIProtocol.WBTABVC);
                                sb.append("?").append("1=1");
                                sb.append("&").append("action=com.zalvotec.who.JUMP_FEED");
                                sb.append("&").append("tab_id=feed");
                                sb.append("&").append("select_tab=" + feedType);
                                sb.append("&").append("tabKey=" + tabKey);
                                if (!TextUtils.isEmpty(useSquareIndex)) {
                                    try {
                                        selectedIndex = Integer.parseInt(useSquareIndex);
                                        --selectedIndex;
                                        sb.append("&").append("square_index=" + selectedIndex);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                urlParamStr = sb.toString();

                            } else if (feedType == 0 || feedType == 2) {
                                urlParamStr = new StringBuffer(URIProtocol.WBTABVC)
                                        .append("?")
                                        .append("1=1")
                                        .append("&")
                                        .append("action=com.zalvotec.who.JUMP_FEED")
                                        .append("&")
                                        .append("tab_id=feed")
                                        .append("&")
                                        .append("select_tab=" + feedType)
                                        .append("&")
                                        .append("tabKey=" + tabKey)
                                        .toString();
                            } else {
                                urlParamStr = new StringBuffer(URIProtocol.WBTABVC)
                                        .append("?")
                                        .append("1=1")
                                        .append("&")
                                        .append("action=com.zalvotec.who.JUMP_FEED")
                                        .append("&")
                                        .append("tab_id=feed")
                                        .append("&")
                                        .append("select_tab=" + feedType)
                                        .append("&")
                                        .append("tabKey=" + tabKey)
                                        .toString();
                            }
                            // The tab URI replaces the feed URI and falls through to the default
                            // navigation below.
                            processedUri = urlParamStr;
                        default:
                            navigateTo(context, processedUri, flags, requestCode, callback);
                            break;
                    }
                    break;
                case "duel":
                case "deul":
                    // Replaces the first "duel" in the URI with "deul", so both spellings reach
                    // the same "deul" form. For example, ".../duel/showCenter" becomes
                    // ".../deul/showCenter".
                    String tempString = processedUri.replaceFirst("duel", "deul");
                    switch (actualPath) {
                        case "showPrepare":
                            // URLEncoder turns spaces into '+', so they are rewritten as "%20"
                            // before the info JSON is passed as gameInfo. This launch ignores
                            // flags and requestCode.
                            infoParams = URLEncoder.encode(infoParams, "UTF-8").replaceAll("\\+", "%20");
                            path = new StringBuffer(URIProtocol.DUEL_PREPARE_PAGE)
                                    .append("?gameInfo=")
                                    .append(infoParams)
                                    .append("&index=" + 0).toString();
                            super.openWithCallback(context, path, callback);
                            break;
                        case "showWaiting":
                            if (battleGameVersionCheckService == null) {
                                battleGameVersionCheckService = (BattleGameVerionCheckService) ARouter.getInstance().build("/service/duelgameresource").navigation();
                            }
                            processedUri = new StringBuffer(URIProtocol.DUEL_WAITING_PAGE)
                                    .append("?gameInfo=")
                                    .append(URLEncoder.encode(infoParams, "UTF-8"))
                                    .append("&index=" + 1).toString();

                            // The service receives both the "deul" URI and the waiting page URL
                            // with index 1, and decides what to open.
                            battleGameVersionCheckService.openDuelGameResource(context, tempString, processedUri);
                            break;
                        case "showCollection":
                        case "showCenter":
                        case "showSelectGroup":
                            navigateTo(context, tempString, flags, requestCode, callback);
                            break;
                        case "enterTab":
                            path = new StringBuffer(URIProtocol.WBTABVC)
                                    .append("?")
                                    .append("1=1")
                                    .append("&")
                                    .append("tab_id=gameCenter")
                                    .toString();
                            navigateTo(context, path, flags, requestCode, callback);
                            break;
                        default:
                            break;
                    }
                    break;
                case "shopcenter":
                    // The URL-encoded info payload is appended as the parameStr parameter to the
                    // result of ensureQuery.
                    processedUri = new StringBuffer(URIParserUtil.ensureQuery(processedUri))
                            .append("&parameStr=" + URLEncoder.encode(infoParams, "UTF-8"))
                            .toString();
                    navigateTo(context, processedUri, flags, requestCode, callback);
                    break;
                case "topic":
                    // The topic branch adds tag=topiclist and falls into the voiceRoom branch, so
                    // a topic "enterTab" also opens the audioRoomList tab.
                    processedUri = new StringBuffer(URIParserUtil.ensureQuery(processedUri))
                            .append("&tag=topiclist")
                            .toString();
                    // falls through
                case "voiceRoom":
                    if (TextUtils.equals(actualPath, "enterTab")) {
                        path = new StringBuffer(URIProtocol.WBTABVC)
                                .append("?")
                                .append("1=1")
                                .append("&")
                                .append("tab_id=audioRoomList")
                                .toString();
                    } else {
                        path = processedUri;
                    }
                    navigateTo(context, path, flags, requestCode, callback);
                    break;
                case "weex":
                    path = processedUri;
                    if (TextUtils.equals(actualPath, "enterTab")) {
                        path = new StringBuffer(URIProtocol.WBTABVC)
                                .append("?")
                                .append("1=1")
                                .append("&")
                                .append("tab_id=weex")
                                .toString();
                    }
                    // The screen direction rewrite applies to whichever path was chosen, including
                    // the weex tab URI.
                    path = applyScreenDirection(infoParams, path);
                    navigateTo(context, path, flags, requestCode, callback);
                    break;
                case "rank":
                    path = processedUri;
                    if (TextUtils.equals(actualPath, "enterTab")) {
                        path = new StringBuffer(URIProtocol.WBTABVC)
                                .append("?")
                                .append("1=1")
                                .append("&")
                                .append("tab_id=flowerKing")
                                .toString();
                    }
                    navigateTo(context, path, flags, requestCode, callback);
                    break;
                case "openPlatform":
                    switch (actualPath) {
                        case "jumpWebGame":
                            // The web game page opens with gameTypeId through WBRouter.navigate;
                            // without gameTypeId nothing opens. Bad JSON is caught by the outer
                            // catch.
                            infoParams = URIParserUtil.decodeInfoParam(uri);
                            JSONObject raw = new JSONObject(infoParams);
                            if (raw.has("gameTypeId")) {
                                String gameTypeId = raw.getString("gameTypeId");
                                WBRouter.navigate(context, new StringBuffer().append(URIProtocol.WEB_GAME_PAGE).append("?gameTypeId=").append(gameTypeId).toString());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    // Unlisted hosts are navigated as given, after the info params are merged.
                    navigateTo(context, processedUri, flags, requestCode, callback);
                    break;
            }
        } catch (Exception e) {
            // The caller gets no signal that dispatch failed.
            e.printStackTrace();
        }
    }


    @Override
    public void openWithCallback(Context context, String path, NavigationCallback callback) {
        // Passes -1 flags, so a plain callback launch ends in navigateTo.
        openWithFlagsAndCallback(context, path, -1, callback);
    }

    @Override
    public void openPushUrl(Context context, String path) {
        // Push URLs go through startActivityWithFlags and openWithFlagsAndCallback into the same
        // dispatch as every other entry point.
        startActivityWithFlags(context, path, -1);
    }

    @Override
    public void openActivityForResult(Activity activity, String path, int requestCode) {
        // Passes -1 flags with the real request code, so navigateTo uses a for-result launch.
        openWithCallbackAndFlags(activity, path, -1, requestCode, null);
    }

    @Override
    public void startActivityWithFlags(Context context, String path, int flags) {
        // Passes a null callback; -1 flags here means no flags are added.
        openWithFlagsAndCallback(context, path, flags, null);
    }

    /**
     * Merges the info params into the query, then calls the AbstractRouter overload via super, so
     * the launch happens without re-entering this dispatch. For example, CLEAR_TOP flags with
     * requestCode -1 use openWithFlagsAndCallback. Any requestCode other than -1 casts the context
     * to Activity.
     */
    protected void navigateTo(Context context, String path, int flags, int requestCode, NavigationCallback callback) {
        String tempUri = URIParserUtil.mergeInfoParams(path);
        if (flags == -1 && requestCode == -1) {
            super.openWithCallback(context, tempUri, callback);
        } else if (flags == -1 && requestCode != -1) {
            super.openActivityWithCallback((Activity) context, tempUri, requestCode, callback);
        } else if (flags != -1 && requestCode == -1) {
            super.openWithFlagsAndCallback(context, tempUri, flags, callback);
        } else {
            super.openWithCallbackAndFlags(context, tempUri, flags, requestCode, callback);
        }

    }

    /**
     * Replaces any earlier listener; passing null turns game launching back off.
     */
    public void setGameLauncherListener(GameLauncherListener gameLauncherListener) {
        this.gameLauncherListener = gameLauncherListener;
    }
}
