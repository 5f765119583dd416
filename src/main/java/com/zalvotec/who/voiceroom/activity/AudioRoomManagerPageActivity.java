/*
 * Management menu for one room, with three rows that open the room settings, the manager list and
 * the block list. Each row passes on the room id, and the first two also pass the uid. onCreate
 * binds the views, sets up the toolbar and its title, and reads both ids from the launching intent
 * before attaching the row listeners. Every click is reported to Sensors tracking after any
 * navigation.
 */
package com.zalvotec.who.voiceroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;

/**
 * 派对房管理页面
 */
public class AudioRoomManagerPageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R2.id.room_info)
    RelativeLayout roomInfo;
    @BindView(R2.id.set_manager)
    RelativeLayout setManager;
    @BindView(R2.id.block_member)
    RelativeLayout blockMember;

    String roomId;
    String roomUid;
    /**
     * Extra keys read by handleIntent; a caller that omits either one leaves the matching field
     * null.
     */
    public static final String EXTRA_ROOM_ID = "room_id";
    public static final String EXTRA_ROOM_UID = "room_uid";

    /**
     * Copies the two extras into fields; a missing extra becomes null and is passed on unchanged.
     */
    public void handleIntent() {
        Intent activatedIntent = getIntent();
        roomId = activatedIntent.getStringExtra(EXTRA_ROOM_ID);
        roomUid = activatedIntent.getStringExtra(EXTRA_ROOM_UID);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.room_info) {
            AudioRoomSettingActivity.start(this, roomId, roomUid);
        } else if (vID == R.id.set_manager) {
            // The literal keys match the values of EXTRA_ROOM_ID and EXTRA_ROOM_UID.
            Intent intent = new Intent(this, RoomManagerActivity.class);
            intent.putExtra("room_id", roomId);
            intent.putExtra("room_uid", roomUid);
            startActivity(intent);
        } else if (vID == R.id.block_member) {
            Intent intent = new Intent(this, AudioBlackListActivity.class);
            // The block list receives the id under the upper-case key "ROOM_ID" and receives no
            // uid.
            intent.putExtra("ROOM_ID", roomId);
            startActivity(intent);

        }
        // Runs for every click, including clicks whose id matches none of the three rows.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_manager_page);
        ButterKnife.bind(this);
        initializeToolbar();
        // Toolbar navigation clicks also arrive in onClick; any id other than the three rows only
        // gets tracked there.
        setNavigationClickListener(this);
        setTitle(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2264) );
        // The room fields are filled before the row listeners are attached.
        handleIntent();
        roomInfo.setOnClickListener(this);
        setManager.setOnClickListener(this);
        blockMember.setOnClickListener(this);
    }
}
