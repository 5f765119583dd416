package com.zalvotec.sdk.psm.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

/**
 * Reads the market (channel) that the packaging step wrote into the APK: the APK's zip comment
 * holds the market name. An APK without a comment has no market.
 */
public class PackerNg {

    private PackerNg() {
    }

    /** The market written into the installed APK, or null when there is none or it cannot be read. */
    public static String getMarket(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            String comment = zipFile.getComment();
            return TextUtils.isEmpty(comment) ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }

    public static final class Helper {

        private Helper() {
        }

        public static void copyFile(File source, File target) throws IOException {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
