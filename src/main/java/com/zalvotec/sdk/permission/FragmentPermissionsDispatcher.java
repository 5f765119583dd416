/*
 * Runs a runtime permission request for a PermissionDialogFragment from a list of permission
 * groups, and keeps the groups and their flattened manifest names in static fields.
 * requestPermissionsWithGuard stores that state, then does one of three things: it shows the
 * fragment's permission dialog at once, shows a rationale dialog, or asks the system.
 * onRequestPermissionsResult and the rationale request read the same state later, so they act on
 * whichever groups were passed last. A call for a second fragment overwrites the first fragment's
 * state.
 */
package com.zalvotec.sdk.permission;

import android.text.TextUtils;
import android.widget.Toast;

import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.permission.dialog.PermissionDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public class FragmentPermissionsDispatcher {

    /**
     * Only results carrying this code are handled by onRequestPermissionsResult.
     */
    private final static int requestCode = 1001;
    private static List<PermissionGroup> permissionGroups = new ArrayList<>();
    private static String[] permissions;

    private FragmentPermissionsDispatcher() {
    }

    /**
     * Meant to be forwarded from the fragment's result callback. On full grant it shows the
     * permission dialog. A denial that still allows a rationale goes back to
     * requestPermissionsFromDialog, and any other denial goes to the never-ask-again dialog.
     */
    public static void onRequestPermissionsResult(PermissionDialogFragment targetTarget, int requestCode, int[] grantResults){
        if (requestCode == FragmentPermissionsDispatcher.requestCode) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                targetTarget.showPermissionDialog(permissionGroups);
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(targetTarget, permissions)) {
                    targetTarget.requestPermissionsFromDialog(permissionGroups);
                }else{
                    targetTarget.showNeverAskAgainDialog(permissionGroups);
                }
            }
        }
    }

    /**
     * Handed to the rationale dialog. It holds the fragment weakly, so a pending dialog does not
     * keep the fragment alive; once the fragment is collected, proceed and cancel do nothing.
     */
    private final static class DialogFragmentShowPermissionRequest implements PermissionRequest {
        private final WeakReference<PermissionDialogFragment> fragmentRef;

        private DialogFragmentShowPermissionRequest(PermissionDialogFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            PermissionDialogFragment fragment = this.fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissions(permissions, requestCode);
        }

        @Override
        public void cancel() {
            PermissionDialogFragment fragment = this.fragmentRef.get();
            if (fragment == null) return;
            fragment.requestPermissionsFromDialog(permissionGroups);
        }
    }

    /**
     * Skips groups that are null, have no manifest names or have an empty name, and does not
     * remove duplicate names: groups {A,B} and {C} give [A, B, C]. A null or empty list leaves
     * permissions null, and a list whose groups are all skipped gives an empty array.
     */
    private static void updatePermissions(List<PermissionGroup> permissionGroups){
        FragmentPermissionsDispatcher.permissionGroups = permissionGroups;
        permissions = null;
        if (FragmentPermissionsDispatcher.permissionGroups != null && FragmentPermissionsDispatcher.permissionGroups.size() > 0) {
            List<String> permissionList = new ArrayList<>();
            for (PermissionGroup permissionGroup : FragmentPermissionsDispatcher.permissionGroups) {
                if (permissionGroup != null && permissionGroup.getManifestNames() != null && permissionGroup.getManifestNames().length > 0 && !TextUtils.isEmpty(permissionGroup.getName())) {
                    for (String permission : permissionGroup.getManifestNames()) {
                        permissionList.add(permission);
                    }
                }
            }
            permissions = permissionList.toArray(new String[0]);
        }
    }

    public static void requestPermissionsWithGuard(PermissionDialogFragment target, List<PermissionGroup> permissionGroups){
        updatePermissions(permissionGroups);
        // Both a null and an empty array end in the toast that asks for permission groups to be
        // set first.
        if (permissions != null && permissions.length > 0) {
            if (PermissionUtils.hasSelfPermissions(target.getActivity(), permissions)) {
                target.showPermissionDialog(permissionGroups);
            } else {
                if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissions)) {
                    target.showRationaleDialog(new DialogFragmentShowPermissionRequest(target), permissionGroups);
                }else{
                    target.requestPermissions(permissions, requestCode);
                }
            }
        } else {
            Toast.makeText(target.getContext(), "请先设置权限组", Toast.LENGTH_SHORT).show();
        }
    }
}
