/*
 * Shows the single-match preparation screen reached at /deul/showPrepare. handleIntent builds a
 * GameList from the injected JSON or from a Serializable extra, and initFragment places a
 * BattleSingleMatchFragment built from it in fragment_container. The activity stays registered on
 * EventBus from onCreate to onDestroy. Each BattleSingleMatchEvent it receives opens
 * BattleMatchActivity, whose handleIntent copies the event's fields over its own settings.
 */
package com.zalvotec.who.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.event.BattleSingleMatchEvent;
import com.zalvotec.who.fragment.BattleSingleMatchFragment;
import com.zalvotec.who.friend.bean.BattleGameBean;

import de.greenrobot.event.EventBus;

@Route(path = "/deul/showPrepare")
public class BattleSingleMatchActivity extends BaseActivity {
    public static final String BATTLE_GAME_INFO_KEY = "battle_game_info";
    @BindView(R.id.fragment_container)
    FrameLayout mContainer;
    private BattleSingleMatchFragment singleMatchFragment;
    private FragmentManager fragmentManager;

    private BattleGameBean.GameList gameList;

    @Autowired
    int index;
    @Autowired
    String gameInfo;

    int battleType;
    int source;

    private void handleIntent() {
        WBLogger.d("TEST--gameInfo:" + gameInfo);
        if (gameInfo != null) {
            // Only index 0 produces a gameList here; with index 1 and JSON present, gameList stays
            // null and the fragment is created with null.
            if (index == BattleMatchActivity.BATTLE_TYPE_TEAM) {
                gameList = new Gson().fromJson(gameInfo, BattleGameBean.GameList.class);
                if (TextUtils.isEmpty(gameList.help) && !TextUtils.isEmpty(gameList.helpUrl)) {
                    gameList.help = gameList.helpUrl;
                }
            }

        } else {
            Intent mIntent = getIntent();
            if (null != mIntent) {
                Bundle bundle = mIntent.getExtras();
                // On the Bundle path, a missing key also leaves gameList null.
                if (null != bundle && bundle.containsKey(BATTLE_GAME_INFO_KEY)) {
                    gameList = (BattleGameBean.GameList) bundle.getSerializable(BATTLE_GAME_INFO_KEY);
                }
            }
        }
    }


    public void initFragment() {

        fragmentManager = getSupportFragmentManager();

        if (singleMatchFragment == null)
            singleMatchFragment = BattleSingleMatchFragment.newInstance(gameList);
        singleMatchFragment = BattleSingleMatchFragment.newInstance(gameList);
        // replace() swaps out any fragment already in fragment_container.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragment_container, singleMatchFragment);
        ft.commit();
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        ThemeUtil.setTransparentBars(this);
        ThemeUtil.disableFitsSystemWindows(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battle_single_match2);
        // Paired with unregister in onDestroy, so events are delivered only while the activity
        // exists.
        EventBus.getDefault().register(this);
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        handleIntent();
        initFragment();
        configTheme();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens BattleMatchActivity with the received single match event.
     *
     * @param event
     */
    public void onEventMainThread(BattleSingleMatchEvent event) {
        // EventBus runs onEventMainThread methods on the main thread. The event goes in under
        // BATTLE_SINGLE_MSG_KEY with no gameInfo extra, so BattleMatchActivity takes its Bundle
        // branch.
        Intent intent = new Intent(this, BattleMatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BattleMatchActivity.BATTLE_SINGLE_MSG_KEY, event);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
