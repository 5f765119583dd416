/*
 * Base for screens built from a single layout: onCreate sets the layout that a subclass returns
 * from getLayoutId, then hands the saved state to initViews. applyToolbarDefaults is a helper that
 * subclasses may call to give the toolbar a back icon, a white background and a back handler bound
 * to this activity.
 */
package com.zalvotec.sdk.core.base.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.zalvotec.business.base.R;

public abstract class AbstractBaseActivity extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected Context getContext() {
        return this;
    }
    protected void applyToolbarDefaults(){
        initializeToolbar();
        setNavigationIconCus(R.drawable.new_back);
        setNavigationClickListener(this);
        setToolbarBackgroundColor(ContextCompat.getColor(this,R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that subclasses can already find their views
        // there.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
    }
}
