/*
 * Hosts one container fragment, kept under FRAGMENT_TAG and driven by the routed arguments
 * selectedIndex and tabId. On first creation the activity injects the arguments, then adds the
 * fragment. A new intent re-injects the arguments and defers the refresh to onResume through
 * pendingInit. init reuses a fragment that is already attached by passing it the new tab
 * selection, and otherwise adds a fresh one.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.MIUIUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.fragment.AudioRoomContainerFragment;

@Route(path = "/voiceRoom/voiceRoomList")
public class AudioRoomListActivity extends BaseActivity{
    public static final String FRAGMENT_TAG = "AudioRoomListFragment";

    /**
     * Keeps -1 when routing supplies no value.
     */
    @Autowired
    int selectedIndex=-1;
    @Autowired
    String tabId;
    AudioRoomContainerFragment containerFragment;
    /**
     * Set by onNewIntent and consumed once by onResume.
     */
    private boolean pendingInit = false;


    private void init() {
        // Finding the fragment by tag picks up one restored after recreation, so a second copy is
        // not added on top.
        containerFragment = (AudioRoomContainerFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (containerFragment != null && containerFragment.isAdded()) {
            containerFragment.updateSubRoomTab(selectedIndex,tabId);
        } else {
            // commitAllowingStateLoss lets the add go through even after the state has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.container, AudioRoomContainerFragment.newInstance(selectedIndex,tabId), FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    protected void configTheme() {
        super.configTheme();
        MIUIUtil.setupSendPanel(this,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_list);
        // Injection has to happen before init so selectedIndex and tabId hold the routed values.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so that the injection below reads the new extras rather than
        // the ones the activity was first started with.
        this.setIntent(intent);

        ARouter.getInstance().inject(this);
        this.pendingInit = true;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before init, so a later resume without a new intent does not rebuild
        // again.
        if(this.pendingInit){
            this.pendingInit = false;
            this.init();
        }
    }


}
