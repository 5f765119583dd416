package com.zalvotec.sdk.psm.picture.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Starts the camera and the crop page ({@link CropActivity}) and reads the crop result. A crop is
 * set up with {@link #of(Uri, Uri)} (picture in, file out) and started with one of the start
 * methods; the result comes back with {@link #REQUEST_CROP} as RESULT_OK with the output Uri, or
 * as {@link #RESULT_ERROR} with the error.
 */
public class UCrop {

    public static final int REQUEST_CAMERA = 8192;
    public static final int REQUEST_CROP = 8194;
    public static final int RESULT_ERROR = 8195;

    private static final String EXTRA_PREFIX = "com.zalvotec.sdk.psm.picture.crop";

    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
    /** In the result: whether the picture was cropped to a square. */
    public static final String EXTRA_OUTPUT_SQUARE_CROP = EXTRA_PREFIX + ".OutputSquareCrop";
    /** Start with the square crop frame on (otherwise the whole picture is kept). */
    public static final String EXTRA_FREE_STYLE_CROP = EXTRA_PREFIX + ".FreeStyleCrop";
    /** Hide the square-crop switch at the bottom. */
    public static final String EXTRA_HIDE_BOTTOM_CONTROLS = EXTRA_PREFIX + ".HideBottomControls";

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptions = new Bundle();

    private UCrop(@NonNull Uri source, @NonNull Uri destination) {
        cropOptions.putParcelable(EXTRA_INPUT_URI, source);
        cropOptions.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(@NonNull Uri source, @NonNull Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop freeStyleCropEnabled(boolean enabled) {
        cropOptions.putBoolean(EXTRA_FREE_STYLE_CROP, enabled);
        return this;
    }

    public UCrop hideBottomControls(boolean hide) {
        cropOptions.putBoolean(EXTRA_HIDE_BOTTOM_CONTROLS, hide);
        return this;
    }

    public void start(@NonNull Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(@NonNull Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public void start(@NonNull Context context, @NonNull Fragment fragment) {
        start(context, fragment, REQUEST_CROP);
    }

    public void start(@NonNull Context context, @NonNull Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    public Intent getIntent(@NonNull Context context) {
        cropIntent.setClass(context, CropActivity.class);
        cropIntent.putExtras(cropOptions);
        return cropIntent;
    }

    /** Opens the camera to take a picture into output; the result comes with {@link #REQUEST_CAMERA}. */
    public static void startCamera(@NonNull Fragment fragment, @NonNull Uri output) {
        startCamera(fragment, output, REQUEST_CAMERA);
    }

    public static void startCamera(@NonNull Fragment fragment, @NonNull Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Nullable
    public static Uri getOutput(@Nullable Intent intent) {
        return intent == null ? null : (Uri) intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    @Nullable
    public static Throwable getError(@Nullable Intent intent) {
        return intent == null ? null : (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }
}
