/*
 * Builds a cache file name from ProxyCacheUtils.computeMd5 of the url, adding a dot and the url's
 * extension when a short one ends the url after its last slash.
 */
package com.zalvotec.sdk.widget.videocache.file;

import android.text.TextUtils;

import com.zalvotec.sdk.widget.videocache.ProxyCacheUtils;

public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMd5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The extension is kept only when it has at most four characters: for "a/v.mp4", dotIndex
        // 3 gives 3+2+4=9 > 7, so "mp4".
        return dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length() ?
                url.substring(dotIndex + 1, url.length()) : "";
    }
}
