/*
 * Supplies a wheel with the consecutive integers from minValue to maxValue inclusive, where index
 * 0 is minValue. Each item's text comes from an optional String.format pattern and an optional
 * unit suffix. The chained constructors default the range to 0..9 and leave format and unit null.
 */
package com.zalvotec.widget.timepicker.adapters;

import android.content.Context;
import android.text.TextUtils;

/**
 * The numbers minValue..maxValue, each formatted with format (e.g. "%02d" when given) and
 * followed by unit (e.g. "月").
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;

    private final int minValue;
    private final int maxValue;
    private final String format;
    private final String unit;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this(context, minValue, maxValue, format, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String unit) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // Example: min 1, format "%02d", unit "月" and index 0 give "01月". A null or empty
            // format falls back to plain decimal.
            String text = !TextUtils.isEmpty(format) ? String.format(format, value) : Integer.toString(value);
            return TextUtils.isEmpty(unit) ? text : text + unit;
        }
        return null;
    }

    public int getItemValue(int index) {
        // Uses the same mapping as getItemText but has no range check, so any index gives a
        // number.
        return minValue + index;
    }

    @Override
    public int getItemsCount() {
        // Both ends are inclusive, so 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }
}
