/*
 * Routes a push url on the "/mipush/enter" path, and any other url, to a page. When none of the
 * configured main pages is alive, the app is launched first. The payload decoded from the url
 * supplies an event number, which selects a target path from a properties file loaded once at
 * class initialization, and a data object that becomes the query string. Most events go through
 * routeToPage, which navigates through CoreRouterImpl when a main page is in
 * RouterActivityLifecycleCallback's activity stack. Otherwise routeToPage parks the url as the
 * push url and opens the launch url. Events 0 and 18 bypass that check.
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
import com.zalvotec.sdk.router.util.URIProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public final class MiPushRouterImpl extends AbstractRouter implements Router {

	private static MiPushRouterImpl instance;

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
				in = MiPushRouterImpl.class.getResourceAsStream("/assets/" + f);
			}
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

	private MiPushRouterImpl() {
		ARouter.getInstance().inject(this);
	}

	public static MiPushRouterImpl getInstance() {
		if (instance == null) {
			instance = new MiPushRouterImpl();
		}
		return instance;
	}

	/**
	 * 推送路由
	 *
	 * @param context 当前上下文
	 * @param url 要跳转的目标url
	 */
	private void routeToPage(Context context, String url) {
		// Stops at the first configured main page found in the stack, matched by class-name
		// substring; an empty list always takes the launch branch.
		List<String> mainPageClassNames = WBRouterController.getInstance().getOptions().getMainpageClassNames();
		boolean currentModuleStarted = false;
		Iterator<String> classNameIter = mainPageClassNames.iterator();
		while (classNameIter.hasNext() && !currentModuleStarted) {
			String mainPageClassName = classNameIter.next();
			currentModuleStarted = RouterActivityLifecycleCallback.getInstance().isActivityInStack(mainPageClassName);
		}

		if (currentModuleStarted) {
			// Urls containing the default push url open with FLAG_ACTIVITY_NEW_TASK through
			// navigateSimpleVia; all others use navigateVia.
			if (url.contains(URIProtocol.DEFAULT_PUSH_URL)) {
				WBRouter.navigateSimpleVia(context, url, Intent.FLAG_ACTIVITY_NEW_TASK, CoreRouterImpl.getInstance());
			} else {
				WBRouter.navigateVia(context, url, CoreRouterImpl.getInstance());
			}
		} else {
			// The url replaces any earlier push url before the launch url is opened.
			RouterActivityLifecycleCallback.getInstance().setPushUrl(url);
			/* no main page in the stack: keep the url and launch the app first. */
			super.openPushUrl(context, URIProtocol.APP_LAUNCH_URL);
		}
	}

	@Override
	public void openPushUrl(Context context, String url) {

		if (TextUtils.isEmpty(url) || TextUtils.equals(url, "wanba://nojump/nojump")) {
			return;
		}
		// orginUrl keeps the url after addDefaultHost because url is rebuilt for payloads;
		// non-push paths are routed with it.
		String orginUrl = URIParserUtil.addDefaultHost(url);

		Uri uri = Uri.parse(orginUrl);

		// Unlike HuaweiPushRouterImpl, other paths are routed as they are, and a payload whose
		// type is not "1011" falls back to the default push url.
		if ("/mipush/enter".equals(uri.getPath())) {

			// 1 解析uri
			PushContent pushContent = null;
			String data = URIParserUtil.decodeInfoParam(uri);
			pushContent = PushContentJsonParser.parse(data);

			if ("1011".equals(pushContent.getType())) {

				// 2 根据不同的通知，读取默认的配置文档路径
				StringBuffer urlSb;
				String tabKey = "";
				int messageType = pushContent.getPushEvent();
				String urlPath = URIParserUtil.addDefaultHost(pushConfigProperties.getProperty("" + messageType));

				// 3 获取附加的通知内容
				String p2 = "";
				if(pushContent.getData() != null){
					p2 = URIParserUtil.jsonToQuery(pushContent.getData().toString());
				}
				// The url always contains '?' here, so the placeholder checks below add nothing
				// and the &-parameters extend this query.
				url = new StringBuffer(urlPath).append("?").append(p2).toString();

				// 4 根据不同的通知类型处理
				switch (pushContent.getPushEvent()) {
					case 0:

						// Event 0 goes straight to the base router, skipping routeToPage's
						// main-page check.
						super.openPushUrl(context, url);
						break;
					case 7:

						// A null data object becomes open type 0, which matches no case, so
						// nothing opens.
						switch (pushContent.getData() == null ? 0 : pushContent.getData().optInt("oT")) {
							case 1:

								// opentype == 1.
								routeToPage(context, url);
								break;
							case 2:

								// 启动系统浏览器, opentype == 2.
								Intent mIntent = new Intent();
								mIntent.setAction(Intent.ACTION_VIEW);
								mIntent.setData(Uri.parse(pushContent.getData().optString("url")));
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
								// browser.
								context.startActivity(mIntent);
								break;
						}
						break;
					case 11:

						// 引导去看全部消息(未读状态
						urlSb = new StringBuffer(url);
						if (!url.contains("?")) {
							urlSb.append("?1=1");
						}
						routeToPage(context, urlSb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=msg").toString());
						break;
					case 20:

						// 引导群聊
						routeToPage(context, url.replaceFirst("chId", "groupId"));
						break;
					case 16:
						// 引导去动态
						urlSb = new StringBuffer(url);
						if (!url.contains("?")) {
							urlSb.append("?1=1");
						}
						String selectTab = "";
						try {
							// An absent "type" throws before tabKey is read, leaving both empty;
							// values are appended unencoded.
							selectTab = pushContent.getData().getString("type");
							tabKey = pushContent.getData().getString("tabKey");
						} catch (Exception e) {
							e.printStackTrace();
						}
						routeToPage(context, urlSb.append("&action=com.zalvotec.who.JUMP_FEED").append("&tab_id=feed")
								.append("&select_tab=").append(selectTab).append("&tabKey=").append(tabKey).toString());
						break;

					case 15:
						// 引导去周边
						urlSb = new StringBuffer(url);
						if (!url.contains("?")) {
							urlSb.append("?1=1");
						}
						routeToPage(context, urlSb.append("&action=com.zalvotec.who.JUMP_LBS").append("&tab_id=msg").append("&select_tab=1").toString());
						break;

					case 18:
						// 引导去房间
						try {
							// A null data object, or a missing gameInfo or gameType, opens
							// nothing; thrown exceptions are only printed.
							if (pushContent.getData().has("gameInfo")) {
								JSONObject jsonObject = pushContent.getData().getJSONObject("gameInfo");
								if (jsonObject.has("gameType")) {
									int gameType = jsonObject.getInt("gameType");
									urlSb = new StringBuffer(url);
									urlSb.append("&isPush=true");
									urlSb.append("&gameType=").append(gameType);
									urlSb.append("&gameinfo=").append(Uri.encode(jsonObject.toString()));
									url = urlSb.toString();
									// Opens the room directly with FLAG_ACTIVITY_NEW_TASK,
									// bypassing routeToPage's main-page check.
									super.startActivityWithFlags(context, url, Intent.FLAG_ACTIVITY_NEW_TASK);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					default:
						// Any other event routes its built url; event 3, for example, uses the
						// path under property "3".
						routeToPage(context, url);
						break;
				}
			} else {
				// A payload of another type routes the default push url instead of anything from
				// the payload.
				routeToPage(context, URIProtocol.DEFAULT_PUSH_URL);
			}
		} else {
			routeToPage(context, orginUrl);
		}
	}
}
