/*
 * Screen opened through the "/rank/enter" route. It hosts a single RankFragment built from the
 * injected rank type, subtype and source, and styles the toolbar with a fixed color.
 */
package com.zalvotec.who.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.common.util.ThemeUtil;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.RankFragment;

@Route(path = "/rank/enter")
public class RankActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "RankFragment";

    @Autowired
    int rankType;

    @Autowired
    int rankSubType=-1;

    @Autowired
    String source="";


    RankFragment rankFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Must run before addRankFragment so the fragment is built from the caller's values rather
        // than the field defaults.
        ARouter.getInstance().inject(this);
        addRankFragment();
        configTheme();
    }

    private void addRankFragment(){
        // After recreation the fragment manager restores the tagged fragment, so a new one is
        // added only when none is found, which keeps R.id.container from holding two copies.
        rankFragment = (RankFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (rankFragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    RankFragment.newInstance(rankType,rankSubType,source,true),FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void configTheme() {
        ThemeUtil.setToolBarStyle(this,getResources().getColor(R.color.color_343043),false);
    }
}
