/*
 * Two no-argument callbacks: one for OK, one for cancel.
 */
package com.zalvotec.sdk.psm.voiceroom.listener;

public interface AudioDialogCloseClickListener {
    void onOkClick();
    void onCancelClick();
}
