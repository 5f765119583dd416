package com.zalvotec.sdk.psm.picture.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import java.io.File;
import java.io.FileOutputStream;

/** The clip screen crops a picture too large to preview whole: the square is cut from the picture itself, not from the smaller preview. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class ClipImageActivityTest {

    @Test
    public void largePictureIsCroppedAtItsOwnSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4200, 2100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(app.getCacheDir(), "clipped.jpg");
        Intent intent = new Intent(app, ClipImageActivity.class).setData(Uri.fromFile(photo))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output)).putExtra("is_crop", true);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().visible().get();
        AppRun.await("the preview", () -> ((ClipImageView) clip.findViewById(R.id.clip_image_view)).getDrawable() != null);

        AppRun.tap(clip.findViewById(R.id.clip));
        AppRun.await("the crop saved", () -> shadowOf(clip).getResultCode() == Activity.RESULT_OK);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), size);
        // the square over the picture's full height: 2100 px of the picture, not the 320 px the preview shows
        assertEquals(2100, size.outHeight);
    }
}
