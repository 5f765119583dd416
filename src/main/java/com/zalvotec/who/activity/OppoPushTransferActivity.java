/*
 * Relays a tapped push to the app's router without showing anything. The payload is a URL-encoded
 * JSON string in the "intent" extra; it is decoded, parsed into PushContent and reported as a push
 * statistic. A payload with a unify-jump URI is routed straight away when MainActivity is in the
 * stack. Otherwise the URI is stored as the common dispatch URI and splash is started. Other
 * payloads go through CommonPushRouterImpl, with splash or the stored dispatch URI added according
 * to MainActivity's state.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.zalvotec.sdk.core.protocol.mqtt.push.ContentJsonParser;
import com.zalvotec.sdk.core.protocol.mqtt.push.PushContent;
import com.zalvotec.sdk.psm.common.util.Base64;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;
import com.zalvotec.who.router.CommonPushRouterImpl;
import com.zalvotec.who.router.CustomStandardProtocolRouterImpl;
import com.zalvotec.who.router.RouterActivityLifecycleCallback;
import com.zalvotec.who.router.WanbaEntryRouter;
import com.zalvotec.who.router.util.URIProtocol;

import java.net.URLDecoder;

public class OppoPushTransferActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // An absent or empty extra skips all work except finish.
                String content = extras.getString("intent");
                if(!TextUtils.isEmpty(content)) {
                    try {
                        // Decoded once as UTF-8 form encoding, so a '+' in the extra becomes a
                        // space before parsing.
                        String extraData = URLDecoder.decode(content, "UTF-8");
                        PushContent pushContent = ContentJsonParser.parse(extraData);
                        if(pushContent != null && pushContent.getPushId() != null) {
                            SensorsAnalyticsUitl.pushStat(this,pushContent.getPushId(),pushContent.getStat());
                        }
                        if(pushContent != null) {
                            if(!TextUtils.isEmpty(pushContent.getUnifyJump())) {
                                if (!RouterActivityLifecycleCallback.getInstance().isContainsTheActivity("com.zalvotec.who.activity.MainActivity")) {
                                    // The URI is kept only when MainActivity is absent, and the
                                    // splash flow is then started to pick it up later. This
                                    // differs from the Huawei path, which always stores it.
                                    RouterActivityLifecycleCallback.getInstance().setCommonpushDispatchUri(pushContent.getUnifyJump());
                                    WanbaEntryRouter.router(this,URIProtocol.TARGET_URI_SPLASH, CustomStandardProtocolRouterImpl.getInstance());
                                }else {
                                    // With MainActivity present, the unify-jump URI is routed
                                    // directly through the two-argument router call.
                                    WanbaEntryRouter.router(this,pushContent.getUnifyJump());
                                }
                            }else {
                                if (!ActivityManager.getInstance().isClassLive(MainActivity.class)) {
                                    // With MainActivity not alive, the Base64 of the decoded JSON
                                    // is queued as _info on the push URI, and splash is started
                                    // after it.
                                    WanbaEntryRouter.router(this, new StringBuffer(URIProtocol.TARGET_URI_HMPUSH).append("?_info=").append(Base64.encode(extraData.getBytes())).toString(), CommonPushRouterImpl.getInstance());
                                    WanbaEntryRouter.router(this,URIProtocol.TARGET_URI_SPLASH, CustomStandardProtocolRouterImpl.getInstance());
                                } else {
                                    // When isSecondActivity holds for MainActivity, only the push
                                    // route is issued.
                                    if (RouterActivityLifecycleCallback.getInstance().isSecondActivity("com.zalvotec.who.activity.MainActivity")) {
                                        WanbaEntryRouter.router(this, new StringBuffer(URIProtocol.TARGET_URI_HMPUSH).append("?_info=").append(Base64.encode(extraData.getBytes())).toString(), CommonPushRouterImpl.getInstance());
                                    }else {
                                        WanbaEntryRouter.router(this, new StringBuffer(URIProtocol.TARGET_URI_HMPUSH).append("?_info=").append(Base64.encode(extraData.getBytes())).toString(), CommonPushRouterImpl.getInstance());
                                        // Otherwise the stored common dispatch URI is also opened
                                        // single-top and then cleared, so it is not reused by the
                                        // next push.
                                        WanbaEntryRouter.routerWithFlag(this, RouterActivityLifecycleCallback.getInstance().getCommonpushDispatchUri(), Intent.FLAG_ACTIVITY_SINGLE_TOP,CustomStandardProtocolRouterImpl.getInstance());
                                        RouterActivityLifecycleCallback.getInstance().clearCommonpushDispatchUri();
                                    }
                                }
                            }
                        }
                    }catch (Exception e) {
                        // Decoding, parsing and routing errors are only printed; finish below
                        // still runs.
                        e.printStackTrace();
                    }
                }
            }
        }
        finish();
    }
}
