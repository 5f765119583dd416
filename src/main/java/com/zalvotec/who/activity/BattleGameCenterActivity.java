/*
 * Hosts a BattleGameCenterFragment opened at the tab given by the "tabIndex" extra. The fragment
 * is added under a fixed tag only when none is registered yet. The activity records a game center
 * entry event with code 1205 and enables swipe-back.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.BattleGameCenterFragment;

@Route(path = "/deul/showCenter")
public class BattleGameCenterActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "BattleGameCenterFragment";
    BattleGameCenterFragment gameCenterFragment;

    @Autowired
    int tabIndex;


    /**
     * Looking up the tag first avoids adding a duplicate when the fragment manager already holds
     * one.
     */
    private void init() {
        gameCenterFragment = (BattleGameCenterFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null == gameCenterFragment) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, BattleGameCenterFragment.newInstance(tabIndex, true), FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_game_center);
        // inject runs before init so that tabIndex is set when the fragment is created.
        ARouter.getInstance().inject(this);
        init();
        configTheme();
        SensorsAnalyticsUitl.enterGameCenter(this, 1205);
    }

    @Override
    protected boolean isSupportSwipeBack() {
        return true;
    }
}
