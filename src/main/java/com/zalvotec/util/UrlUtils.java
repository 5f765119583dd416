package com.zalvotec.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class UrlUtils {
    private UrlUtils() {
    }

    @Nullable
    public static String getHost(@Nullable String url) {
        return extractHost(url, true);
    }

    @Nullable
    public static String extractHost(@Nullable String url, boolean keepSubdomain) {
        // A null or empty url yields null, not an empty host.
        if (TextUtils.isEmpty(url)) return null;

        int start = 0;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd >= 0) {
            start = schemeEnd + 3;
        }

        int endPath = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, start);
            if (i >= 0 && i < endPath) endPath = i;
        }
        String hostPort = url.substring(start, endPath);

        int colon = hostPort.indexOf(':');
        String host = colon >= 0 ? hostPort.substring(0, colon) : hostPort;

        if (keepSubdomain) {
            return host;
        }

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }
        return host;
    }

    @Nullable
    public static String getFullHost(@Nullable String url) {
        return extractHost(url, true);
    }

    @Nullable
    public static String getUriHost(@Nullable String url, boolean keepSubdomain) {
        // getAuthority returns null only for an empty url, so any other string is parsed, and
        // exceptions yield null.
        if (getAuthority(url) != null) {
            try {
                Uri u = Uri.parse(url);
                String host = u.getHost();
                if (keepSubdomain) return host;
                return host.startsWith("www.") ? host.substring(4) : host;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    private static String getAuthority(String url) {
        if (TextUtils.isEmpty(url)) return null;

        int start = 0;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd >= 0) start = schemeEnd + 3;
        // Only '/' ends the authority here, so a port, query or fragment stays in the substring.
        int endPath = url.indexOf('/', start);
        if (endPath < 0) endPath = url.length();

        return url.substring(start, endPath);
    }
}
