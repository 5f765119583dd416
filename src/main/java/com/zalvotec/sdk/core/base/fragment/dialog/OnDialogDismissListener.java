/*
 * Callback fired when a dialog is dismissed.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

public interface OnDialogDismissListener {

    void onDismiss();
}
