package com.zalvotec.sdk.psm.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The microphone permission: whether it is granted, and asking for it.
 */
public class MicPermissionUtils {

    public static final int REQUEST_CODE_MIC = 0x3101;

    public static boolean checkMicPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the microphone with {@link #REQUEST_CODE_MIC} unless it is granted. */
    public void requestMicPermission(Activity activity) {
        if (!checkMicPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_MIC);
        }
    }
}
