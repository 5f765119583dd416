package com.zalvotec.who.login.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * Rows of the test-domain screen: one line of text per entry, shown in the TextView
 * android.R.id.text1 of the given row layout. The list is read live, so callers change it and then
 * call notifyDataSetChanged.
 */
public class TestDomainAdapter extends ArrayAdapter<String> {

    public TestDomainAdapter(Context context, List<String> items, @LayoutRes int layoutRes) {
        super(context, layoutRes, android.R.id.text1, items);
    }
}
