package com.zalvotec.sdk.widget.pickerimage.listener;

/**
 * Hears about the check state of the "original" switch.
 */
public interface OnCheckedListener {

    void onCheck(boolean isChecked);
}
