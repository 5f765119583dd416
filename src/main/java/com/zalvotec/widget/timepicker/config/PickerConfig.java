package com.zalvotec.widget.timepicker.config;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvotec.widget.timepicker.data.Type;
import com.zalvotec.widget.timepicker.data.WheelCalendar;
import com.zalvotec.widget.timepicker.listener.OnDateSetListener;

/**
 * Everything the time picker dialog is built from; TimePickerDialog.Builder fills it in.
 * Dates of 0 milliseconds mean "no bound" (min/max) or "now" (current).
 */
public class PickerConfig {

    public Type type = Type.ALL;
    public int backgroundColor = 0xFFFFFFFF;
    public String cancelText;
    public String sureText;
    public String titleText = "";
    public int textColor = 0xFF999999;
    public int centerTextColor = 0xFF000000;
    public int dividerColor = 0xFFE0E0E0;
    public int textSize = 16;
    /**
     * Window size of the dialog, as for Window.setLayout.
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public String yearLabel = "年";
    public String monthLabel = "月";
    public String dayLabel = "日";
    public String hourLabel = "时";
    public String minuteLabel = "分";

    /**
     * 是否循环
     */
    public boolean cyclic = true;

    public WheelCalendar minDate = new WheelCalendar(0);
    public WheelCalendar maxDate = new WheelCalendar(0);
    public WheelCalendar currentDate = new WheelCalendar(System.currentTimeMillis());

    public OnDateSetListener onDateSetListener;

    public PickerConfig(Context context) {
        cancelText = context.getString(android.R.string.cancel);
        sureText = context.getString(android.R.string.ok);
    }
}
