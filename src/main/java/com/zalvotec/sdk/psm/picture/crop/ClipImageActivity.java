/*
 * Activity that loads an image from the intent's data Uri, shows it downsampled and EXIF-rotated
 * in a ClipImageView, and writes a JPEG to the EXTRA_OUTPUT Uri. onCreate reads the intent, wires
 * the views and then posts loadImage. loadImage stores the rotation, the raw dimensions and the
 * sampleSize that cropping later relies on. On confirm with the crop box unchecked, the whole
 * image is re-decoded and saved on the main thread. With it checked, saveTask crops, either from
 * the preview or by mapping the clip border back to full-resolution pixels and decoding only that
 * region. The main-thread path reports failure with result 404 and the throwable under "error";
 * back or cancel reports RESULT_CANCELED.
 */
package com.zalvotec.sdk.psm.picture.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.khronos.opengles.GL10;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used when the GL query returns 0.
     */
    private static final int MAX_SIZE_FALLBACK = 2048;
    private static final int MAX_SIZE_CAP = 4096;

    private ClipImageView clipImageView;
    private TextView cancelView;
    private TextView confirmView;
    private CheckBox showCropCheck;

    private ProgressDialog progressDialog;

    private Uri outputUri;

    /**
     * An AsyncTask instance can run only once, so a second execute() on this field throws
     * IllegalStateException. Exceptions here are only printed, and RESULT_OK is set only after
     * compress reports success.
     */
    AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... voids) {
            OutputStream outputStream = null;
            try {
                Bitmap finalBitmap = null;
                try {
                    outputStream = getContentResolver().openOutputStream(outputUri);
                    // cropBitmap depends on sampleSize, rotation and the image dimensions, which
                    // loadImage's posted runnable must already have filled in.
                    finalBitmap = cropBitmap();
                    // compress returns false when it could not write. The throw below then skips
                    // setResult(RESULT_OK).
                    boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    if(!finalBitmap.isRecycled()){
                        finalBitmap.recycle();
                    }
                    if (!written) {
                        throw new IOException("Cannot write " + outputUri);
                    }
                    setResult(RESULT_OK, getIntent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the background work. It dismisses the dialog shown in
            // saveClippedImage and finishes whether or not the save succeeded.
            progressDialog.dismiss();
            finish();
        }
    };

    /**
     * For example, a query result of 8192 gives 4096, 2048 stays 2048, and 0 gives the 2048
     * fallback.
     */
    private int getMaxTextureSize() {
        // The OpenGL texture size is the maximum size that can be drawn in an ImageView
        int size = queryMaxTextureSize();

        if (size == 0) {
            size = MAX_SIZE_FALLBACK;
        } else {
            // Cap the size, a bitmap of this size can already allocate up to 64MB in memory
            size = Math.min(size, MAX_SIZE_CAP);
        }
        return size;
    }

    private int queryMaxTextureSize() {
        int[] maxSize = new int[1];
        // Writes into maxSize[0]. If nothing is written, the new array's 0 is returned and the
        // caller switches to the fallback.
        GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    //调用此方法计算经过压缩的图片所需的合适的inSampleSize值
    private int calculateInSampleSize(Uri uri) throws IOException {
        // Raw height and width of image
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. It uses its
        // own stream, which is closed below.
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            CropUtil.closeQuietly(inputStream);
        }
        // Doubles until both sides fit the texture limit, so the result is always a power of two.
        // For example, 5000x3000 with a 4096 limit: 5000 > 4096 gives 2, then 2500 fits, so 2 is
        // returned. A failed bounds decode leaves the dimensions negative, and 1 is returned.
        int inSampleSize = 1;
        int size = getMaxTextureSize();
        while ((options.outHeight / inSampleSize) > size || (options.outWidth / inSampleSize) > size) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private void saveClippedImage() {
        // With no EXTRA_OUTPUT the activity just finishes without setting a result.
        if (null != outputUri) {
            progressDialog.show();
            // Runs on the main thread and applies no EXIF rotation. Sets RESULT_OK only once the
            // picture is written; a failure sets the error result instead.
            if (!showCropCheck.isChecked()) {//不需要裁切操作
                OutputStream outputStream = null;
                try {
                    outputStream = getContentResolver().openOutputStream(outputUri);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // The power-of-two sample keeps the decoded bitmap within the texture-size
                    // limit, the same rule the preview uses.
                    options.inSampleSize = calculateInSampleSize(inputUri);
                    Bitmap b = BitmapFactory.decodeStream(getContentResolver()
                            .openInputStream(inputUri), null, options);
                    // decodeStream returns null when the data cannot be decoded. Turning that into
                    // an IOException routes it to setErrorResult.
                    if (b == null) {
                        throw new IOException("Cannot decode " + inputUri);
                    }
                    boolean written = b.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    if(!b.isRecycled()){
                        b.recycle();
                    }
                    if (!written) {
                        throw new IOException("Cannot write " + outputUri);
                    }
                    setResult(RESULT_OK, getIntent());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    setErrorResult(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    setErrorResult(e);
                } catch (OutOfMemoryError e) {
                    setErrorResult(e);
                } finally {
                    IOUtils.closeQuietly(outputStream);
                }
                // Reached after success and after each caught failure, so the dialog always closes
                // and the activity always finishes on this path.
                progressDialog.dismiss();
                finish();
            } else {
                // Cropping can decode a full-resolution region, so it runs off the main thread.
                saveTask.execute();
            }

        } else {
            finish();
        }
    }

    private Bitmap cropBitmap() {
        if (sampleSize <= 1) {//当压缩率小于1的时候（可能是原图）需要将当前预览的图片回写到本地图片保存过程
            return clipImageView.clip();
        }
        // Maps the clip border from view coordinates to original-image pixels: undo the
        // translation, divide by the preview scale, then multiply by sampleSize. For example,
        // dx=-100, left=50, scale=0.5 and sampleSize=2 give cropX=(100+50)/0.5*2=600. Only
        // MSCALE_X is read, so both axes are taken to share one scale.
        float[] cropValues = clipImageView.getClipMatrixValues();
        float scale = cropValues[Matrix.MSCALE_X];
        float dx = cropValues[Matrix.MTRANS_X];
        float dy = cropValues[Matrix.MTRANS_Y];

        Rect clipBorder = clipImageView.getClipBorder();
        float cropX = (-dx + clipBorder.left) / scale * sampleSize;
        float cropY = (-dy + clipBorder.top) / scale * sampleSize;
        float cropWidth = clipBorder.width() / scale * sampleSize;
        float cropHeight = clipBorder.height() / scale * sampleSize;

        RectF cropRect = new RectF(cropX, cropY, cropX + cropWidth, cropY + cropHeight);
        // The preview was rotated before display, so this rectangle is in rotated coordinates.
        // BitmapRegionDecoder reads the stored, unrotated pixels, so rotateRect maps the rectangle
        // back.
        Rect rect = rotateRect(cropRect);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapRegionDecoder decoder = null;
        Bitmap croppedBitmap;
        Matrix matrix = new Matrix();
        //先旋转再缩放
        matrix.setRotate(rotation);
        float scacleRate = 1;
        // Shrinking is split into a power-of-two decode sample plus a matrix scale for the rest.
        // For example, cropWidth 3000 and max 1000 give sample 2, a decoded width of 1500 and a
        // scale of 1000/1500≈0.667, for a final width of 1000.
        if (maxOutputSize > 0 && cropWidth > maxOutputSize) {
            // This local shadows the sampleSize field only inside this block. The field value was
            // already used above.
            int sampleSize = computeSampleSize((int) cropWidth, maxOutputSize);
            options.inSampleSize = sampleSize;
            float maxWidth = (float) maxOutputSize;
            float outputWidth = cropWidth / sampleSize;
            scacleRate = maxWidth / outputWidth;
            matrix.postScale(scacleRate, scacleRate);
        }
        try {
            decoder = BitmapRegionDecoder.newInstance(getContentResolver().openInputStream(inputUri), false);
            Bitmap region = decoder.decodeRegion(rect, options);
            // Posts the clearing of the displayed bitmap to the view's thread before the
            // transformed copy is allocated.
            clearPreview();
            croppedBitmap = Bitmap.createBitmap(region, 0, 0, region.getWidth(), region.getHeight(), matrix, false);
        } catch (Exception e) {
            croppedBitmap = clipImageView.clip();
        } finally {
            // Frees the decoder's native resources on success and on failure.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
        return croppedBitmap;
    }

    /**
     * Halving starts from originWidth/2 and continues while the half still exceeds maxWidth, so
     * the decoded width originWidth/result stays above maxWidth whenever originWidth does. The
     * matrix scale applied afterwards therefore only ever shrinks. For example, 1500 with max 1000
     * returns 1.
     */
    private static int computeSampleSize(int originWidth, int maxWidth) {
        int result = 1;
        int resultWidth = originWidth / 2;
        while (resultWidth > maxWidth) {
            resultWidth /= 2;
            result *= 2;
        }
        return result;
    }

    /**
     * Stored, unrotated dimensions from loadImage's bounds decode, used by rotateRect to flip
     * coordinates.
     */
    private int imageWidth;
    private int imageHeight;
    private boolean cropMode;

    /**
     * Converts a rectangle on the image as displayed after a clockwise rotation back to stored
     * pixel coordinates. For 90 with imageHeight 3000, (100,200,500,600) becomes
     * (200,2500,600,2900). 0 and any unexpected angle pass through unchanged.
     */
    private Rect rotateRect(RectF cropRectF) {
        switch (rotation) {
            case 90:
                return new Rect((int) cropRectF.top,
                        (int) (imageHeight - cropRectF.right),
                        (int) cropRectF.bottom,
                        (int) (imageHeight - cropRectF.left));
            case 180:
                return new Rect((int) (imageWidth - cropRectF.right),
                        (int) (imageHeight - cropRectF.bottom),
                        (int) (imageWidth - cropRectF.left),
                        (int) (imageHeight - cropRectF.top));
            case 270:
                return new Rect((int) (imageWidth - cropRectF.bottom),
                        (int) cropRectF.left,
                        (int) (imageWidth - cropRectF.top),
                        (int) cropRectF.right);
            default:
                return new Rect((int) cropRectF.left,
                        (int) cropRectF.top,
                        (int) cropRectF.right,
                        (int) cropRectF.bottom);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        // readIntent must run before initViews, which reads cropMode, and before loadImage, which
        // reads inputUri.
        readIntent();
        initViews();
        // Must be set before loadImage's posted runnable reads it.
        maxOutputSize = PhotoActionHelper.getOutputMaxWidth(getIntent());
        loadImage();
        // Created before the user can click confirm, which calls show().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.base_dialog_confirm));
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    private void initViews() {
        clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.clip);
        showCropCheck = (CheckBox) findViewById(R.id.show_crop);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        showCropCheck.setOnCheckedChangeListener(this);

        // Because the listener is already registered, setChecked(true) fires onCheckedChanged
        // once. In crop mode the box is hidden, so the whole-image save path cannot be chosen.
        clipImageView.setMode(cropMode ? ClipImageView.MODE.CROP : ClipImageView.MODE.NORMAL);
        showCropCheck.setChecked(cropMode);
        if (!cropMode) {
            confirmView.setText(getString(R.string.base_dialog_confirm));
        } else {
            showCropCheck.setVisibility(View.GONE);
        }

    }

    private int sampleSize;
    private int maxOutputSize;

    private Uri inputUri;

    private void readIntent() {
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // Stays null without extras or EXTRA_OUTPUT, which makes confirm only finish.
            outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        }
        cropMode = intent.getBooleanExtra("is_crop", false);
        inputUri = intent.getData();
    }

    private int rotation;

    /**
     * Returns 0 for a null file, for an IOException and for orientation values other than the
     * three rotations, including the flip variants.
     */
    public static int getExifRotation(File imageFile) {
        if (imageFile == null) return 0;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    private void clearPreview() {
        // cropBitmap calls this from the background thread, so the view change is posted to run on
        // the view's thread.
        clipImageView.post(new Runnable() {
            @Override
            public void run() {
                clipImageView.setImageBitmap(null);
            }
        });
    }

    private void loadImage() {
        clipImageView.post(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    // Opened first but read only by the final decode. The bounds and sample-size
                    // passes open their own streams, so this one is still at its start when that
                    // decode reads it.
                    inputStream = getContentResolver().openInputStream(inputUri);
                    clipImageView.setMaxOutputWidth(maxOutputSize);
                    // Comes from the EXIF data of the file resolved from the Uri, and is 0 when no
                    // file is found.
                    rotation = getExifRotation(CropUtil.getFileFromUri(ClipImageActivity.this, getContentResolver(), inputUri));
                    if (rotation == 90 || rotation == 270) {
                    }
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(getContentResolver().openInputStream(inputUri), null, options);
                    // Kept unrotated on purpose: rotateRect uses these to map crop rectangles back
                    // to stored pixels.
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                    options.inJustDecodeBounds = false;
                    // Stored in a field so cropBitmap can scale preview coordinates back to full
                    // resolution.
                    sampleSize = calculateInSampleSize(inputUri);
                    options.inSampleSize = sampleSize;

                    // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha,
                    // halving the preview's memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap b = BitmapFactory.decodeStream(inputStream, null, options);
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
                        // createBitmap may return the source itself, so the source is recycled
                        // only when a distinct bitmap came back.
                        if (rotated != b) {
                            if(!b.isRecycled()){
                                b.recycle();
                            }
                        }
                        b = rotated;
                    }
                    // The view now holds the rotated, downsampled image, and its clip coordinates
                    // are in that space.
                    clipImageView.setImageBitmap(b);
                } catch (final IOException e) {
                    e.printStackTrace();
                    setErrorResult(e);
                } catch (final OutOfMemoryError e) {
                    e.printStackTrace();
                    setErrorResult(e);
                } finally {
                    CropUtil.closeQuietly(inputStream);
                }
            }
        });
    }

    private void setErrorResult(Throwable t) {
        // 404 is this activity's own failure code. The throwable rides along as a Serializable
        // extra under "error".
        setResult(404, new Intent().putExtra("error", t));
    }

    @Override
    public void onBackPressed() {
        // The cancel button is routed here as well, so both exits report RESULT_CANCELED with the
        // original intent.
        setResult(Activity.RESULT_CANCELED, getIntent());
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only switches the view's mode; the same checkbox state later decides which save path
        // confirm takes.
        clipImageView.setMode(checked ? ClipImageView.MODE.CROP : ClipImageView.MODE.NORMAL);
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the cancel and clip ids trigger actions; every click is still passed to the
        // tracking helper.
        int id = v.getId();
        if (id == R.id.cancel) {
            onBackPressed();
        } else if (id == R.id.clip) {
            saveClippedImage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
