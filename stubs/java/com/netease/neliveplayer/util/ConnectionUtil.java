// Stand-in for the NetEase live player (com.netease.nimlib:neliveplayer, not served here; its decoder is native): the SDK's settings for its HTTP connections.
package com.netease.neliveplayer.util;

import java.net.HttpURLConnection;

public class ConnectionUtil {

    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 10 * 1000;

    public static void configure(HttpURLConnection connection) {
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
    }
}
