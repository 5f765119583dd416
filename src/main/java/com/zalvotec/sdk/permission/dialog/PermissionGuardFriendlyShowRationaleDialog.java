/*
 * A guide dialog whose layout and listeners are chosen by the caller; it sets no adapter, so any
 * list in the layout stays empty.
 */
package com.zalvotec.sdk.permission.dialog;

import android.content.Context;

public class PermissionGuardFriendlyShowRationaleDialog extends PermissionGuardDialog {

	public PermissionGuardFriendlyShowRationaleDialog(Context context, int layoutId, OnOkClickListener okClickListener, OnCloseClickListener closeClickListener) {
		super(context);
		this.layoutId = layoutId;
		this.okClickListener = okClickListener;
		this.closeClickListener = closeClickListener;
		// The fields were already assigned above; setupDialog passes them through the setters
		// again.
		setupDialog();
	}

	protected void setupDialog() {
		setLayoutId(layoutId);
		setOkClickListener(okClickListener);
		setCloseClickListener(closeClickListener);
	}

}
