/*
 * Routes a duel-show waiting uri through a waiting page that carries the game's name and type plus
 * the encoded routerUri. For any other uri, routerUri is routed directly through the
 * CustomStandardProtocolRouterImpl instance. An empty uri or routerUri routes nothing.
 */
package com.zalvotec.who.router.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIParserUtil;
import com.zalvotec.who.router.util.URIProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers look up this provider through ARouter by this path.
 */
@Route(path = "/service/duelgameresource")
public class BattleGameVerionCheckServiceImpl implements BattleGameVerionCheckService {
    @Override
    public void checkBattleGameVersion(Context context, String uri, String routerUri) {
        if (uri == null || "".equals(uri)) {
            return;
        }

        if (routerUri == null || "".equals(routerUri)) {
            return;
        }
        if (URIParserUtil.isDeulShowWaitingUri(uri)) {
            String uriParamInfo = URIParserUtil.getUriParamInfo(uri);
            // With empty param info, or on a JSONException below, nothing is routed at all.
            if (!TextUtils.isEmpty(uriParamInfo)) {
                try {
                    JSONObject jsonObject = new JSONObject(uriParamInfo);
                    String gameType = jsonObject.optString("gameType");
                    String gameName = jsonObject.optString("gameName");
                    // Both names are needed to build the waiting page; if either is missing,
                    // routerUri is routed directly, without the custom protocol router used in the
                    // else branch.
                    if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(gameType)) {
                        StringBuffer waitingPageUri = new StringBuffer(URIProtocol.TARGET_URI_INNERJOINBATTLEGAMEWAITING);
                        waitingPageUri.append("?");
                        waitingPageUri.append("gameName=").append(Uri.encode(gameName));
                        waitingPageUri.append("&");
                        waitingPageUri.append("gameType=").append(Uri.encode(gameType));
                        waitingPageUri.append("&");
                        // routerUri travels as Base64 of its bytes in the platform default
                        // charset, encoded with Base64.DEFAULT, so the waiting page must decode it
                        // to get the target back.
                        waitingPageUri.append("uri=").append(new String(Base64.encode(routerUri.getBytes(), Base64.DEFAULT)));
                        Log.d("TEST", "TEST----jump:" + waitingPageUri.toString());
                        WanbaEntryRouter.router(context, waitingPageUri.toString());
                    } else {
                        WanbaEntryRouter.router(context, routerUri);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else {
            WanbaEntryRouter.router(context, routerUri, CustomStandardProtocolRouterImpl.getInstance());
        }
    }

    @Override
    public void init(Context context) {

    }


}
