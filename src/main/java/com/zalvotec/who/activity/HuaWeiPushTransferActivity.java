/*
 * Acts as a screen-less hop for a tapped push. It reads a JSON payload from the launching URI's
 * data query parameter, reports a push statistic, and hands the payload to the router before
 * finishing. A payload with a unify-jump URI has that URI parked in
 * RouterActivityLifecycleCallback, and the splash flow starts only if MainActivity is not in the
 * stack. Other payloads go through HuaweiPushRouterImpl, followed by splash, by the stored
 * dispatch URI or by nothing, depending on MainActivity's state.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.push.ContentJsonParser;
import com.zalvotec.sdk.core.protocol.mqtt.push.PushContent;
import com.zalvotec.sdk.psm.common.util.Base64;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.HuaweiPushRouterImpl;
import com.zalvotec.who.router.RouterActivityLifecycleCallback;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIProtocol;

import java.net.URLDecoder;

public class HuaWeiPushTransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 先调用父类的 onCreate(...)
        super.onCreate(savedInstanceState);
        // 获取Intent
        Intent intent = getIntent();
        if (intent != null) {
            Uri u = intent.getData();
            if (u != null) {
                String data = u.getQueryParameter("data");
                try {
                    // getQueryParameter has already decoded the value once, so this is a second
                    // decode, and a '+' that survives the first pass becomes a space. A missing
                    // parameter makes decode throw, and the catch below absorbs it.
                    String extraData = URLDecoder.decode(data, "UTF-8");
                    PushContent content = ContentJsonParser.parse(extraData);
                    // The statistic is sent only when an id is present; routing below runs either
                    // way.
                    if (content != null && content.getPushId() != null) {
                        SensorsAnalyticsUitl.pushStat(this,content.getPushId(),content.getStat());
                    }
                    if (content != null) {
                        // 如果 push 带 uri
                        if(!TextUtils.isEmpty(content.getUnifyJump())) {
                            // The URI is stored whether or not MainActivity exists. When it does
                            // exist, this push routes nothing further, and the value waits for
                            // getHuaweipushDispatchUri in the last branch below.
                            RouterActivityLifecycleCallback.getInstance().setHuaweipushDispatchUri(content.getUnifyJump());
                            if (!RouterActivityLifecycleCallback.getInstance().isContainsTheActivity("com.zalvotec.who.activity.MainActivity")) {
                                WanbaEntryRouter.router(this,URIProtocol.TARGET_URI_SPLASH, CustomStandardProtocolRouterImpl.getInstance());
                            }
                        }else {
                            if (!ActivityManager.getInstance().isClassLive(MainActivity.class)) {
                                // The decoded JSON, not the raw parameter, is Base64-encoded into
                                // _info. The push route is issued before splash.
                                WanbaEntryRouter.router(this, new StringBuffer(URIProtocol.TARGET_URI_HMPUSH).append("?_info=").append(Base64.encode(extraData.getBytes())).toString(), HuaweiPushRouterImpl.getInstance());
                                WanbaEntryRouter.router(this,URIProtocol.TARGET_URI_SPLASH, CustomStandardProtocolRouterImpl.getInstance());
                            } else {
                                // When isSecondActivity holds for MainActivity, only the push
                                // route is issued.
                                if (RouterActivityLifecycleCallback.getInstance().isSecondActivity("com.zalvotec.who.activity.MainActivity")) {
                                    WanbaEntryRouter.router(this, new StringBuffer(URIProtocol.TARGET_URI_HMPUSH).append("?_info=").append(Base64.encode(extraData.getBytes())).toString(), HuaweiPushRouterImpl.getInstance());
                                }else {
                                    WanbaEntryRouter.router(this, new StringBuffer(URIProtocol.TARGET_URI_HMPUSH).append("?_info=").append(Base64.encode(extraData.getBytes())).toString(), HuaweiPushRouterImpl.getInstance());
                                    // Otherwise the previously stored dispatch URI is also opened
                                    // with FLAG_ACTIVITY_SINGLE_TOP and then cleared, so a later
                                    // push does not replay it.
                                    WanbaEntryRouter.routerWithFlag(this, RouterActivityLifecycleCallback.getInstance().getHuaweipushDispatchUri(), Intent.FLAG_ACTIVITY_SINGLE_TOP,CustomStandardProtocolRouterImpl.getInstance());
                                    RouterActivityLifecycleCallback.getInstance().clearHuaweipushDispatchUri();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
        // Reached on every path, including caught failures, so this activity is always closed
        // after one pass.
        finish();
    }
}
