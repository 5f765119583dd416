/*
 * Routes push-click URIs. A URI with path "/mipush/enter" and a type "1011" payload is rebuilt
 * into an app URI, picked by the payload's PE value from mipush.properties, with the payload data
 * appended as parameters; any other path is routed as assembled. Most routes go through routeruri.
 * When a MainActivity is among the live activities, routeruri hands the URI to WanbaEntryRouter
 * with CustomStandardProtocolRouterImpl. Otherwise it stores the URI in
 * RouterActivityLifecycleCallback and opens the splash route. PE 0 and 18 route directly through
 * the base router, PE 7 with oT 2 opens a web URL, and a "/mipush/enter" message of another type
 * does nothing.
 */
package com.zalvotec.who.router;

import android.content.Context;
import com.zalvotec.sdk.router.RouterModule;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.router.push.PushContent;
import com.zalvotec.who.router.push.PushContentJsonParser;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 小米推送的路由
 */
public class MiPushRouterImpl extends AbstractRouter implements Router {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static MiPushRouterImpl router;

    /**
     * Maps a PE value, as a decimal string key, to a base URI. It is loaded once at class init and
     * shared.
     */
    private static Properties properties = new Properties();

    static {
        InputStream inputStream;
        try {
            Context context = RouterModule.getContext();
            // App assets are used when RouterModule supplies a context, with a classpath lookup as
            // the fallback.
            if (context != null) {
                inputStream = context.getAssets().open("mipush.properties");
            } else {
                inputStream = MiPushRouterImpl.class.getResourceAsStream("/assets/mipush.properties");
            }
            // If no stream is found, the table stays empty and every lookup returns null.
            if (inputStream != null) {
                properties.load(inputStream);
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MiPushRouterImpl() {
        // Fills launchWebviewService through ARouter's injection.
        ARouter.getInstance().inject(this);
    }

    public static MiPushRouterImpl getInstance() {
        if (router == null) {
            router = new MiPushRouterImpl();
        }
        return router;
    }

    @Autowired(name = "/service/launchwebview")
    LaunchWebviewPageService launchWebviewService;

    @Override
    public void router(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        uri = URIParserUtil.assemblyUriWithHost(uri);
        Uri u = Uri.parse(uri);
        String path = u.getPath();
        // Logs every incoming path under the tag "MiPush" at debug level.
        Log.d("MiPush", "TEST-----path:" + path);
        if ("/mipush/enter".equals(path)) {
            //推送消息请求的跳转
            PushContent pushContent = PushContentJsonParser.parseContentJson(URIParserUtil.getParamInfo(u));
            if ("1011".equals(pushContent.getType())) {
                // PE 20 looks up key "20"; a missing entry leaves host null.
                String host = properties.getProperty(pushContent.getPE() + "");
                host = URIParserUtil.assemblyUriWithHost(host);
                StringBuffer sb;
                String strParams = "";
                if (pushContent.getData() != null) {
                    strParams = URIParserUtil.parseJsonStrToUriParams(pushContent.getData().toString());
                }
                // An assembled host H with data parameters P gives "H?P"; without data the URI
                // ends in "?".
                sb = new StringBuffer(host).append("?").append(strParams);
                String realuri = sb.toString();

                switch (pushContent.getPE()) {
                    case 0:
                        // Routes at once through the base router, skipping routeruri's check for
                        // MainActivity and the splash deferral.
                        super.router(context, realuri);
                        break;
                    case 20:
                        // Only the first "chId" in the whole string is renamed, wherever it
                        // appears.
                        realuri = realuri.replaceFirst("chId", "groupId");
                        routeruri(context, realuri);
                        break;
                    case 15:
                        sb = new StringBuffer(realuri);
                        if (!realuri.contains("?")) {
                            sb.append("?1=1");
                        }
                        // Example: "H?a=1" becomes
                        // "H?a=1&action=com.zalvotec.who.JUMP_LBS&tab_id=msg&select_tab=1".
                        realuri = sb.append("&action=com.zalvotec.who.JUMP_LBS").append("&tab_id=msg").append("&select_tab=").append(1).toString();
                        routeruri(context, realuri);
                        break;
                    case 11:
                        sb = new StringBuffer(realuri);
                        if (!realuri.contains("?")) {
                            sb.append("?1=1");
                        }
                        realuri = sb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=msg").toString();
                        routeruri(context, realuri);
                        break;
                    case 16:
                        sb = new StringBuffer(realuri);
                        String feedType = null;
                        if (!realuri.contains("?")) {
                            sb.append("?1=1");
                        }
                        try {
                            // A null data object or a missing "type" is caught, and select_tab is
                            // left with no value.
                            feedType = pushContent.getData().getString("type");
                        } catch (Exception e) {
                            e.printStackTrace();
                            feedType = "";
                        }
                        realuri = sb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=feed").append("&select_tab=").append(feedType).toString();
                        routeruri(context, realuri);
                        break;
                    case 18:
                        try {
                            // Null data throws here and is caught, so nothing is routed. The same
                            // happens when gameInfo or gameType is absent.
                            if (pushContent.getData().has("gameInfo")) {
                                JSONObject gameInfo = pushContent.getData().getJSONObject("gameInfo");
                                if (gameInfo.has("gameType")) {
                                    int gameType = gameInfo.getInt("gameType");
                                    realuri = new StringBuffer(realuri).append("&isPush=true").append("&gameType=").append(gameType).append("&gameinfo=").append(Uri.encode(gameInfo.toString())).toString();
                                    // Launched directly with NEW_TASK rather than through
                                    // routeruri, so it is never deferred to the splash screen.
                                    super.routerWithFlag(context, realuri, Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        // Null data or a missing "oT" gives 0, which falls to the default and is
                        // ignored.
                        int openType = pushContent.getData() == null ? 0 : pushContent.getData().optInt("oT");
                        switch (openType) {
                            case 1:
                                routeruri(context, realuri);
                                break;
                            case 2:
                                //跳转到网页
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(pushContent.getData().optString("url")));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // NEW_TASK lets a non-Activity context start the browser-style
                                // VIEW intent.
                                context.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Any other PE value, including one with no properties entry, is routed
                        // through routeruri.
                        routeruri(context, realuri);
                        break;
                }
            }
            //直接跳转.
        } else {
            // Uses the host-assembled URI from above, not the raw argument.
            routeruri(context, uri);
        }
    }

    /**
     * 路由跳转,直接路由
     *
     * @param uri
     */
    private void routeruri(Context context, String uri) {
        // Logs the final URI under "MiPush" before dispatch.
        Log.d("MiPush", "TEST-----uri:" + uri);
        // Only whether MainActivity is alive matters, not whether it is on top.
        if (RouterActivityLifecycleCallback.getInstance().isContainsTheActivity("com.zalvotec.who.activity.MainActivity")) {
            // URIs containing the main-screen target are started with NEW_TASK; all others use the
            // plain router.
            if (uri.contains(URIProtocol.TARGET_URI_MAIN)) {
                WanbaEntryRouter.routerWithFlag(context, uri, Intent.FLAG_ACTIVITY_NEW_TASK, CustomStandardProtocolRouterImpl.getInstance());
            } else {
                WanbaEntryRouter.router(context, uri, CustomStandardProtocolRouterImpl.getInstance());
            }
        } else {
            //主界面未启动时,保存欲跳转的路由信息,先启动闪屏页
            RouterActivityLifecycleCallback.getInstance().setMipushDispatchUri(uri);
            // The stored URI replaces any earlier pending one, so only the latest push survives
            // until it is read.
            super.router(context, URIProtocol.TARGET_URI_SPLASH);

        }
    }

}
