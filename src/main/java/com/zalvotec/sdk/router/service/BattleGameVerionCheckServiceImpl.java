/*
 * Routes a duel game link when both strings are non-empty. A protocol url whose decoded info JSON
 * names both gameName and gameType leads to the version-check page with wodiUri attached. The same
 * url without both names opens wodiUri directly, and a non-protocol url opens wodiUri through
 * CoreRouterImpl.
 */
package com.zalvotec.sdk.router.service;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.router.CoreRouterImpl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.router.util.URIParserUtil;
import com.zalvotec.sdk.router.util.URIProtocol;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/service/duelgameresource")
public class BattleGameVerionCheckServiceImpl implements BattleGameVerionCheckService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void openDuelGameResource(Context context, String url, String wodiUri) {
        // Either argument null or empty means nothing is opened.
        if (url == null || ("").equals(url) || wodiUri == null || ("").equals(wodiUri)) {
            return;
        }
        if (URIParserUtil.isProtocolUrl(url)) {
            String info = URIParserUtil.decodeInfoFromUrl(url);
            //进入版本校验界面
            if (!TextUtils.isEmpty(info)) {
                JSONObject object = null;
                try {
                    object = new JSONObject(info);

                    String gameType = object.optString("gameType");
                    String gameName = object.optString("gameName");
                    if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(gameType)) {
                        // The names are URI-encoded, while wodiUri is sent in Base64 with DEFAULT
                        // flags, so the check page has to Base64-decode its "uri" parameter.
                        WBRouter.navigate(context, new StringBuffer(URIProtocol.DUEL_GAME_CHECK)
                                .append("?gameName=").append(Uri.encode(gameName))
                                .append("&gameType=").append(Uri.encode(gameType))
                                .append("&uri=").append(new String(
                                        Base64.encode(wodiUri.getBytes(), Base64.DEFAULT))).toString());
                    } else {
                        WBRouter.navigate(context, wodiUri);
                    }


                } catch (JSONException e) {
                    // Invalid info JSON is only printed; no navigation takes place.
                    e.printStackTrace();
                }
            }
        } else {
            WBRouter.navigateVia(context, wodiUri, CoreRouterImpl.getInstance());
        }
    }
}
