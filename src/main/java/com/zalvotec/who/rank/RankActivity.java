/*
 * Routed screen that fills its fields from the launch intent and hosts one RankFragment, built
 * from rank type, subtype and source, in the container view. It sets the status bar and
 * window-fitting options through ThemeUtil. It binds no data or listeners of its own and returns 0
 * as its binding variable id.
 */
package com.zalvotec.who.rank;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmActivity;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.databinding.ActivityRankBinding;
import com.zalvotec.who.rank.fragment.RankFragment;

@Route(path = "/rank/enter")
public class RankActivity extends BaseMvvmActivity<ActivityRankBinding, RankViewModel> {

    public static final String RANK_FRAGMENT_TAG = "RankFragment";

    RankFragment rankFragment;

    @Autowired
    int rankType;
    @Autowired
    int rankSubType = -1;
    @Autowired
    String shineBillboard = "";
    @Autowired
    String source = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected int getVariableId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so any code the base class reaches during creation
        // already sees the extras in these fields.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        configTheme();
    }

    @Override
    protected void initViews() {
        // After recreation the fragment manager restores the fragment under this tag, so a new one
        // is added only when the lookup finds nothing. Adding unconditionally would stack a second
        // copy in the container.
        rankFragment = (RankFragment) getSupportFragmentManager().findFragmentByTag(RANK_FRAGMENT_TAG);
        if (rankFragment == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, RankFragment.newInstance(rankType, rankSubType, source, true), RANK_FRAGMENT_TAG).
                    commitAllowingStateLoss();
        }
    }

    @Override
    protected void configTheme() {
        ThemeUtil.setLightStatusBar(this, false);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected RankViewModel provideViewModel() {
        return createViewModel(RankViewModel.class);
    }
}
