/*
 * Checks the clip screen under Robolectric by writing a real PNG into the app cache and starting
 * ClipImageActivity with the source as the Intent data and the target in MediaStore.EXTRA_OUTPUT.
 * Each case then taps the clip button and reads the result the activity set. The first test waits
 * for the preview drawable before tapping, then measures the saved JPEG's bounds. The second loops
 * over saves that must fail, expecting code 404 with an IOException under "error". It ends with a
 * crop whose target stream throws on every write.
 */
package com.zalvotec.sdk.psm.picture.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalvotec.business.base.R;
import com.zalvotec.who.AppRun;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The clip screen crops a picture too large to preview whole: the square is cut from the picture itself, not from the
 * smaller preview; a save that cannot read or write the picture does not end with success.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ClipImageActivityTest {

    @Test
    public void largePictureIsCroppedAtItsOwnSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // At 4200 by 2100 the picture is larger than the preview shows whole, so a square cut
            // from the preview would come out smaller; PNG is lossless and ignores the quality
            // argument of 100.
            Bitmap.createBitmap(4200, 2100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(app.getCacheDir(), "clipped.jpg");
        Intent intent = new Intent(app, ClipImageActivity.class).setData(Uri.fromFile(photo))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)).putExtra("is_crop", true);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
        // The test polls until the ClipImageView holds a drawable, so the tap acts on a loaded
        // picture rather than an empty view.
        AppRun.await("the preview", () -> ((ClipImageView) clip.findViewById(R.id.clip_image_view)).getDrawable() != null);

        AppRun.tap(clip.findViewById(R.id.clip));
        // The result is awaited instead of read right after the tap, since the saved result only
        // appears some time later.
        AppRun.await("the crop saved", () -> shadowOf(clip).getResultCode() == Activity.RESULT_OK);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which is
        // all the size check needs; the square side is min(4200, 2100) = 2100.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        // the square over the picture's full height: 2100 px of the picture, not the 320 px the preview shows
        assertEquals(2100, size.outHeight);
    }

    @Test
    public void failedSaveIsNotReportedAsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File text = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        File photo = new File(app.getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a device's decoder gives no picture for bytes that are none
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Uri saved = Uri.parse("content://pictures.test/out.jpg");
        // A registered content URI lets the resolver hand out this stream; it accepts bytes, so
        // the first case fails on reading the text file and not on writing.
        shadowOf(app.getContentResolver()).registerOutputStream(saved, new ByteArrayOutputStream());
        Uri full = Uri.parse("content://pictures.test/full.jpg");
        // Every write throws IOException, so any save to this URI fails as it would on a full
        // disk.
        shadowOf(app.getContentResolver()).registerOutputStream(full, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // a file that is no picture, a picture to be saved into a folder that does not exist, and one to a full disk
        Uri[][] cases = {{Uri.fromFile(text), saved},
                {Uri.fromFile(photo), Uri.fromFile(new File(app.getCacheDir(), "missing/out.jpg"))},
                {Uri.fromFile(photo), full}};
        // Each pair is source then target; these intents leave out the "is_crop" extra, which only
        // the crop case at the end sets.
        for (Uri[] io : cases) {
            Intent intent = new Intent(app, ClipImageActivity.class).setData(io[0]).putExtra(MediaStore.EXTRA_OUTPUT, io[1]);
            ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
            // Idling the main looper runs the work the activity posted during start-up before the
            // tap.
            shadowOf(Looper.getMainLooper()).idle();

            AppRun.tap(clip.findViewById(R.id.clip));
            // Each failing case must finish the activity with code 404, and the assert message
            // names the source and target pair that broke.
            assertTrue(clip.isFinishing());
            assertEquals(io[0] + " to " + io[1], 404, shadowOf(clip).getResultCode());
            assertTrue(shadowOf(clip).getResultIntent().getSerializableExtra("error") instanceof IOException);
        }

        // a crop saved to the full disk
        Intent intent = new Intent(app, ClipImageActivity.class).setData(Uri.fromFile(photo))
                .putExtra(MediaStore.EXTRA_OUTPUT, full).putExtra("is_crop", true);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
        AppRun.await("the preview", () -> ((ClipImageView) clip.findViewById(R.id.clip_image_view)).getDrawable() != null);
        AppRun.tap(clip.findViewById(R.id.clip));
        AppRun.await("the crop ended", clip::isFinishing);
        // A crop that hits the throwing stream ends with RESULT_CANCELED, not with the 404 the
        // non-crop cases give.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(clip).getResultCode());
    }
}
