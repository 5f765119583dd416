/*
 * Turns a push url on the "/hmpush/enter" path into an app url, then either opens it or only
 * rewrites it. The payload decoded from the url supplies an event number and a data object. The
 * event number picks a target path from a properties file loaded once at class initialization, and
 * the data object becomes the query string. Events 0 and 18 and browser-opened event 7 navigate
 * here, while other events only extend the url. The final url of a type "1011" payload is stored
 * as the pending url in RouterActivityLifecycleCallback.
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

public final class HuaweiPushRouterImpl extends AbstractRouter implements Router {

	private static HuaweiPushRouterImpl instance;

	/**
	 * Maps a push event number, as a decimal string key, to a target path; loaded once and shared
	 * by every call.
	 */
	private static Properties pushConfigProperties = new Properties();

	static {
		// Runs at class initialization, so the options naming the config file must be set up
		// before this class is first used; only IOException is caught.
		try {
			InputStream in;
			Context context = RouterModule.getContext();
			if (context != null) {
				in = context.getAssets().open(WBRouterController.getInstance().getOptions().getPushConfigFile());
			} else {
				// without a context the config is read from the packaged assets
				String f = WBRouterController.getInstance().getOptions().getPushConfigFile();
				in = HuaweiPushRouterImpl.class.getResourceAsStream("/assets/" + f);
			}
			// A missing resource stream leaves the properties empty, and every property lookup
			// below then returns null.
			if (in != null) {
				pushConfigProperties.load(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Autowired(name = "/service/launchwebview")
	LaunchWebviewPageService launchWebviewService;

	private HuaweiPushRouterImpl() {
		ARouter.getInstance().inject(this);
	}

	public static HuaweiPushRouterImpl getInstance() {
		if (instance == null) {
			instance = new HuaweiPushRouterImpl();
		}
		return instance;
	}


	@Override
	public void openPushUrl(Context context, String url) {

		if (TextUtils.isEmpty(url) || TextUtils.equals(url, "wanba://nojump/nojump")) {
			return;
		}

		url = URIParserUtil.addDefaultHost(url);

		Uri uri = Uri.parse(url);

		// Urls on any other path, and payloads whose type is not "1011", are ignored without
		// navigating or storing anything.
		if ("/hmpush/enter".equals(uri.getPath())) {

			// 1 解析uri
			PushContent pushContent = null;
			String data = URIParserUtil.decodeInfoParam(uri);
			pushContent = PushContentJsonParser.parse(data);

			if ("1011".equals(pushContent.getType())) {

				StringBuffer urlSb;
				String tabKey = "";
				int messageType = pushContent.getPushEvent();
				// The event number is the key, so event 11, for example, reads property "11".
				String urlPath = URIParserUtil.addDefaultHost(pushConfigProperties.getProperty("" + messageType));

				String p2 = "";
				if(pushContent.getData() != null){
					p2 = URIParserUtil.jsonToQuery(pushContent.getData().toString());
				}

				// The url always has a '?' here, with an empty query when data is null.
				url = new StringBuffer(urlPath).append("?").append(p2).toString();
				switch (pushContent.getPushEvent()) {
					case 0:

						// Event 0 alone is handed straight to the base router's openPushUrl.
						super.openPushUrl(context, url);
						break;
					case 7:

						// 启动系统浏览器, opentype == 2.
						if (pushContent.getData() != null && pushContent.getData().optInt("oT") == 2) {
							Intent mIntent = new Intent();
							mIntent.setAction(Intent.ACTION_VIEW);
							mIntent.setData(Uri.parse(pushContent.getData().optString("url")));
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mIntent);
						}
						break;
					case 11:

						// 引导去看全部消息(未读状态
						urlSb = new StringBuffer(url);
						// Because the url built above already contains '?', no placeholder is
						// added and the &-parameters extend the existing query.
						if (!url.contains("?")) {
							urlSb.append("?1=1");
						}
						url = urlSb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=msg").toString();
						break;
					case 20:

						// 引导群聊
						url = url.replaceFirst("chId", "groupId");
						break;
					case 16:
						// 引导去动态
						urlSb = new StringBuffer(url);
						if (!url.contains("?")) {
							urlSb.append("?1=1");
						}
						String selectTab = "";
						try {
							// getString throws on an absent key, so data {"tabKey":"a"} leaves
							// both values empty while {"type":"2"} gives select_tab=2 and an empty
							// tabKey; values are appended unencoded.
							selectTab = pushContent.getData().getString("type");
							tabKey = pushContent.getData().getString("tabKey");
						} catch (Exception e) {
							e.printStackTrace();
						}
						url = urlSb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=feed")
								.append("&select_tab=").append(selectTab).append("&tabKey=").append(tabKey).toString();
						break;

					case 15:
						// 引导去周边
						urlSb = new StringBuffer(url);
						if (!url.contains("?")) {
							urlSb.append("?1=1");
						}
						url = urlSb.append("&action=com.zalvotec.who.JUMP_LBS").append("&tab_id=msg").append("&select_tab=1").toString();
						break;

					case 18:
						// 引导去房间
						try {
							// A null data object throws here; the catch leaves url unchanged and
							// nothing opens.
							if (pushContent.getData().has("gameInfo")) {
								JSONObject jsonObject = pushContent.getData().getJSONObject("gameInfo");
								if (jsonObject.has("gameType")) {
									int gameType = jsonObject.getInt("gameType");
									urlSb = new StringBuffer(url);
									urlSb.append("&isPush=true");
									urlSb.append("&gameType=").append(gameType);
									// gameinfo is appended as url-encoded JSON text.
									urlSb.append("&gameinfo=").append(Uri.encode(jsonObject.toString()));
									url = urlSb.toString();
									// The room opens at once, and the extended url is still stored
									// as the pending url after the switch.
									super.startActivityWithFlags(context, url, Intent.FLAG_ACTIVITY_NEW_TASK);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

				}

				/* keep the url as the pending one. */
				RouterActivityLifecycleCallback.getInstance().setPendingUrl(url);
			}
		}
	}
}
