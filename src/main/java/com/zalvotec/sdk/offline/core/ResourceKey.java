/*
 * Builds a lookup key from a URL by keeping only its scheme, host and decoded path segments, so
 * query strings and fragments play no part in matching. Two keys match when scheme and host are
 * equal and every path segment of the first appears among the second's.
 */
package com.zalvotec.sdk.offline.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 资源的Key
 */

public class ResourceKey {

    private String host;
    private String scheme;
    private List<String> pathSegments;

    public ResourceKey(String url) {

        Uri uri = Uri.parse(url);
        this.host = uri.getHost();
        this.scheme = uri.getScheme();
        pathSegments = uri.getPathSegments();
    }

    private int hashOrZero(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    /**
     * 只要路径包含url中的路径，就认为对应的web资源
     * 同时认为服务器参数不同时候为同个资源
     * @param o 需要与之比较的对象
     * @return 是否对应同一个资源
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResourceKey)) {
            return false;
        }
        ResourceKey p = (ResourceKey) o;

        if (!TextUtils.equals(host, p.host)) {
            return false;
        }

        if (!TextUtils.equals(scheme, p.scheme)) {
            return false;
        }

        // The same list reference, including both null, counts as a match; one null and one not
        // does not.
        if (pathSegments == p.pathSegments) {
        } else if (pathSegments == null && p.pathSegments != null) {
            return false;
        } else if (pathSegments != null && p.pathSegments == null) {
            return false;
        } else {
            // Only this key's segments are checked, by membership and ignoring order: /a/b matches
            // /x/b/a, but /x/b/a does not match /a/b because x is missing.
            for (String parameter : pathSegments) {
                if (!p.pathSegments.contains(parameter)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Seed 17, then host, scheme and each segment in order are folded in as result*37+hash,
        // wrapping on int overflow; with host, scheme and path all null the value is 17*37*37 =
        // 23273.
        int result = 17;
        result = result * 37 + hashOrZero(host);
        result = result * 37 + hashOrZero(scheme);
        if (pathSegments != null) {
            Iterator<String> iterator = pathSegments.iterator();
            while (iterator.hasNext()) {
                result = result * 37 + hashOrZero(iterator.next());
            }
        }
        return result;
    }
}
