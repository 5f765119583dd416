/*
 * Callback contract for the outcomes of a permission request: denial, rationale with a request to
 * proceed, grant, and never-ask-again, each given the groups involved.
 */
package com.zalvotec.sdk.permission;

import com.zalvotec.sdk.permission.bean.PermissionGroup;

import java.util.List;

import permissions.dispatcher.PermissionRequest;

public interface PermissionGrardRequest {
     void onPermissionDenied(List<PermissionGroup> permissionGroups);
     void onShowRationale(PermissionRequest request,List<PermissionGroup> permissionGroups);
     void onPermissionGranted(List<PermissionGroup> permissionGroups);
     void onNeverAskAgain(List<PermissionGroup> permissionGroups);
}
