/*
 * Shows a screen after entering a voice room fails. Its back button launches the same room again,
 * and its quit button closes the screen. The room id arrives in the roomId extra set by start. The
 * class also receives game-launcher results, but only cancellation has an effect: it finishes the
 * screen.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.game.newgamestart.core.entrance.WBCommonGameLauncher;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherResultListener;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchFailInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLaunchRejectInfo;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameStartUserError;
import com.zalvotec.who.voiceroom.R;

public class RoomEnterFailPageActivity extends BaseActivity implements View.OnClickListener,
         WBGameLauncherResultListener {
    @BindView(5444)
    TextView quitOut;
    @BindView(4368)
    TextView back;
    String roomId;

    public static void start(Context context,String roomId) {
        Intent intent = new Intent(context, RoomEnterFailPageActivity.class);
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    /**
     * Drops system-window fitting and makes the bars transparent so the layout draws behind them;
     * onCreate calls it right after setting the content view.
     */
    @Override
    protected void configTheme() {
        ThemeUtil.disableFitsSystemWindows(this);
        ThemeUtil.setTransparentBars(this);
        ThemeUtil.setLightStatusBar(this, false);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
            // Relaunches with the roomId read in onCreate, which is null if the extra was missing.
            if(v.getId()==R.id.back){
                WBCommonGameLauncher
                        .launchRoom(this,roomId);
            }
        // Checked separately from the back id; the two ids differ, so one click triggers at most
        // one action.
        if(v.getId()==R.id.quit_out){
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_room_enter_fail_page);

        configTheme();
        ButterKnife.bind(this);

        back.setOnClickListener(this);
        quitOut.setOnClickListener(this);

        // Read after the listeners are set, but before any click can be handled.
        roomId = getIntent().getStringExtra("roomId");
    }

    /**
     * Launch failures, user errors, exceptions and rejections are ignored here, and the screen
     * stays open.
     */
    @Override
    public void onLaunchFailed(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchFailInfo wbGameLaunchFailInfo) {

    }

    @Override
    public void onUserError(WBGameStartUserError wbGameStartUserError) {

    }

    @Override
    public void onException(Throwable throwable) {

    }

    @Override
    public void onCancelled() {
        finish();

    }

    @Override
    public void onLaunchRejected(WBGameLauncherTaskStep wbGameLauncherTaskStep, WBGameLaunchRejectInfo wbGameLaunchRejectInfo) {

    }
}
