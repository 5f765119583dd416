/*
 * Base dialog fragment whose permission callbacks are driven by FragmentPermissionsDispatcher.
 * Rationale and never-ask-again go to PermissionGuardDialogUtil prompts shown on the host
 * activity, so subclasses supply only the granted handler.
 */
package com.zalvotec.sdk.support.permission.dialog;

import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.support.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.support.permission.bean.PermissionGroup;
import com.zalvotec.sdk.support.permission.dispatcher.FragmentPermissionsDispatcher;

import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * Fragment弹框方式请求权限基类
 */
public abstract class PermissionDialogFragment extends BaseDialogFragment {

    /**
     * Dialog显示权限说明方法
     */
    public void showRationale(PermissionRequest request, List<PermissionGroup> permissions) {
        PermissionGuardDialogUtil.showRationaleWithoutSettings(getActivity(), request, permissions);
    }

    /**
     * 拒绝了权限请求
     */
    public void onPermissionDenied(List<PermissionGroup> permissions) {
        // A denial restarts the whole check with the same groups, so the dispatcher again picks
        // between grant, rationale and a system request.
        FragmentPermissionsDispatcher.checkPermissions(this, permissions);
    }

    /**
     * 用户点击之后就无法再弹出权限请求
     */
    public void onNeverAskAgain(List<PermissionGroup> permissions) {
        PermissionGuardDialogUtil.showNeverAskAgainWithoutSettings(getActivity(), permissions);
    }

    /**
     * 成功获取到权限
     */
    public abstract void onPermissionsGranted(List<PermissionGroup> permissions);
}
