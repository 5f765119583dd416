/*
 * Turns push-notification URIs into in-app navigation. router accepts only the /hmpush/enter path,
 * parses its parameter JSON into a PushContent and continues only for type "1011". It then looks
 * up a target URI in mipush.properties keyed by the PE value and appends the data fields as query
 * parameters. A switch on PE either navigates through the inherited ARouter methods, opens an
 * external URL, or only adds tab parameters. The resulting URI is then handed to
 * RouterActivityLifecycleCallback. The properties are loaded once, statically, and shared by the
 * lazily created single instance.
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
 * 小米通用push路由
 */
public class CommonPushRouterImpl extends AbstractRouter implements Router {

    private static CommonPushRouterImpl router;
    /**
     * Maps PE values to target URIs; if loading fails it stays empty and every lookup returns
     * null.
     */
    private static Properties properties = new Properties();
    @Autowired(name = "/service/launchwebview")
    LaunchWebviewPageService launchWebviewService;

    static {
        // Runs once at class load. It reads mipush.properties from the app assets when
        // RouterModule already has a context, and from the classpath otherwise. An IOException is
        // printed and leaves the properties empty.
        try {
            Context context = RouterModule.getContext();
            InputStream inputStream;
            if (context != null) {
                inputStream = context.getAssets().open("mipush.properties");
            } else {
                inputStream = CommonPushRouterImpl.class.getResourceAsStream("/assets/mipush.properties");
            }

            if (inputStream != null) {
                properties.load(inputStream);
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private CommonPushRouterImpl() {
        // Injection fills launchWebviewService through the generated syringe.
        ARouter.getInstance().inject(this);
    }

    public static CommonPushRouterImpl getInstance() {
        if (router == null) {
            router = new CommonPushRouterImpl();
        }
        return router;
    }

    @Override
    public void router(Context context, String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }

        // The host is filled in first so that getPath yields only the path; every path other than
        // /hmpush/enter is ignored.
        Uri uri = Uri.parse(URIParserUtil.assemblyUriWithHost(uriStr));
        String action;
        String tabId;
        String squareSelectType;
        String selectType;
        String path = uri.getPath();
        if ("/hmpush/enter".equals(path)) {
            // getParamInfo pulls the parameter JSON out of the URI. Any type other than "1011"
            // returns without routing or recording anything.
            PushContent pushContent = PushContentJsonParser.parseContentJson(URIParserUtil.getParamInfo(uri));
            String type = pushContent.getType();
            if (!"1011".equals(type)) {
                return;
            }

            // The PE number, as a string key, selects the target URI. The data object, when
            // present, becomes query parameters after ?, so with no data the URI ends in a bare ?.
            String uri_str = properties.getProperty(pushContent.getPE() + "");
            uri_str = URIParserUtil.assemblyUriWithHost(uri_str);
            String param = "";
            if (pushContent.getData() != null) {
                param = URIParserUtil.parseJsonStrToUriParams(pushContent.getData().toString());
            }
            uri_str = new StringBuffer(uri_str).append("?").append(param).toString();
            switch (pushContent.getPE()) {
                case 0:
                    super.router(context, uri_str);
                    break;
                case 16:
                    // select_tab comes from the data's type field and is empty when data is null
                    // or lacks type, because the exception is caught. This case only builds
                    // uri_str, which is passed on at the end.
                    StringBuffer sb = new StringBuffer(uri_str);
                    if (!uri_str.contains("?")) {
                        sb.append("?").append("1=1");
                    }
                    try {
                        squareSelectType = pushContent.getData().getString("type");
                    } catch (Exception e) {
                        e.printStackTrace();
                        squareSelectType = "";
                    }
                    action = "com.zalvotec.who.JUMP_FEED";
                    tabId = "feed";
                    selectType = squareSelectType;
                    uri_str = sb
                            .append("&")
                            .append("action=" + action)
                            .append("&")
                            .append("tab_id=" + tabId).
                            append("&")
                            .append("select_tab=" + selectType).
                            toString();
                    break;
                case 15:
                    // Same shape as PE 16 but with the LBS action, the msg tab and a fixed
                    // select_tab=1. For example:
                    // target?P&action=com.zalvotec.who.JUMP_LBS&tab_id=msg&select_tab=1, where P
                    // is the data parameters.
                    StringBuffer sb2 = new StringBuffer(uri_str);
                    if (!uri_str.contains("?")) {
                        sb2.append("?").append("1=1");
                    }
                    action = "com.zalvotec.who.JUMP_LBS";
                    tabId = "msg";
                    selectType = "1";
                    uri_str = sb2
                            .append("&")
                            .append("action=" + action)
                            .append("&")
                            .append("tab_id=" + tabId).
                                    append("&")
                            .append("select_tab=" + selectType).
                            toString();
                    break;
                case 11:
                case 20:
                    // PE 11 and 20 share this branch: the feed action on the msg tab, with no
                    // select_tab.
                    StringBuffer sb1 = new StringBuffer(uri_str);
                    if (!uri_str.contains("?")) {
                        sb1.append("?").append("1=1");
                    }
                    action = "com.zalvotec.who.JUMP_FEED";
                    tabId = "msg";
                    uri_str = sb1
                            .append("&")
                            .append("action=" + action)
                            .append("&")
                            .append("tab_id=" + tabId).
                            toString();
                    break;
                case 18:
                    try {
                        // Routes only when data holds gameInfo with a gameType. It appends isPush,
                        // the gameType and the whole gameInfo object URI-encoded.
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity
                        // context. Null data or a malformed gameInfo is printed and nothing is
                        // routed.
                        if (pushContent.getData().has("gameInfo")) {
                            JSONObject jsonObject = pushContent.getData().getJSONObject("gameInfo");
                            if (jsonObject.has("gameType")) {
                                int gameType = jsonObject.getInt("gameType");
                                StringBuffer sb3 = new StringBuffer(uri_str);
                                uri_str = sb3.append("&").append("isPush=true").append("&").append("gameType=")
                                        .append(gameType).append("&").append("gameinfo=")
                                        .append(Uri.encode(jsonObject.toString())).toString();
                                super.routerWithFlag(context, uri_str, Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                case 7:
                    Intent intent;
                    // With no data the switch value is 0. Only oT 2 acts: it opens the data's url
                    // with an ACTION_VIEW intent in a new task, bypassing ARouter.
                    switch (pushContent.getData() == null ? 0 : pushContent.getData().optInt("oT")) {
                        case 2:
                            intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(pushContent.getData().optString("url"));
                            intent.setData(content_url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;
                    }
                    break;
            }

            // Stores the final uri_str, with any parameters added above, for every PE value that
            // passed the type check, including values with no case.
            RouterActivityLifecycleCallback.getInstance().setCommonpushDispatchUri(uri_str);
        }
    }
}
