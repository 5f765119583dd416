/*
 * Static helpers for crop image files. getFileFromUri turns a file URI straight into a File. For a
 * content URI it queries MediaStore for a path, and when the query rejects the URI it streams the
 * content into a temp file in the cache directory. The EXIF helpers read or copy orientation, and
 * closeQuietly closes resources while discarding any error.
 */
package com.zalvotec.sdk.psm.picture.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪图片工具类
 */

public class CropUtil {

    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_CONTENT = "content";

    /**
     * Catches Throwable, so no failure during close ever reaches the caller.
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }


    /**
     * Creates a temp file in the cache directory and returns its absolute path.
     */
    private static String createTempImageFile(Context context) throws IOException {
        // The suffix has no dot, so names look like "image" followed by digits and "tmp".
        File file = File.createTempFile("image", "tmp", context.getCacheDir());
        return file.getAbsolutePath();
    }

    public static boolean copyExifOrientation(File sourceFile, File destFile) {
        if (sourceFile == null || destFile == null) {
            return false;
        }

        try {
            ExifInterface sourceExif = new ExifInterface(sourceFile.getAbsolutePath());
            ExifInterface destExif = new ExifInterface(destFile.getAbsolutePath());

            // Only the orientation tag is copied from source to destination.
            String[] attributes = new String[]{
                    ExifInterface.TAG_ORIENTATION
            };

            for (String attribute : attributes) {
                String value = sourceExif.getAttribute(attribute);
                destExif.setAttribute(attribute, value);
            }

            // Writes the changed attributes back into destFile; an IOException here or while
            // opening either file returns false.
            destExif.saveAttributes();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;

        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED)) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;

                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    @Nullable
    public static File getFileFromUri(Context context, ContentResolver contentResolver,
                                      Uri uri) {
        if (uri == null) {
            return null;
        } else if (SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        } else if (SCHEME_CONTENT.equals(uri.getScheme())) {
            final String[] filePathColumn = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(uri, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // URIs that start with the gallery3d authority read DISPLAY_NAME instead of
                    // DATA as the file path.
                    final int columnIndex = (uri.toString().startsWith("content://com.google.android.gallery3d"))
                            ? cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                            : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, and an empty path is
                    // rejected too; both end in null.
                    if (columnIndex != -1) {
                        String filePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(filePath)) {
                            return new File(filePath);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // Fall back to copying the content into a temp file
                return copyUriToTempFile(context, contentResolver, uri);
            } catch (SecurityException ignored) {
                // Nothing we can do
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return null;
    }

    @Nullable
    private static File copyUriToTempFile(Context context, ContentResolver contentResolver,
                                          Uri uri) {
        if (uri == null) {
            return null;
        }

        InputStream input = null;
        OutputStream output = null;
        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            FileDescriptor descriptor = fileDescriptor.getFileDescriptor();
            input = new FileInputStream(descriptor);
            String tempFilePath = createTempImageFile(context);
            output = new FileOutputStream(tempFilePath);
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[4 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return new File(tempFilePath);
        } catch (IOException e) {
        } finally {
            closeQuietly(input);
            closeQuietly(output);
            closeQuietly(fileDescriptor);
        }
        return null;
    }
}
