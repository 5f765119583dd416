/*
 * Turns a push-notification URL into app navigation. openPushUrl accepts only URLs whose path is
 * "/hmpush/enter" and whose decoded info payload has type "1011". The payload's push event number
 * selects a base URL from the push config, and the payload data is appended as query parameters.
 * The event then decides whether to launch that URL, open a browser, or only add tab parameters.
 * After the switch, the URL built so far is recorded with RouterActivityLifecycleCallback. The
 * config is read once, when the class is initialised, from an asset file named in the router
 * options.
 */
package com.zalvotec.sdk.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.router.push.PushContent;
import com.zalvotec.sdk.router.push.PushContentJsonParser;
import com.zalvotec.sdk.router.service.LaunchWebviewPageService;
import com.zalvotec.sdk.router.util.URIParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public final class CommonPushRouterImpl extends AbstractRouter implements Router {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CommonPushRouterImpl instance;

    public static CommonPushRouterImpl getInstance() {
        if (instance == null) {
            instance = new CommonPushRouterImpl();
        }
        return instance;
    }

    private CommonPushRouterImpl() {
        // ARouter.inject fills the @Autowired fields through the companion injector class, which
        // resolves launchWebviewService by path.
        ARouter.getInstance().inject(this);
    }

    @Autowired(name = "/service/launchwebview")
    LaunchWebviewPageService launchWebviewService;

    @Override
    public void openPushUrl(Context context, String rawUrl) {
        // 注意针对不同的事件类型给相应的答案


        if (TextUtils.isEmpty(rawUrl) || TextUtils.equals(rawUrl, "wanba://nojump/nojump")) {
            return;
        }
        String processedUrl = URIParserUtil.addDefaultHost(rawUrl);
        Uri uri = Uri.parse(processedUrl);
        if (!"/hmpush/enter".equals(uri.getPath())) {
            return;
        }

        String jsonStringInfoParam = URIParserUtil.decodeInfoParam(uri);
        PushContent pushContent = PushContentJsonParser.parse(jsonStringInfoParam);
        // The constant sits on the left of equals, so a null type also returns here.
        if (!"1011".equals(pushContent.getType())) {
            return;
        }

        // The int event becomes the property key, so event 16 reads property "16".
        String tempUrl = pushConfig.getProperty(pushContent.getPushEvent() + "");
        tempUrl = URIParserUtil.addDefaultHost(tempUrl);

        String infoParam = "";
        // With null data, infoParam stays empty and the URL ends in a bare "?".
        if(pushContent.getData()!=null){
            infoParam = URIParserUtil.jsonToQuery(pushContent.getData().toString());
        }
        StringBuffer sb = new StringBuffer(tempUrl);
        sb.append("?").append(infoParam);

        // Events 11, 20, 16 and 15 only add tab parameters to the URL. Nothing is launched here
        // for them; the URL is just recorded after the switch.
        int pushEvent = pushContent.getPushEvent();
        switch (pushEvent) {
            case 11:
            case 20:
                if (sb.toString().contains("?")) {
                    sb.append("&action=com.zalvotec.who.JUMP_FEED")
                            .append("&tab_id=msg");
                } else {
                    sb.append("?1=1")
                            .append("&action=com.zalvotec.who.JUMP_FEED")
                            .append("&tab_id=msg");
                }
                break;
            case 16:
                String selectTab = "";
                String tabKey = "";
                try {
                    // A missing key or null data is caught, leaving both values empty, which gives
                    // "select_tab=&tabKey=".
                    selectTab = pushContent.getData().getString("type");
                    tabKey = pushContent.getData().getString("tabKey");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (sb.toString().contains("?")) {
                    sb.append("&action=com.zalvotec.who.JUMP_FEED")
                            .append("&tab_id=feed")
                            .append("&select_tab=").append(selectTab)
                            .append("&tabKey=").append(tabKey);
                } else {
                    sb.append("?1=1")
                            .append("&action=com.zalvotec.who.JUMP_FEED")
                            .append("&tab_id=feed")
                            .append("&select_tab=").append(selectTab)
                            .append("&tabKey=").append(tabKey);
                }
                break;
            case 15:
                if (sb.toString().contains("?")) {
                    sb.append("&action=com.zalvotec.who.JUMP_LBS")
                            .append("&tab_id=msg")
                            .append("&select_tab=1");
                } else {
                    sb.append("?1=1")
                            .append("&action=com.zalvotec.who.JUMP_LBS")
                            .append("&tab_id=msg")
                            .append("&select_tab=1");
                }
                break;
            case 7:
                // optInt returns 0 for a missing "oT", so only an explicit value of 2 opens the
                // browser.
                if (pushContent.getData() != null && pushContent.getData().optInt("oT") == 2) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri content_url = Uri.parse(pushContent.getData().optString("url"));
                    intent.setData(content_url);
                    // NEW_TASK is required when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case 0:
                // Event 0 launches the URL through AbstractRouter's plain postcard navigation,
                // skipping this class's filters.
                super.openPushUrl(context, sb.toString());
                break;
            case 18:
               try {
                  // The game page opens only when the data has gameInfo with gameType. The whole
                  // gameInfo JSON is URI-encoded into the gameinfo parameter. A JSON error or null
                  // data is printed, and nothing opens.
                  if(pushContent.getData().has("gameInfo")){
                      JSONObject gameInfo = pushContent.getData().getJSONObject("gameInfo");
                      if(gameInfo.has("gameType")){
                          //游戏类型
                          int gameType = gameInfo.getInt("gameType");
                          sb.append("&isPush=true")
                                  .append("&gameType=").append(gameType)
                                  .append("&gameinfo=").append(Uri.encode(gameInfo.toString()));
                          super.startActivityWithFlags(context,sb.toString(),Intent.FLAG_ACTIVITY_NEW_TASK);
                      }

                  }
               }catch (Exception e){
                   e.printStackTrace();
               }
                break;
            default:

        }

        // Reached by every event that got past the early returns, including events that launched
        // nothing.
        RouterActivityLifecycleCallback.getInstance().setLastNavigationUrl(sb.toString());

    }



    /**
     * Filled by the static block below; it stays empty if the config file cannot be read.
     */
    private static Properties pushConfig = new Properties();

    static {
        try {
            // Static initialisation runs on first use of this class, so RouterModule's context and
            // the WBRouterController options must be ready before then. Without a context, the
            // file is read from the classpath under "/assets/".
            Context appContext = RouterModule.getContext();
            InputStream in;
            if (appContext != null) {
                in = appContext.getAssets().open(WBRouterController.getInstance().getOptions().getPushConfigFile());
            } else {
                String configFile = WBRouterController.getInstance().getOptions().getPushConfigFile();
                in = CommonPushRouterImpl.class.getResourceAsStream("/assets/" + configFile);
            }

            // getResourceAsStream yields null for an absent resource, which leaves pushConfig
            // empty; an IOException is printed with the same result.
            if (in != null) {
                pushConfig.load(in);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
