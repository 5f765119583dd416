/*
 * Ties the dialog base to the permission flow. Subclasses decide how to show denied groups, while
 * the helpers pass a new request to FragmentPermissionsDispatcher with this fragment and show the
 * rationale or never-ask-again guide through PermissionGuardDialogUtil.
 */
package com.zalvotec.sdk.permission.dialog;

import com.zalvotec.sdk.permission.FragmentPermissionsDispatcher;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;

import java.util.List;

import permissions.dispatcher.PermissionRequest;

public abstract class PermissionDialogFragment extends BaseDialogFragment {

	public abstract void showPermissionDialog(List<PermissionGroup> deniedGroups);

	public void requestPermissionsFromDialog(List<PermissionGroup> groups) {
		FragmentPermissionsDispatcher.requestPermissionsWithGuard(this, groups);
	}

	/**
	 * Uses the host Activity, so it needs the fragment to be attached.
	 */
	public void showRationaleDialog(PermissionRequest request, List<PermissionGroup> deniedGroups) {
		PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, deniedGroups);
	}

	public void showNeverAskAgainDialog(List<PermissionGroup> deniedGroups) {
		PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), deniedGroups);
	}

}
