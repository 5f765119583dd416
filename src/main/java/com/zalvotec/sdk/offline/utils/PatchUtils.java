/*
 * Wraps a native bspatch merge behind a lazily created singleton. The library is loaded once in
 * the static block. patch checks that flag first, so an unloaded library gives -1 instead of an
 * UnsatisfiedLinkError from the native call.
 */
package com.zalvotec.sdk.offline.utils;

/**
 * Description: 增量包合并（bspatch），由 native 库 libbspatch 实现。返回 0 表示成功；
 * 库不可用时返回 -1，调用方改为下载全量包。
 */
public class PatchUtils {

    private static volatile PatchUtils instance;
    private static boolean loaded;

    static {
        try {
            System.loadLibrary("bspatch");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
    }

    public static PatchUtils getInstance() {
        if (instance == null) {
            synchronized (PatchUtils.class) {
                if (instance == null) {
                    instance = new PatchUtils();
                }
            }
        }
        return instance;
    }

    /**
     * @param oldFile   本地旧版本包
     * @param newFile   合并后输出的新包
     * @param patchFile 增量包
     */
    public int patch(String oldFile, String newFile, String patchFile) {
        if (!loaded) {
            return -1;
        }
        // Any other return value comes from the native code unchanged.
        return nativePatch(oldFile, newFile, patchFile);
    }

    private static native int nativePatch(String oldFile, String newFile, String patchFile);
}
