/*
 * Checks runtime permissions by rules that change at Android Q; the Q test is computed once, when
 * the class loads.
 */
package com.zalvotec.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import permissions.dispatcher.PermissionUtils;

public class PermissionFitUtils {
    public static final boolean IS_ANDROID_Q_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    private static final String[] READ_STORAGE_PERMISSION = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public static boolean hasPhoneStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        // A null context gives false. Up to Q the grant is checked; on later versions the result
        // is true without any check.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? PermissionUtils.hasSelfPermissions(context,
                Manifest.permission.READ_PHONE_STATE) : true;
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        if (context == null) {
            return false;
        }
        // From Q on, only read access is required; below Q, both read and write must be granted.
        if (IS_ANDROID_Q_OR_LATER) {
            return PermissionUtils.hasSelfPermissions(context, READ_STORAGE_PERMISSION);
        } else {
            return PermissionUtils.hasSelfPermissions(context, STORAGE_PERMISSIONS);
        }
    }
}
