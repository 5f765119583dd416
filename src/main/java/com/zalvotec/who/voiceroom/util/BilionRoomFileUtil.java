/*
 * listRecordings queries the MediaStore audio table longest first and keeps rows whose duration is
 * in the given range and whose display name ends in .mp3. Each kept row becomes a
 * RecordingInfoBean with its content Uri and whole seconds. getLocalRecordingPath maps such a bean
 * to a file in the room cache directory and copies the content only when that file is missing.
 */
package com.zalvotec.who.voiceroom.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalvotec.sdk.core.storage.file.WBStorageDirectoryManager;
import com.zalvotec.sdk.psm.common.util.FileUtil;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists local mp3 recordings and copies them into the local cache.
 */
public class BilionRoomFileUtil {
    /**
     * A name with no dot, such as "mp3", gives false.
     */
    private static boolean hasMp3Extension(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return false;

        // Takes everything from the last dot, so "a.b.mp3" gives ".mp3" and is accepted;
        // "song.MP3" passes because the match ignores case.
        int i = fileName.lastIndexOf('.');
        if (i != -1) {
            String ext = fileName.substring(i);
            return ext.equalsIgnoreCase(".mp3");
        }
        return false;
    }

    public static String getLocalRecordingPath(Context context, RecordingInfoBean recording) {
        // The name is "<uriId>-<name>", so id 42 and "song.mp3" give "42-song.mp3". Two recordings
        // with the same display name still get separate cache files.
        File file = new File(WBStorageDirectoryManager.getBilionRoomCacheDir(), recording.getUriId() + "-" + recording.getName());
        String localPath = file.getAbsolutePath();

        // Reuse is decided by existence alone, and the file contents are not compared with the
        // source.
        if (file.exists()) {
            return localPath;
        }

        FileUtil.copyUriToFile(context, recording.getUri(), file);
        // The same path string is returned whether the file was found or just copied.
        return localPath;
    }


    @SuppressLint({"InlinedApi", "Range"})
    public static List<RecordingInfoBean> listRecordings(Context context, int minDuration, int maxDuration) {
        List<RecordingInfoBean> recordings = new ArrayList<>();
        Uri media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // A null projection returns every column. The "duration desc" sort carries over to the
        // result, because the loop only skips rows and never reorders them.
        Cursor cursor = context.getContentResolver().query(media, null, null, null, "duration desc");
        while (cursor.moveToNext()) {
            // MediaStore duration is in milliseconds, so minDuration and maxDuration are compared
            // in milliseconds too. The later /1000 truncates, so 185900 ms gives 185 s.
            int recordingDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));


            // Both bounds are inclusive. With min 10000 and max 600000, 9999 is skipped and 10000
            // is kept.
            if (recordingDuration < minDuration || recordingDuration > maxDuration) {
                continue;
            }

            String fileName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));

            if (!hasMp3Extension(fileName)) {
                continue;
            }

            int uriId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            // Appending the row id to the external audio URI gives a per-row content Uri, which
            // copyUriToFile later reads.
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, uriId);
            RecordingInfoBean recording = new RecordingInfoBean();
            recording.setName(fileName);
            recording.setUriId(uriId);
            recording.setUri(uri);
            recording.setSeconds(recordingDuration / 1000);
            recording.setContentHash("");
            recording.setEndViewStatus(3);
            recordings.add(recording);
        }
        cursor.close();
        return recordings;
    }


}
