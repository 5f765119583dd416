/*
 * Turns a push-click URI with path "/hmpush/enter" into an app URI. The push payload is parsed
 * into a PushContent, and only type "1011" is acted on. Its numeric PE value picks a base URI from
 * the properties loaded at class init, the payload data is appended as query parameters, and the
 * result is adjusted by PE value. Only PE 0, 18 and 7 (with oT 2) launch anything at once. After
 * the switch, the final URI is stored in RouterActivityLifecycleCallback so it can be handled once
 * the interface has started.
 */
package com.zalvotec.who.router;

import android.content.Context;
import com.zalvotec.sdk.router.RouterModule;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.router.push.PushContent;
import com.zalvotec.who.router.push.PushContentJsonParser;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;
import com.zalvotec.who.router.util.URIParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 华为推送的路由
 */

public class HuaweiPushRouterImpl extends AbstractRouter implements Router {

    /**
     * Shared instance, created lazily by getInstance.
     */
    private static HuaweiPushRouterImpl router;

    /**
     * Maps a PE value, as a decimal string key, to a base URI. It is filled once when the class
     * loads and shared by every call.
     */
    private static Properties properties = new Properties();

    static {
        InputStream inputStream;
        try {
            // App assets are used when RouterModule supplies a context; otherwise the same
            // mipush.properties is looked up on the classpath.
            Context context = RouterModule.getContext();
            if (context != null) {
                inputStream = context.getAssets().open("mipush.properties");
            } else {
                inputStream = HuaweiPushRouterImpl.class.getResourceAsStream("/assets/mipush.properties");
            }
            // If no stream is found, the table stays empty and every lookup below returns null.
            if (inputStream != null) {
                properties.load(inputStream);
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private HuaweiPushRouterImpl() {
        // Fills launchWebviewService through ARouter's injection.
        ARouter.getInstance().inject(this);
    }

    public static HuaweiPushRouterImpl getInstance() {
        if (router == null) {
            router = new HuaweiPushRouterImpl();
        }
        return router;
    }

    @Autowired(name = "/service/launchwebview")
    LaunchWebviewPageService launchWebviewService;

    @Override
    public void router(Context context, String uri) {
        // Null or empty URIs are ignored.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        uri = URIParserUtil.assemblyUriWithHost(uri);
        Uri u = Uri.parse(uri);
        String path = u.getPath();
        // URIs with any other path are ignored completely.
        if ("/hmpush/enter".equals(path)) {
            //推送消息请求的跳转
            PushContent pushContent = PushContentJsonParser.parseContentJson(URIParserUtil.getParamInfo(u));
            if ("1011".equals(pushContent.getType())) {
                // The key is the PE value as text, so PE 15 looks up "15"; with no entry, host is
                // null.
                String host = properties.getProperty(pushContent.getPE() + "");
                host = URIParserUtil.assemblyUriWithHost(host);
                StringBuffer sb;
                String strParams = "";
                if (pushContent.getData() != null) {
                    strParams = URIParserUtil.parseJsonStrToUriParams(pushContent.getData().toString());
                }
                // If the assembled host is H and the data gives parameters P, the URI is "H?P";
                // with no data it ends in a bare "?".
                sb = new StringBuffer(host).append("?").append(strParams);
                String realuri = sb.toString();

                switch (pushContent.getPE()) {
                    case 0:
                        super.router(context, realuri);
                        break;
                    case 20:
                        // Only the first "chId" in the whole string is renamed, wherever it
                        // occurs; nothing is launched here.
                        realuri = realuri.replaceFirst("chId", "groupId");
                        break;
                    case 15:
                        sb = new StringBuffer(realuri);
                        if (!realuri.contains("?")) {
                            sb.append("?1=1");
                        }
                        // Produces "...&action=com.zalvotec.who.JUMP_LBS&tab_id=msg&select_tab=1".
                        realuri = sb.append("&action=com.zalvotec.who.JUMP_LBS").append("&tab_id=msg").append("&select_tab=").append(1).toString();
                        break;
                    case 11:
                        sb = new StringBuffer(realuri);
                        if (!realuri.contains("?")) {
                            sb.append("?1=1");
                        }
                        realuri = sb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=msg").toString();
                        break;
                    case 16:
                        sb = new StringBuffer(realuri);
                        String feedType = null;
                        if (!realuri.contains("?")) {
                            sb.append("?1=1");
                        }
                        try {
                            // If data is null or has no "type", the exception is caught and
                            // select_tab is left with no value.
                            feedType = pushContent.getData().getString("type");
                        } catch (Exception e) {
                            e.printStackTrace();
                            feedType = "";
                        }
                        realuri = sb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=feed").append("&select_tab=").append(feedType).toString();
                        break;
                    case 18:
                        try {
                            // A launch happens only when data holds a gameInfo object with a
                            // gameType; any other shape, including null data, is caught or
                            // skipped, and no game parameters are added.
                            if (pushContent.getData().has("gameInfo")) {
                                JSONObject gameInfo = pushContent.getData().getJSONObject("gameInfo");
                                if (gameInfo.has("gameType")) {
                                    int gameType = gameInfo.getInt("gameType");
                                    // Uri.encode escapes the gameInfo JSON so it fits into a
                                    // single query value.
                                    realuri = new StringBuffer(realuri).append("&isPush=true").append("&gameType=").append(gameType).append("&gameinfo=").append(Uri.encode(gameInfo.toString())).toString();
                                    super.routerWithFlag(context, realuri, Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 7:
                        // Null data or a missing "oT" yields 0, which the default branch ignores;
                        // only 2 acts.
                        switch (pushContent.getData() == null ? 0 : pushContent.getData().optInt("oT")) {
                            case 2:
                                //跳转到网页
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                intent.setData(Uri.parse(pushContent.getData().optString("url")));
                                // NEW_TASK is required when the context may not be an Activity.
                                // The URL is opened by whichever app handles VIEW.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                //保存欲跳转的路由信息,交由界面启动后处理
                RouterActivityLifecycleCallback.getInstance().setHuaweipushDispatchUri(realuri);
            }
        }
    }
}
