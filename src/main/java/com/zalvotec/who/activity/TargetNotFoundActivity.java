/*
 * Fallback screen for the "/target/notfound" route that shows an empty-state icon with a not-found
 * message under a back toolbar and reports a page visit.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.R;

@Route(path = "/target/notfound")
public class TargetNotFoundActivity extends BaseActivity {
    private void setupNavigation() {
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_notfound);
        // The toolbar has to exist before setupNavigation sets its icon, listener and color.
        initializeToolbar();
        setupNavigation();
        // The empty manager shows the router icon and the not-found text in place of the content.
        getEmptyManager().setDrawableAndContent(getResources().getDrawable(R.drawable.empty_icon_router), getString(R.string.str_not_found_uri)).show(99);
        SensorsAnalyticsUitl.defaultPageVisit(this);
    }
}
