// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): reads a bundle from a file path, else from the app's assets.
package com.taobao.weex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WXFileUtils {

    public static String loadFileOrAsset(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        try {
            if (file.exists()) {
                return read(new FileInputStream(file));
            }
            if (context != null) {
                return read(context.getAssets().open(path));
            }
        } catch (IOException e) {
            return "";
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
