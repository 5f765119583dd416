package com.zalvotec.widget.timepicker.listener;

import com.zalvotec.sdk.widget.TimePickerDialog;

/**
 * Told the confirmed time, in milliseconds, when the picker's sure button is pressed.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
