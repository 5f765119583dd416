/*
 * Holds a lazily created shared instance whose router method only assembles and parses the URI and
 * reads its path, launching nothing. When the class loads, mqttpush.properties is read into a
 * static Properties table, from app assets if RouterModule supplies a context and otherwise from
 * the classpath.
 */
package com.zalvotec.who.router;

import android.content.Context;
import com.zalvotec.sdk.router.RouterModule;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.who.router.util.URIParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * mqtt推送的路由
 */

public class MqttPushRouterImpl extends AbstractRouter implements Router {

    private static MqttPushRouterImpl router;

    private static Properties properties = new Properties();

    static {
        InputStream inputStream;
        try {
            Context context = RouterModule.getContext();
            if (context != null) {
                inputStream = context.getAssets().open("mqttpush.properties");
            } else {
                inputStream = MqttPushRouterImpl.class.getResourceAsStream("/assets/mqttpush.properties");
            }
            // If no stream is found, the table stays empty.
            if (inputStream != null) {
                properties.load(inputStream);
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private MqttPushRouterImpl() {
        ARouter.getInstance().inject(this);
    }

    public static MqttPushRouterImpl getInstance() {
        if (router == null) {
            router = new MqttPushRouterImpl();
        }
        return router;
    }

    @Override
    public void router(Context context, String uri) {
        // Null or empty URIs return before any parsing.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        uri = URIParserUtil.assemblyUriWithHost(uri);
        Uri u = Uri.parse(uri);
        String path = u.getPath();
    }
}
