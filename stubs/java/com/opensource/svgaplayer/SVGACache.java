// Stand-in for SVGAPlayer-Android (not served here): the parser's cache settings (kind of cache and the
// directory of the file cache under the app's cache dir).
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;

public class SVGACache {

    public static final SVGACache INSTANCE = new SVGACache();

    public enum Type {
        DEFAULT,
        FILE
    }

    private Type type = Type.DEFAULT;
    private String cacheDir = "/";

    private SVGACache() {
    }

    public void onCreate(Context context) {
        onCreate(context, Type.DEFAULT);
    }

    public void onCreate(Context context, Type type) {
        if (isInitialized()) {
            return;
        }
        this.cacheDir = context.getCacheDir().getAbsolutePath() + "/svga/";
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.type = type;
    }

    public boolean isInitialized() {
        return !"/".equals(cacheDir) && new File(cacheDir).exists();
    }

    public boolean isDefaultCache() {
        return type == Type.DEFAULT;
    }

    public boolean isCached(String cacheKey) {
        return buildCacheFile(cacheKey).exists();
    }

    public File buildCacheFile(String cacheKey) {
        return new File(cacheDir + cacheKey + ".svga");
    }
}
