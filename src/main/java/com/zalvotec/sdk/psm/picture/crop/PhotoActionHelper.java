/*
 * Fluent builder for an intent to ClipImageActivity, started from a fragment. from creates the
 * builder, each with method adds to the same intent and returns this, and start launches it for a
 * result. The request code is 0 unless withRequestCode was called. The static getters read the
 * output from a returned intent.
 */
package com.zalvotec.sdk.psm.picture.crop;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Small helper class to build and start the clip image activity intent
 */
@SuppressWarnings("unused")
public class PhotoActionHelper {

    private static final String EXTRA_OUTPUT = "output";
    private static final String EXTRA_INPUT = "input";
    private static final String EXTRA_OUTPUT_MAX_WIDTH = "output-max-width";

    private final Fragment fragment;
    private final Intent intent;
    private int requestCode;

    private PhotoActionHelper(Fragment fragment, Class<?> cls) {
        this.fragment = fragment;
        this.intent = new Intent(fragment.getActivity(), cls);
    }

    public static PhotoActionHelper from(Fragment fragment) {
        return new PhotoActionHelper(fragment, ClipImageActivity.class);
    }

    /**
     * The output URI is read from the intent's data, not from an extra.
     */
    public static Uri getOutputUri(Intent from) {
        return from == null ? null : from.getData();
    }

    /**
     * Returns 0 when the extra is absent.
     */
    static int getOutputMaxWidth(Intent from) {
        return from.getIntExtra(EXTRA_OUTPUT_MAX_WIDTH, 0);
    }

    public static String getOutputPath(Intent from) {
        return from == null ? null : from.getStringExtra(EXTRA_OUTPUT);
    }

    public PhotoActionHelper withExtras(Intent extras) {
        // putExtras merges the given extras, overwriting keys that are already set.
        intent.putExtras(extras);
        return this;
    }

    public PhotoActionHelper withInputUri(Uri inputUri) {
        intent.putExtra(EXTRA_INPUT, inputUri);
        // The input is stored both as the "input" extra and as the intent data.
        intent.setData(inputUri);
        return this;
    }

    public PhotoActionHelper withMaxWidth(int width) {
        intent.putExtra(EXTRA_OUTPUT_MAX_WIDTH, width);
        return this;
    }

    public PhotoActionHelper withOutputPath(String outputPath) {
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        return this;
    }

    public PhotoActionHelper withRequestCode(int code) {
        requestCode = code;
        return this;
    }

    public void start() {
        fragment.startActivityForResult(intent, requestCode);
    }
}
