/*
 * Callback contract that WBPermissionsDispatcher uses for activity requests. At most one of the
 * four methods runs per check or result, and showRationale receives a PermissionRequest whose
 * proceed or cancel continues the flow.
 */
package com.zalvotec.sdk.support.permission.dialog;

import com.zalvotec.sdk.support.permission.bean.PermissionGroup;

import java.util.List;

import permissions.dispatcher.PermissionRequest;

public interface PermissionGrardRequest {
    /**
     * Dialog显示权限说明方法
     */
    void showRationale(PermissionRequest request, List<PermissionGroup> permissions);

    /**
     * 拒绝了权限请求
     */
    void onPermissionDenied(List<PermissionGroup> permissions);

    /**
     * 用户点击之后就无法再弹出权限请求
     */
    void onNeverAskAgain(List<PermissionGroup> permissions);

    /**
     * 成功获取到权限
     */
    void onPermissionsGranted(List<PermissionGroup> permissions);
}
