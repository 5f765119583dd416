/*
 * Creates or checks for one file in two ways behind the same interface. The base class works on
 * the java.io.File directly: createFile calls onFileCreated when createNewFile makes a new file
 * and onException otherwise, and isFileExist is File.exists. The API 29 subclass uses only the
 * File's name plus the relative path. It inserts a row into the external MediaStore Files
 * collection, writes one byte to it, and reads the row back to confirm the name. Results reach the
 * caller only through the callback, which may be null.
 */
package com.zalvotec.sdk.filestore.upgrade;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class FileStoreCompatProvider implements IFileStoreCompatProvider {
    protected final String relativePath;
    protected final File file;
    protected final Context context;

    FileStoreCompatProvider(@NonNull final Context context,
                            @NonNull final String relativePath,
                            @NonNull final File file) {
        this.context = context;
        this.relativePath = relativePath;
        this.file = file;
    }

    @Override
    public void createFile(@Nullable CreateFileCallback callback) {
        try {
            // createNewFile returns false when the file is already there, so in this class an
            // existing file is reported as an exception; onFileExist is never called here.
            if (file.createNewFile()) {
                if (callback != null) {
                    callback.onFileCreated();
                }
                return;
            }
            if (callback != null) {
                callback.onException(new IOException("createFile fail"));
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    @Override
    public boolean isFileExist() {
        return file.exists();
    }

    static class FileStoreUpgradeProviderApi29 extends FileStoreCompatProvider {

        FileStoreUpgradeProviderApi29(@NonNull final Context context,
                                             @NonNull final String relativePath,
                                             @NonNull final File file) {
            super(context, relativePath, file);
        }

        @Override
        public void createFile(@Nullable CreateFileCallback callback) {
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.getName());
                // A null Uri from insert is taken to mean the entry is already present and is
                // reported through onFileExist.
                final Uri url = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
                if (url == null) {
                    if (callback != null) {
                        callback.onFileExist();
                    }
                    return;
                }
                // One zero byte is written and flushed, and the stream is closed in finally so it
                // is released even if the write throws.
                final OutputStream stream = contentResolver.openOutputStream(url);
                try {
                    stream.write(0x00);
                    stream.flush();
                } finally {
                    stream.close();
                }
                final Cursor cursor = contentResolver.query(url, null, null, null, null);
                if (cursor.moveToNext()) {
                    final String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                    // A stored name that differs from the requested one means the provider kept
                    // the entry under another name. The caller gets onFileExist and the new row is
                    // deleted.
                    if (TextUtils.equals(displayName, file.getName())) {
                        if (callback != null) {
                            callback.onFileCreated();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFileExist();
                        }
                        contentResolver.delete(url, null, null);
                    }
                } else if (callback != null) {
                    // The insert returned a Uri, but querying that Uri gave no row.
                    callback.onException(new IOException("contentResolver insert succeed but query fail"));
                }
                cursor.close();
            } catch (Exception e) {
                if (callback != null) {
                    callback.onException(e);
                }
            }
        }

        @Override
        public boolean isFileExist() {
            boolean isExit = false;
            try {
                final ContentResolver contentResolver = context.getContentResolver();
                // Matches on both relative path and display name. The result is true when at least
                // one row exists and stays false if the query throws.
                final Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[]{MediaStore.Files.FileColumns._ID},
                        MediaStore.Files.FileColumns.RELATIVE_PATH + "=? and " + MediaStore.Files.FileColumns.DISPLAY_NAME + " =?",
                        new String[]{relativePath, file.getName()}, null);
                isExit = cursor.moveToNext();
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isExit;

        }
    }
}
