/*
 * Runs runtime permission checks for a PermissionDialogFragment. checkPermissions flattens the
 * groups into manifest names, then calls the grant handler, shows a rationale, or asks the system
 * under request code 1001. The system's answer comes back through onRequestPermissionsResult,
 * which maps it to granted, never-ask-again or denied. The groups and names from the last call
 * live in static fields shared by all fragments, so only one check is tracked at a time and a
 * newer call replaces the older one's data.
 */
package com.zalvotec.sdk.support.permission.dispatcher;

import android.text.TextUtils;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;
import com.zalvotec.sdk.support.permission.dialog.PermissionDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Fragment权限请求类
 */

public class FragmentPermissionsDispatcher {
    /**
     * Differs from the activity dispatcher's 1000, so the two flows' results can be told apart;
     * results with any other code are ignored.
     */
    private static final int REQUEST_CODE = 1001;
    private static String[] permissions;
    private static List<PermissionGroup> permissionGroups = new ArrayList<>();

    private FragmentPermissionsDispatcher() {
    }

    /**
     * 权限请求方法
     */
    public static void checkPermissions(PermissionDialogFragment fragment, List<PermissionGroup> paramPermissionsGroups) {

        cachePermissions(paramPermissionsGroups);

        // permissions is an empty array when every group was skipped, and null when there are no
        // groups; both lead to the toast.
        if (permissions != null && permissions.length > 0) {
            if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), permissions)) {
                fragment.onPermissionsGranted(paramPermissionsGroups);
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions)) {
                fragment.showRationale(new DialogFragmentShowPermissionRequest(fragment), paramPermissionsGroups);
            } else {
                // Uses the fragment's own request so the result is delivered to the fragment.
                fragment.requestPermissions(permissions, REQUEST_CODE);
            }
        } else {
            ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_2487));
        }
    }

    public static void onRequestPermissionsResult(PermissionDialogFragment fragment
            , int requestCode
            , int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // verifyPermissions is true only when every entry is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.onPermissionsGranted(permissionGroups);
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, permissions)) {
                    fragment.onNeverAskAgain(permissionGroups);
                } else {
                    fragment.onPermissionDenied(permissionGroups);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Handed to showRationale. proceed and cancel read the static permissions and groups at call
     * time, so a check started in between changes what they use. The weak reference lets the
     * fragment be collected, and after that both methods do nothing.
     */
    private static final class DialogFragmentShowPermissionRequest implements PermissionRequest {

        private final WeakReference<PermissionDialogFragment> fragmentRef;

        private DialogFragmentShowPermissionRequest(PermissionDialogFragment fragment) {
            this.fragmentRef = new WeakReference<PermissionDialogFragment>(fragment);
        }

        @Override
        public void proceed() {
            PermissionDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void cancel() {
            PermissionDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // With PermissionDialogFragment's default handler, this runs checkPermissions again
            // with the same groups.
            fragment.onPermissionDenied(permissionGroups);
        }
    }

    /**
     * Flattens the manifest names in group order and keeps duplicates. Example: groups ["a","b"]
     * and ["c"] give ["a","b","c"]. For a null or empty list, permissions is null.
     */
    private static void cachePermissions(List<PermissionGroup> paramPermissionsGroups) {
        permissionGroups = paramPermissionsGroups;
        permissions = null;
        if (permissionGroups != null && permissionGroups.size() > 0) {
            List<String> permissionsTemp = new ArrayList();
            for (PermissionGroup permission : permissionGroups) {
                // Groups that are null, have no manifest names or have an empty name add nothing;
                // if all are skipped, the result is an empty array, not null.
                if (permission != null && permission.getManifestNames() != null && permission.getManifestNames().length > 0 && !TextUtils.isEmpty(permission.getName())) {
                    for (String manifestName : permission.getManifestNames()) {
                        permissionsTemp.add(manifestName);
                    }
                }
            }
            permissions = permissionsTemp.toArray(new String[0]);
        }

    }
}
