/*
 * Covers three publish paths of the publish screen: photos picked from the album, a recorded voice
 * and a link shared from a page. For the photo and voice tests, answerUploads scripts an upload
 * token and the upload host's reply, and each test counts requests to the root path to prove one
 * upload per file before the publish call. Gallery serves a media store of two generated photos
 * under the "media" authority, and the Microphone shadow fills the recorder's output file when
 * recording stops. open builds the activity and waits for it, while check, shown and compressed
 * read views and fragment state for the waits and clicks.
 */
package com.zalvotec.who.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.CheckView;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.fragment.PublishFeedFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubs.server.ApiServer;
import stubs.server.Hosts;

/**
 * The publish screen (/feed/publish) posts images picked from the album, a recorded voice (each uploaded to
 * Qiniu's stand-in first) and a link shared from a page.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = {RouteScan.class, PostFeedMediaTest.Microphone.class},
        instrumentedPackages = "com.alibaba.android.arouter.utils")
public class PostFeedMediaTest {

    @Test
    public void postsImagesPickedFromTheAlbum() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            // Uploads must be answered before the page opens; each photo is uploaded before
            // publishMultiImage is called.
            answerUploads(hosts);
            hosts.api.answer("/v3/feed/publishMultiImage", "{\"id\":\"91\"}");
            // Storage permissions are granted first so the album may read the media store when the
            // page opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Registering Gallery under "media", the MediaStore authority, routes the album's
            // media queries and image streams to it.
            Robolectric.buildContentProvider(Gallery.class).create("media");
            PostFeedActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class));
            RecyclerView album = activity.findViewById(R.id.recyclerview_photo);
            // Two items match the two rows Gallery returns from every query.
            AppRun.settle("the album's two photos", () -> album.getAdapter() != null && album.getAdapter().getItemCount() == 2);
            for (int i = 0; i < 2; i++) {
                // check digs the CheckView out of each album cell; clicking it selects that photo.
                check(AppRun.row(album, i)).performClick();
            }
            PublishFeedFragment publish = AppRun.find(activity, PublishFeedFragment.class);
            // Publishing waits for both compressed paths so the request lists both photos rather
            // than only those finished so far.
            AppRun.await("the two photos made ready for upload", () -> compressed(publish).size() == 2);
            ((EditText) activity.findViewById(R.id.forward_content)).setText("Two shots");
            AppRun.tap(activity.findViewById(R.id.publish));

            ApiServer.Recorded sent = AppRun.request(hosts, "/v3/feed/publishMultiImage");
            // The root path is where answerUploads answers uploads, so two recorded requests mean
            // exactly one upload per photo.
            assertEquals(2, hosts.api.requests("/").size());
            JSONArray urls = new JSONArray(sent.field("urlList"));
            assertEquals(2, urls.length());
            for (int i = 0; i < 2; i++) {
                // Each URL must be https with an android segment, the logged-in uid 1001 and a
                // .jpg name, even though the photos were stored as PNG files.
                assertTrue(urls.getString(i), urls.getString(i).matches("https://.+/android/.+/1001/.+\\.jpg"));
            }
            assertEquals("Two shots", sent.field("message"));
            assertEquals("1", sent.field("isPublic"));
        }
    }

    @Test
    public void postsARecordedVoice() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            UserInfoSPManager.getInstance().setUgcMaxLength(60); // the longest voice, as MainActivity stores it from the audio config
            answerUploads(hosts);
            hosts.api.answer("/v3/feed/publishAudioNew", "{\"id\":\"92\"}");
            // Only RECORD_AUDIO is granted; the voice path needs no storage permission here.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            PostFeedActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class));
            AppRun.tap(activity.findViewById(R.id.audio));
            // The recorder must be visible before its start button is tapped.
            AppRun.settle("the recorder", () -> shown(activity, R.id.start_recoder));
            // animations off (the ring's one-minute animation would let Robolectric's looper clock run ahead)
            ValueAnimator.setDurationScale(0f);
            AppRun.tap(activity.findViewById(R.id.start_recoder));
            // the shortest take is 3 s of the recorder's own clock (System.nanoTime); settle lets 10 s of the screen's
            // clock pass in at least 4 s
            AppRun.settle("ten seconds recorded", () -> shown(activity, R.id.feed_sec_tex)
                    && AppRun.texts(activity.findViewById(R.id.feed_sec_tex)).equals("10''|"));
            // Stopping runs the Microphone shadow's stop, which writes the take into the output
            // file.
            AppRun.tap(activity.findViewById(R.id.recoder_start)); // stop
            // The duration scale is a global static, so it is reset to 1 right after recording to
            // let the rest of the screen animate at normal length.
            ValueAnimator.setDurationScale(1f);
            // The play button appearing is the sign that a finished take exists.
            AppRun.settle("the take", () -> shown(activity, R.id.audio_play_bt));
            ((EditText) activity.findViewById(R.id.forward_content)).setText("Listen");
            AppRun.tap(activity.findViewById(R.id.publish));

            ApiServer.Recorded sent = AppRun.request(hosts, "/v3/feed/publishAudioNew");
            // One upload is expected, the voice file, and its body must contain the header the
            // Microphone shadow wrote.
            assertEquals(1, hosts.api.requests("/").size());
            assertTrue(hosts.api.lastRequest("/").bodyText().contains("#!AMR"));
            assertTrue(sent.field("audioUrl"), sent.field("audioUrl").matches("https://.+/android/file/1001/.+\\.amr"));
            // audioLength is only required to be at least 3 and not 10, because it comes from the
            // recorder's own clock rather than the screen's counter.
            assertTrue(sent.field("audioLength"), Integer.parseInt(sent.field("audioLength")) >= 3);
            assertEquals("Listen", sent.field("message"));
            assertEquals("1001", sent.field("uid"));
        }
    }

    @Test
    public void postsALinkSharedFromAPage() throws Exception {
        try (Hosts hosts = AppRun.hosts()) {
            AppRun.login("1001", "Me");
            hosts.api.answer("/api/v2/feed/publishLink", "{}");
            ShareModel share = new ShareModel();
            // The share model only carries the platform; the link's data comes from the intent
            // extras.
            share.shareToType = ShareModel.PLATFORM_WANBA_CIRCLE;
            // the extras a page's share to the circle (BrowserActivity.openFeedPublish) gives the route
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class)
                    .putExtra("key_post_type", 5).putExtra("key_image_url", "http://127.0.0.1/cover.png")
                    .putExtra("key_url", "http://127.0.0.1/event.html").putExtra("key_url_title", "Spring event")
                    .putExtra("key_url_desc", "Win a rose").putExtra("share_model", share);
            // Link publishing needs no upload, so answerUploads is not called here.
            PostFeedActivity activity = open(intent);
            ((EditText) activity.findViewById(R.id.forward_content)).setText("Join me");
            AppRun.tap(activity.findViewById(R.id.publish));

            ApiServer.Recorded sent = hosts.api.awaitRequest("/api/v2/feed/publishLink", 10000);
            // Each extra is sent under another name: key_url as url, key_url_title as title,
            // key_url_desc as desc and key_image_url as icon; the typed text goes as message and
            // uid is the logged-in 1001.
            assertEquals("http://127.0.0.1/event.html", sent.field("url"));
            assertEquals("Spring event", sent.field("title"));
            assertEquals("Win a rose", sent.field("desc"));
            assertEquals("http://127.0.0.1/cover.png", sent.field("icon"));
            assertEquals("Join me", sent.field("message"));
            assertEquals("1001", sent.field("uid"));
            AppRun.await("the page closes", activity::isFinishing);
            // Only the is_success extra is checked here; the result code is not asserted.
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("is_success", false));
        }
    }

    // Builds the activity under Robolectric and waits for its publish button, so every test starts
    // from a ready page.
    private static PostFeedActivity open(Intent intent) throws InterruptedException {
        PostFeedActivity activity = Robolectric.buildActivity(PostFeedActivity.class, intent).setup().get();
        AppRun.await("the publish page", () -> activity.findViewById(R.id.publish) != null);
        return activity;
    }

    /** Qiniu's upload token, and its upload host's answer (Hosts points the app's uploads at the stand-in) */
    private static void answerUploads(Hosts hosts) {
        // The policy is JSON encoded as URL-safe Base64 without line breaks, then used as the
        // third colon-separated part of the token the app receives.
        String policy = android.util.Base64.encodeToString("{\"scope\":\"toki\",\"deadline\":4102444800}".getBytes(StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        hosts.api.answer("/v3/upload/getUploadToken", "{\"token\":\"ak:sig:" + policy + "\",\"domain\":\"img.example\"}");
        // Every request to the root path receives the same JSON hash and key, whatever file was
        // uploaded.
        hosts.api.answerRaw("/", "application/json", "{\"hash\":\"Fh1\",\"key\":\"k\"}");
    }

    // Null when the view is missing; isShown also requires every ancestor to be visible, so hidden
    // containers count as not shown.
    private static boolean shown(PostFeedActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    // Depth-first search that returns the cell itself when it is a CheckView, otherwise the first
    // CheckView among its descendants, or null if there is none.
    private static View check(View cell) {
        if (cell instanceof CheckView) {
            return cell;
        }
        for (int i = 0; cell instanceof ViewGroup && i < ((ViewGroup) cell).getChildCount(); i++) {
            View found = check(((ViewGroup) cell).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** the picked photos compressed for upload, what the publish button sends */
    @SuppressWarnings("unchecked")
    private static List<String> compressed(PublishFeedFragment publish) {
        try {
            // The field is private and read by name, so renaming it in PublishFeedFragment makes
            // this throw IllegalStateException.
            Field paths = PublishFeedFragment.class.getDeclaredField("compressedPaths");
            paths.setAccessible(true);
            return (List<String>) paths.get(publish);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the device's media store with two photos in one album */
    public static class Gallery extends ContentProvider {
        /**
         * Two files, so every query returns exactly two rows.
         */
        private final File[] photos = new File[2];

        @Override
        public boolean onCreate() {
            try {
                for (int i = 0; i < photos.length; i++) {
                    photos[i] = new File(getContext().getCacheDir(), "photo" + i + ".png");
                    // Small 40 by 30 bitmaps, the first red and the second blue, so the two photos
                    // differ in content.
                    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
                    try (FileOutputStream out = new FileOutputStream(photos[i])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    File photo = photos[i];
                    // Each file is registered at the external images URI with id i + 1, matching
                    // the _id of its row in query, so opening the URI for a row reads that file;
                    // the supplier opens a new stream on every call.
                    shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                            ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1), () -> open(photo));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Both rows share bucket_id 7 and the name "Camera", putting both photos in one album;
            // duration is 0 as they are stills.
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "bucket_id", "bucket_display_name", "mime_type",
                    "_display_name", "_size", "_data", "duration"});
            for (int i = 0; i < photos.length; i++) {
                rows.addRow(new Object[]{i + 1, 7, "Camera", "image/png", photos[i].getName(), photos[i].length(), photos[i].getPath(), 0});
            }
            return rows;
        }

        private static java.io.InputStream open(File photo) {
            try {
                return new java.io.FileInputStream(photo);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, and the insert, delete and update methods below change
            // nothing.
            return "image/png";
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

    /** the microphone: what MediaRecorder records ends up in its output file (an AMR header and a few frames) */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void stop() {
            // The real stop runs first; then the output file is overwritten with the AMR magic
            // line followed by 320 zero bytes, which the voice test finds in the upload body.
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[320]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
