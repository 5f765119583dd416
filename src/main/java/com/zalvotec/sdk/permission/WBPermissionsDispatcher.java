/*
 * Runs Android runtime permission requests for an Activity through one static slot, so only one
 * request is tracked at a time and a new call replaces the pending one. requestPermissions
 * flattens the permission groups into manifest permission names and stores the callback. If every
 * permission is already held it calls back at once. Otherwise it either hands the caller a
 * rationale handle or asks the system directly. The host Activity must forward its results to
 * onRequestPermissionsResult, which matches the Activity and code and then reports granted, denied
 * or never-ask-again with the same groups.
 */
package com.zalvotec.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zalvotec.sdk.permission.bean.PermissionGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class WBPermissionsDispatcher {
    /**
     * Every system request uses this one code, and onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int requestCode = 1000;
    /**
     * Flattened names from the latest requestPermissions call, read again later by the result
     * handler and by the rationale handle's proceed.
     */
    private static String[] manifestNames;
    /**
     * Held weakly so this static field does not keep a finished Activity alive; it is assigned
     * only on the paths that actually reach the system dialog.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * The single in-flight callback, cleared before the granted and never-ask-again callbacks run
     * but left set after a plain denial.
     */
    private static PermissionGrardRequest pendingRequest;
    /**
     * The groups of the latest request, handed back unchanged to every callback.
     */
    private static List<PermissionGroup> deniedGroups = new ArrayList<>();

    /**
     * Cache filled by requestStoragePermissions; the message resource passed on the first call is
     * the one kept.
     */
    private static List<PermissionGroup> storageGroups;

    private WBPermissionsDispatcher() {
    }

    /**
     * Returns silently unless a request is pending, the same Activity instance that started it is
     * passed back, and the code matches.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (pendingRequest == null)
            return;
        if (activityRef == null || activity == null || activityRef.get() != activity || requestCode != WBPermissionsDispatcher.requestCode)
            return;

        // True only when every entry in grantResults is a grant.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // The callback is moved into a local and the field cleared first, so a callback that
            // starts a new request keeps its fresh pendingRequest.
            PermissionGrardRequest grantedRequest = pendingRequest;
            pendingRequest = null;
            grantedRequest.onPermissionGranted(deniedGroups);
        } else {
            // a denial with no rationale to show means the user chose not to be asked again
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, manifestNames)) {
                PermissionGrardRequest neverAskRequest = pendingRequest;
                pendingRequest = null;
                neverAskRequest.onNeverAskAgain(deniedGroups);
            }  else {
                // The pending request stays set here, so a later matching result still reaches the
                // same callback.
                pendingRequest.onPermissionDenied(deniedGroups);
            }
        }
    }

    /**
     * After this, any result that arrives is ignored because pendingRequest is null.
     */
    public static void clearPendingRequest() {
        pendingRequest = null;
    }

    /**
     * Stores the groups as deniedGroups even when they are null or empty. It skips null groups,
     * groups without manifest names and groups with an empty name, and it keeps duplicates.
     * Example: group A named "camera" with [CAMERA] and group B named "" with [X] give
     * manifestNames [CAMERA].
     */
    private static void collectManifestNames(List<PermissionGroup> groups) {
        deniedGroups = groups;
        if (deniedGroups == null || deniedGroups.size() <= 0) {
            // null tells requestPermissions there is nothing to ask for.
            manifestNames = null;
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (PermissionGroup group : deniedGroups) {
            if (group != null && group.getManifestNames() != null && group.getManifestNames().length > 0 && !TextUtils.isEmpty(group.getName())) {
                for (String permission : group.getManifestNames()) {
                    permissionList.add(permission);
                }
            }
        }
        manifestNames = permissionList.toArray(new String[0]);
    }


    /**
     * A null request does nothing. The order matters: callback stored, names flattened, empty
     * check, already-granted check, then Activity recorded and either the rationale or the system
     * request.
     */
    public static void requestPermissions(Activity activity, PermissionGrardRequest request, List<PermissionGroup> groups) {

        if (request == null) {
            return;
        }

        pendingRequest = request;

        collectManifestNames(groups);

        // With no usable names the user sees a long toast, and no callback is made.
        if (manifestNames == null || manifestNames.length <= 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.str_setpermission_frist, Toast.LENGTH_LONG).show();
            return;
        }

        // Already granted: the slot is cleared and the callback runs synchronously with the full
        // group list.
        if (PermissionUtils.hasSelfPermissions(activity, manifestNames)) {
            pendingRequest = null;
            request.onPermissionGranted(groups);
            return;
        }
        // Recorded only here, because only the paths below can lead to onRequestPermissionsResult.
        activityRef = new WeakReference<>(activity);
        // When a rationale is due, the caller decides through the handle whether to proceed to the
        // system dialog or cancel.
        boolean shouldShowRationale = PermissionUtils.shouldShowRequestPermissionRationale(activity, manifestNames);
        if (shouldShowRationale) {
            request.onShowRationale(new ShowPermissionRequest(activity, request), groups);
        } else {
            ActivityCompat.requestPermissions(activity, manifestNames, requestCode);
        }
    }

    /**
     * The rationale handle keeps only weak references, so a rationale dialog holding it does not
     * keep the Activity or callback alive. It reads the static manifestNames and deniedGroups when
     * used, so a newer request made in between changes what it asks for.
     */
    private static final class ShowPermissionRequest implements PermissionRequest {

        private final WeakReference<Activity> activityRef;
        private final WeakReference<PermissionGrardRequest> requestRef;

        private ShowPermissionRequest(Activity activity, PermissionGrardRequest request) {
            this.activityRef = new WeakReference<>(activity);
            this.requestRef = new WeakReference<>(request);
        }

        @Override
        public void proceed() {
            // If the Activity has been collected, proceeding does nothing; otherwise the result
            // comes back through onRequestPermissionsResult.
            Activity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, manifestNames, requestCode);
        }

        @Override
        public void cancel() {
            PermissionGrardRequest request = requestRef.get();
            if (request == null) return;
            // Cancelling reports a denial but does not clear pendingRequest.
            request.onPermissionDenied(deniedGroups);
        }
    }


    /**
     * Requests the storage permission group, which is built on first use and reused afterwards.
     */
    public static void requestStoragePermissions(Activity activity, PermissionGrardRequest request, int messageResId) {
        // messageResId only matters on the first call, or after the cache is found empty, because
        // later calls reuse the cached group.
        if (storageGroups == null || storageGroups.size() == 0) {
            storageGroups = new ArrayList<>();
            // One group with an icon, read and write external storage, a localized name, the
            // caller's message and the key "storage".
            storageGroups.add(new PermissionGroup(R.drawable.icon_permission_storage, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, activity.getResources().getString(R.string.str_permission_storage), activity.getResources().getString(messageResId), "storage"));
        }
        requestPermissions(activity, request, storageGroups);
    }
}
