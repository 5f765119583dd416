/*
 * Reached through the "/home/recommend" route, it hosts a single FunnyGuyFragment in the container
 * view.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.FunnyGuyFragment;

@Route(path = "/home/recommend")
public class FunnyGuyActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "FunnyGuyFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_guy);
        init();
    }

    private void init() {
        // The fragment is looked up by tag first, so after recreation the one the fragment manager
        // restored is reused instead of a second copy being added.
        FunnyGuyFragment fragment = (FunnyGuyFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = FunnyGuyFragment.newInstance();
            // commitAllowingStateLoss does not throw if the state is already saved, but the add
            // may then be lost.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        // This runs after the base theme setup and passes null as the second argument.
        MIUIUtil.setupSendPanel(this, null);
    }
}
