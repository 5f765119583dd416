/*
 * Runs runtime permission checks for an Activity and reports to a PermissionGrardRequest.
 * checkPermissions stores the caller as the pending request, flattens the groups into manifest
 * names, then calls the grant handler, shows a rationale, or asks the system under request code
 * 1000. The activity's result must be passed to onRequestPermissionsResult to finish the flow; it
 * routes to the pending request and clears it on grant or never-ask-again. The pending request,
 * names and groups are static, so one check is tracked at a time and a newer call replaces the
 * older one.
 */
package com.zalvotec.sdk.support.permission.dispatcher;

import android.app.Activity;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;
import com.zalvotec.sdk.support.permission.dialog.PermissionGrardRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class WBPermissionsDispatcher {
    //权限统一管理请求ID
    private static final int REQUEST_CODE = 1000;
    /**
     * Receives the result of the system request; while it is null, results are ignored.
     */
    private static PermissionGrardRequest pendingRequest;
    private static String[] permissions;
    private static List<PermissionGroup> permissionGroups = new ArrayList<>();

    private WBPermissionsDispatcher() {
    }

    /**
     * 权限请求方法
     */
    public static void checkPermissions(Activity activity, PermissionGrardRequest paramPermissionGrardRequest, List<PermissionGroup> paramPermissionsGroups) {

        // A null callback returns before any state changes, leaving the previous pending request
        // and cache in place.
        if (paramPermissionGrardRequest == null) return;

        pendingRequest = paramPermissionGrardRequest;

        cachePermissions(paramPermissionsGroups);

        // For a null or empty group list, permissions is null and the notice is shown.
        if (permissions != null && permissions.length > 0) {
            if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
                // The request is cleared after a grant and after never-ask-again. It is kept after
                // a plain denial. It is cleared before the callback, which may start another check.
                pendingRequest = null;
                paramPermissionGrardRequest.onPermissionsGranted(paramPermissionsGroups);
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                // The pending request stays set, so the result of proceed reaches it.
                paramPermissionGrardRequest.showRationale(new ShowPermissionRequest(activity, paramPermissionGrardRequest), paramPermissionsGroups);
            } else {
                // The answer arrives through onRequestPermissionsResult, where pendingRequest
                // picks the callback.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            }
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2487));
        }
    }

    public static void onRequestPermissionsResult(Activity activity
            , int requestCode
            , int[] grantResults) {
        // Results that arrive with no pending request, such as after clearRequest or a finished
        // check, are dropped.
        if (pendingRequest == null) return;

        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Copied to a local so the field is null before the callback runs, matching
                    // the grant path in checkPermissions.
                    PermissionGrardRequest grantedRequest = pendingRequest;
                    pendingRequest = null;
                    grantedRequest.onPermissionsGranted(permissionGroups);
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                    PermissionGrardRequest neverAskRequest = pendingRequest;
                    pendingRequest = null;
                    neverAskRequest.onNeverAskAgain(permissionGroups);
                } else {
                    // The request stays pending, so the result of a later system request still
                    // reaches this callback.
                    pendingRequest.onPermissionDenied(permissionGroups);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Given to showRationale. Both targets are held weakly: proceed needs the activity and cancel
     * needs the callback, and each does nothing if its target was collected. proceed uses the
     * static names as they are at call time.
     */
    private static final class ShowPermissionRequest implements PermissionRequest {

        private final WeakReference<Activity> activityRef;
        private final WeakReference<PermissionGrardRequest> requestRef;

        private ShowPermissionRequest(Activity activity, PermissionGrardRequest request) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.requestRef = new WeakReference<PermissionGrardRequest>(request);
        }

        @Override
        public void proceed() {
            Activity activity = activityRef.get();
            if (activity == null) return;
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            PermissionGrardRequest request = requestRef.get();
            if (request == null) return;
            // Cancel reports a denial but leaves pendingRequest set.
            request.onPermissionDenied(permissionGroups);
        }
    }

    private static void cachePermissions(List<PermissionGroup> paramPermissionsGroups) {
        permissionGroups = paramPermissionsGroups;
        permissions = null;
        if (permissionGroups != null && permissionGroups.size() > 0) {
            List<String> permissionsTemp = new ArrayList();
            for (PermissionGroup permission : permissionGroups) {
                // The same skip rule as the fragment dispatcher applies: null groups, groups
                // without manifest names and groups with an empty name add nothing, and if all are
                // skipped the result is an empty array.
                if (permission != null && permission.getManifestNames() != null && permission.getManifestNames().length > 0 && !TextUtils.isEmpty(permission.getName())) {
                    for (String manifestName : permission.getManifestNames()) {
                        permissionsTemp.add(manifestName);
                    }
                }
            }
            permissions = permissionsTemp.toArray(new String[0]);
        }
    }

    /**
     * After this, onRequestPermissionsResult returns at once until checkPermissions sets a new
     * request; the cached names and groups stay.
     */
    public static void clearRequest() {
        pendingRequest = null;
    }
}
