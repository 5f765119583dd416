package com.zalvotec.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for a TabHost whose tabs only switch fragments: each tab gets an empty, zero-size
 * view.
 */
public class DummyTabFactory implements TabHost.TabContentFactory {

    private final Context context;

    public DummyTabFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
