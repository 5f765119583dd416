package com.zalvotec.sdk.permission.dialog;

/**
 * Notified by BaseDialogFragment each time the dialog is dismissed.
 */
interface OnDialogDismissListener {
	/**
	 * Called when the dialog is dismissed.
	 */
	void onDialogDismiss();
}
