package com.zalvotec.widget.timepicker.adapters;

/**
 * The items a WheelView shows: how many, and the text of each.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
