/*
 * Screen that slides up from the bottom and lets the user pick 0, 4 or 8 positions. On start, the
 * count in the intent extra is shown as the checked icon. Tapping a row marks it, returns that
 * count with RESULT_OK and closes the screen. It also closes when an AudioRoomCloseEvent is posted
 * on EventBus, so it registers in onCreate and unregisters in onDestroy.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.event.AudioRoomCloseEvent;

import de.greenrobot.event.EventBus;

public class VoiceRoomPostionCountActivity extends BaseActivity {

    /**
     * Key used both for the incoming count extra and for the count in the returned result intent.
     */
    public static final String EXTRA_COUNT = "count";
    int currentCount;
    /**
     * Icons in fixed order: index 0 is the closed option, 1 is four and 2 is eight;
     * selectPositionCount depends on this order.
     */
    @BindViews({R.id.select_close_icon, R.id.select_4_icon, R.id.select_8_icon})
    ImageView[] postionCountIvs;
    boolean initialized = true;

    @Override
    protected boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so the slide-in-from-bottom animation replaces the
        // default entry transition.
        overridePendingTransition(R.anim.basic_base_slide_in_from_bottom, R.anim.basic_base_stand);
        setContentView(R.layout.voice_position_count_layout);
        // Binding must come before handleIntent, because handleIntent reads postionCountIvs, which
        // is null until bound.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        handleIntent();
        getEmptyManager().setEnabled(false);
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
        // Called after super.finish so the slide-out-to-bottom animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.basic_base_stand, R.anim.basic_base_slide_out_to_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread, so finish can be called directly.
     */
    public void onEventMainThread(AudioRoomCloseEvent event){
        finish();
    }

    public void handleIntent(){
        Intent intent = getIntent();
        // A missing extra defaults to 0, which checks the closed icon.
        currentCount = intent.getIntExtra(EXTRA_COUNT, 0);
        // With init true, only the icons change; no result is set and the screen stays open.
        selectPositionCount(currentCount, true);
    }

    @OnClick({R.id.back_btn, R.id.select_close_all_layout, R.id.select_open_4_layout, R.id.select_open_8_layout})
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.select_close_all_layout) {
            selectPositionCount(0, false);
        } else if (id == R.id.select_open_4_layout) {
            selectPositionCount(4, false);
        } else if (id == R.id.select_open_8_layout) {
            selectPositionCount(8, false);
        }
        // Runs for every click, including the back button, after the screen has already begun
        // finishing.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Any count other than 0, 4 or 8 leaves all icons hidden; for example, an extra of 6 shows no
     * check. With init false, the count is still returned as the result.
     */
    public void selectPositionCount(int count, boolean init) {
        hideAllPositionIcons();
        if (count == 0) {
            postionCountIvs[0].setVisibility(View.VISIBLE);
        } else if (count == 4) {
            postionCountIvs[1].setVisibility(View.VISIBLE);
        } else if (count == 8) {
            postionCountIvs[2].setVisibility(View.VISIBLE);
        }

        // User choices return the count and close at once, so no confirm step is needed.
        if (!init) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COUNT, count);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void hideAllPositionIcons() {
        for (int i = 0; i < postionCountIvs.length; i++) {
            postionCountIvs[i].setVisibility(View.GONE);
        }
    }
}
