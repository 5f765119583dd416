/*
 * A fake provider under the media authority answers every query with four rows of fixed durations,
 * and listRecordings is asked for lengths from one minute to two hours. The names in the result,
 * in order, show both the filtering and that the cursor's order is kept.
 */
package com.zalvotec.who.voiceroom.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.voiceroom.bean.RecordingInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The local recordings offered for upload are the mp3 files whose length lies between the given bounds. */
@RunWith(AppTestRunner.class)
public class BilionRoomFileUtilTest {

    @Test
    public void listsOnlyRecordingsWithinTheLengthBounds() {
        // "media" is the media store's authority, so the util's audio query reaches AudioStore
        // instead of the device's store.
        Robolectric.buildContentProvider(AudioStore.class).create("media");

        // Both bounds are in milliseconds: 60,000 and 7,200,000.
        List<RecordingInfoBean> listed = BilionRoomFileUtil.listRecordings(RuntimeEnvironment.getApplication(), 60 * 1000, 120 * 60 * 1000);

        List<String> names = new ArrayList<>();
        for (RecordingInfoBean recording : listed) {
            names.add(recording.getName());
        }
        // Three hours (10,800,000) lies above the upper bound and half a minute (30,000) below the
        // lower, so both drop out; two hours equals the upper bound and is kept, so that bound is
        // inclusive.
        assertEquals("[two hours.mp3, ten minutes.mp3]", names.toString());
    }

    /** the device's audio: the store answers longest first, as the query asks */
    public static class AudioStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Projection, selection and order are ignored and the same rows come back each time, so
         * any duration filtering seen in the result is done by the util itself.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_display_name", "duration"});
            rows.addRow(new Object[]{1, "three hours.mp3", 3 * 60 * 60 * 1000});
            rows.addRow(new Object[]{2, "two hours.mp3", 2 * 60 * 60 * 1000});
            rows.addRow(new Object[]{3, "ten minutes.mp3", 10 * 60 * 1000});
            rows.addRow(new Object[]{4, "half a minute.mp3", 30 * 1000});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
