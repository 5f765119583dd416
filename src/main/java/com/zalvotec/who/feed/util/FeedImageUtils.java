/*
 * Decodes a base64 image string, writes it as a PNG named by the current time in milliseconds
 * inside the given directory, and adds that file to the album through SaveToAlbumUtils. It returns
 * the file's absolute path, or "" when a file or IO error occurs.
 */
package com.zalvotec.who.feed.util;

import android.content.Context;
import android.util.Base64;

import com.zalvotec.sdk.core.storage.file.SaveToAlbumUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FeedImageUtils {
    /**
     * Five fixed background image addresses.
     */
    public static final String[] BACKGROUND_URLS =
            {
                    "https://static.feed.example/bg_01.png",
                    "https://static.feed.example/bg_02.png",
                    "https://static.feed.example/bg_03.png",
                    "https://static.feed.example/bg_04.png",
                    "https://static.feed.example/bg_05.png"};

    /**
     * The stream is static, so it holds the last stream opened by any call. The finally block
     * closes it even when the write fails before the in-try close.
     */
    private static FileOutputStream fos;

    public static String saveBase64Image(Context context, String base64Str, String path) {
        String result = "";
        try {
            String fileName = System.currentTimeMillis() + ".png";
            File targetFile = new File(path, fileName);
            // Text after the first comma is kept, which drops a prefix such as
            // "data:image/png;base64,". With no comma, indexOf gives -1, the +1 makes 0, and the
            // whole string is decoded.
            String content = base64Str.substring(base64Str.indexOf(",") + 1, base64Str.length());
            byte[] data = Base64.decode(content, Base64.DEFAULT);
            fos = new FileOutputStream(targetFile);
            fos.write(data);
            fos.close();
            SaveToAlbumUtils.saveFileToAlbum(targetFile);
            result = targetFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
