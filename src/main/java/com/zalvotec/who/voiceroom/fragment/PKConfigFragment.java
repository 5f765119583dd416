/*
 * Lets the room owner pick PK participants and a PK duration, then sends the choice to the hosting
 * room activity. onCreateView binds the views, creates the selection list and calls initRecyclers.
 * initRecyclers builds the seat grid adapter, lets loadArguments fill it from the bundle's JSON
 * camp and config, then wires click handlers that depend on the loaded pkType. For pkType 3 the
 * selectable seats are split into two halves as teams; for other types the user taps individual
 * seats, plus a separate owner seat when an owner was passed. The seat and duration listeners
 * share the canStartPk and pkTimeSelected flags, which decide how the start button is styled, and
 * onClick checks the same conditions again before sending.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.AudioLiveUsersAdapter;
import com.zalvotec.who.voiceroom.adapter.PKTimeAdapter;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.PkConfigBean;
import com.zalvotec.who.voiceroom.bean.PkTimeBrean;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

public class PKConfigFragment extends BaseFragment {

    /**
     * Bundle keys read by loadArguments: the owner is a Serializable UserInfo, while the config
     * and camp values are JSON strings parsed with gson.
     */
    public static final String KEY_ROOM_OWNER = "room_owner";
    public static final String KEY_PK_CONFIG = "pk_config";

    public static final String KEY_ROOM_CAMP = "room_camp";

    /**
     * Seat grid, four per row, backed by audioUsersAdapter and filled with selectablePositions.
     */
    @BindView(R.id.position_recycler)
    RecyclerView positionRecyler;

    /**
     * Horizontal list of PK durations built from the config's pkTimeSelect.
     */
    @BindView(R.id.pk_time_recycler)
    RecyclerView pkTimeRecycler;

    @BindView(R.id.pk_tip_tv)
    TextView pkTipTv;    //PK提示

    /**
     * Start button; its background and text colour follow the seat and duration choices, and its
     * clicks reach onClick.
     */
    @BindView(R.id.start_pk_tv)
    TextView startPktv;

    /**
     * Separate seat for the room owner, shown at 1.2x scale only for pkType other than 3.
     */
    @BindView(R.id.room_owner_layout)
    VoicePlayerView roomOwnerLayout;

    AudioLiveUsersAdapter audioUsersAdapter;
    PKTimeAdapter pkTimeAdapter;

    /**
     * Parsed from the KEY_PK_CONFIG argument; pkType chooses the branches in initRecyclers and
     * onClick, and pkMinCount is the smallest seat selection that may start an individual PK.
     */
    PkConfigBean.PkConfig pkConfig;
    /**
     * Parsed from the KEY_ROOM_CAMP argument; only its positions with type 0 become selectable.
     */
    AudioCamp.Camp camp;
    /**
     * Seats shown in the grid, in camp order; for pkType 3 the first half forms team "0" and the
     * rest team "1".
     */
    ArrayList<AudioCamp.Position> selectablePositions;

    /**
     * Created in onCreateView before initRecyclers so the click handlers can add to it; holds grid
     * seats and possibly roomOwnerPosition, kept free of duplicates by contains checks.
     */
    ArrayList<AudioCamp.Position> selectedPositions;     //选择了pk的麦位
    private PkTimeBrean selectedPkTime;

    UserInfo roomOwner;    //房主
    /**
     * Seat object built in showRoomOwnerSeat to wrap roomOwner; it stays null when no owner was
     * passed, which turns owner-seat clicks into no-ops.
     */
    AudioCamp.Position roomOwnerPosition;

    /**
     * Set by the seat and owner listeners when the selection count reaches pkMinCount; the
     * duration listener reads it before lighting the start button.
     */
    private boolean canStartPk;   //是否可以开始当前pk
    /**
     * Becomes true on the first duration tap and is never set back to false; the seat listeners
     * need it before lighting the button, and onClick refuses to send without it.
     */
    private boolean pkTimeSelected;  //选择了Pk的时长
    private int pkFlag;
    /**
     * Adapter position of the chosen duration, sent as pkTimeId; it is set together with
     * pkTimeSelected, so onClick returns before sending while it is still -1.
     */
    private int selectedTimeIndex = -1;

    public PKConfigFragment() {

    }

    /**
     * True only when both halves of the selectable seats hold at least one occupied seat: with
     * eight seats, users in seats 2 and 6 are ready, but users only in seats 0 to 3 are not.
     */
    public boolean isTeamPkReady() {
        boolean ready = false;
        HashMap<String, ArrayList<String>> teamPks = getTeamUids();
        if (teamPks == null) {
            return false;
        }
        if (teamPks.get("0").size() > 0 && teamPks.get("1").size() > 0) {
            ready = true;
        }
        return ready;
    }

    /**
     * Resets the selection flag on every selectable seat; it does not touch selectedPositions,
     * roomOwnerPosition or the adapter.
     */
    public void clearPkSelections() {
        if (selectablePositions != null) {
            for (int i = 0; i < selectablePositions.size(); i++) {
                selectablePositions.get(i).isPkSelected = false;
            }
        }
    }

    /**
     * Replaces selectablePositions with the camp's type 0 seats in camp order, which the team
     * split depends on; with no camp or no positions the result is an empty list rather than null.
     */
    public void buildSelectablePositions() {
        selectablePositions = new ArrayList<>();
        if (camp != null && camp.positions != null) {
            for (int i = 0; i < camp.positions.size(); i++) {
                if (camp.positions.get(i).type == 0) {
                    this.selectablePositions.add(camp.positions.get(i));
                }
            }
        }
    }

    /**
     * Splits selectablePositions by index at size / 2 with integer division and skips empty seats:
     * with five seats, indices 0 and 1 form team "0" and indices 2 to 4 form team "1". Both keys
     * are always present, possibly with empty lists.
     */
    public HashMap<String, ArrayList<String>> getTeamUids() {

        HashMap<String, ArrayList<String>> result = new HashMap<>();
        ArrayList<String> openArray = new ArrayList<>();
        ArrayList<String> mutuallyArray = new ArrayList<>();

        for (int i = 0; i < selectablePositions.size(); i++) {
            if (i < selectablePositions.size() / 2) {
                if (selectablePositions.get(i).user != null)
                    openArray.add(selectablePositions.get(i).user.uid);
            } else {
                if (selectablePositions.get(i).user != null)
                    mutuallyArray.add(selectablePositions.get(i).user.uid);
            }
        }
        result.put("0", openArray);
        result.put("1", mutuallyArray);
        return result;
    }

    /**
     * Wraps each configured duration in an unselected PkTimeBrean in config order, so an adapter
     * position equals the index in pkTimeSelect; returns an empty list when no config is loaded.
     */
    public ArrayList<PkTimeBrean> buildPkTimeList() {
        ArrayList<PkTimeBrean> pkTimes = new ArrayList<>();
        PkTimeBrean pkTimeBrean;
        if (pkConfig != null) {
            for (int i = 0; i < pkConfig.pkTimeSelect.size(); i++) {
                pkTimeBrean = new PkTimeBrean();
                pkTimeBrean.isSelected = false;
                pkTimeBrean.time = pkConfig.pkTimeSelect.get(i);
                pkTimes.add(pkTimeBrean);
            }
        }
        return pkTimes;
    }

    /**
     * Collects the uid of each selected seat in selection order, including the owner seat if
     * chosen; returns null rather than an empty list when selectedPositions does not exist.
     */
    public ArrayList<String> getPkUids() {
        ArrayList<String> pkUsers = null;
        if (selectedPositions != null) {
            pkUsers = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                pkUsers.add(selectedPositions.get(i).user.uid);
            }
        }
        return pkUsers;
    }

    /**
     * Reads the owner, config and camp from the arguments, then fills the grid; it uses
     * audioUsersAdapter, so it has to run after initRecyclers creates it.
     */
    public void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String roomCamp = bundle.getString(KEY_ROOM_CAMP);
            String configStr = bundle.getString(KEY_PK_CONFIG);
            roomOwner = (UserInfo) bundle.getSerializable(KEY_ROOM_OWNER);
            pkConfig = gson.fromJson(configStr, PkConfigBean.PkConfig.class);
            camp = gson.fromJson(roomCamp, AudioCamp.Camp.class);

            // Built before being passed to the adapter, so the grid shows only type 0 seats.
            buildSelectablePositions();
            audioUsersAdapter.setPkType(pkConfig.pkType);
            audioUsersAdapter.setData(selectablePositions);

            // The separate owner seat is used only outside pkType 3, where teams come from the
            // grid halves alone.
            if (pkConfig.pkType != 3) {
                showRoomOwnerSeat();
            }

        }
    }


    /**
     * Sets up both lists and their listeners; the pkType branch reads the config that
     * loadArguments parses, so that call has to stay ahead of the branch.
     */
    public void initRecyclers() {

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        positionRecyler.setLayoutManager(layoutManager);
        audioUsersAdapter = new AudioLiveUsersAdapter(getActivity());
        positionRecyler.setAdapter(audioUsersAdapter);

        loadArguments();
        showPkTip();

        // Only pkType other than 3 makes seats tappable; in team mode the grid only displays the
        // seats.
        if (pkConfig.pkType != 3) {

            audioUsersAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<AudioCamp.Position>() {
                @Override
                public void onItemClick(View view, AudioCamp.Position data, int position) {

                    // Empty seats cannot be chosen.
                    if (data.user == null) {
                        return;
                    }

                    // Toggles the seat and keeps its flag and selectedPositions in step.
                    if (!data.isPkSelected) {
                        data.isPkSelected = true;
                        if (!selectedPositions.contains(data)) {
                            selectedPositions.add(data);
                        }

                    } else {
                        data.isPkSelected = false;
                        if (selectedPositions.contains(data)) {
                            selectedPositions.remove(data);
                        }
                    }

                    // Full refresh so the grid redraws the toggled seat.
                    audioUsersAdapter.notifyDataSetChanged();

                    // With pkMinCount 2, the second selection enables start, but the button is
                    // restyled only if a duration is already chosen; dropping back to one
                    // selection greys it out at once.
                    if (selectedPositions.size() >= pkConfig.pkMinCount) {
                        if (pkTimeSelected) {
                            startPktv.setBackgroundResource(R.drawable.start_pk_selector);
                            startPktv.setTextColor(getResources().getColor(R.color.color_333333));
                        }
                        canStartPk = true;
                    } else {
                        canStartPk = false;
                        startPktv.setBackgroundResource(R.drawable.audio_room_start_pk_no_select_bg);
                        startPktv.setTextColor(getResources().getColor(R.color.hint_C8C8C8));
                    }
                }
            });

            // Same toggle rules as the grid, for the owner seat; it counts toward pkMinCount like
            // any grid seat.
            roomOwnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // No owner seat was built, so there is nothing to toggle.
                    if (roomOwnerPosition == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (!roomOwnerPosition.isPkSelected) {
                        roomOwnerPosition.isPkSelected = true;
                        if (!selectedPositions.contains(roomOwnerPosition)) {
                            selectedPositions.add(PKConfigFragment.this.roomOwnerPosition);
                        }
                    } else {
                        if (selectedPositions.contains(roomOwnerPosition)) {
                            selectedPositions.remove(PKConfigFragment.this.roomOwnerPosition);
                        }
                        PKConfigFragment.this.roomOwnerPosition.isPkSelected = false;
                    }
                    // Rebinds the owner view so it shows the new selection state.
                    roomOwnerLayout.setData(roomOwnerPosition);

                    if (selectedPositions.size() >= pkConfig.pkMinCount) {
                        if (pkTimeSelected) {
                            startPktv.setBackgroundResource(R.drawable.start_pk_selector);
                            startPktv.setTextColor(getResources().getColor(R.color.color_333333));
                        }

                        canStartPk = true;
                    } else {
                        canStartPk = false;
                        startPktv.setBackgroundResource(R.drawable.audio_room_start_pk_no_select_bg);
                        startPktv.setTextColor(getResources().getColor(R.color.hint_C8C8C8));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Team mode has no owner seat, so the duration list gets a 100dp bottom margin; the
            // cast requires its parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pkTimeRecycler.getLayoutParams();
            params.bottomMargin = ViewUtils.dp2px(getActivity(), 100f);
        }

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        pkTimeRecycler.setLayoutManager(layoutManager1);

        pkTimeAdapter = new PKTimeAdapter(getActivity());
        pkTimeRecycler.setAdapter(pkTimeAdapter);
        // List order matches pkTimeSelect, so the tapped position later goes out as pkTimeId.
        pkTimeAdapter.setData(buildPkTimeList());


        pkTimeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<PkTimeBrean>() {
            @Override
            public void onItemClick(View view, PkTimeBrean data, int position) {
                // Single choice: every item's flag is cleared before the tapped one is marked.
                for (int i = 0; i < pkTimeAdapter.getItemCount(); i++) {
                    pkTimeAdapter.getData().get(i).isSelected = false;
                }
                selectedTimeIndex = position;
                selectedPkTime = data;
                data.isSelected = true;
                pkTimeAdapter.notifyDataSetChanged();

                pkTimeSelected = true;

                // Individual PK lights the button only if the seat count already reached
                // pkMinCount; pkType 3 checks both team halves now. Neither branch greys the
                // button out.
                if (pkConfig.pkType != 3) {
                    if (canStartPk) {
                        startPktv.setBackgroundResource(R.drawable.start_pk_selector);
                        startPktv.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                } else {
                    boolean ready = isTeamPkReady();
                    if (ready) {
                        startPktv.setBackgroundResource(R.drawable.audio_room_start_pk_bg);
                        startPktv.setTextColor(getResources().getColor(R.color.color_333333));
                    }
                }


            }
        });

    }


    /**
     * Checks the choices and, only inside AudioRoomActivity, passes a parameter map to
     * onSendCustomMessage. Every sent map carries pkType and pkTimeId, plus pkTeamUids for pkType
     * 3 or pkUids otherwise. Each failed check shows a toast, records the click and returns
     * without sending.
     */
    @OnClick(R.id.start_pk_tv)
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_pk_tv:
                if (getActivity() instanceof AudioRoomActivity) {
                    AudioRoomActivity act = (AudioRoomActivity) getActivity();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("pkType", pkConfig.pkType);
                    params.put("pkTimeId", selectedTimeIndex);
                    // Team PK needs an occupied seat in each half before the duration is checked.
                    if (pkConfig.pkType == 3) {

                        boolean ready = isTeamPkReady();
                        if (!ready) {
                            ToastManager.show(this.getResources().getString(R.string.pk_groups_players_tips));
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        } else {
                            params.put("pkTeamUids", getTeamUids());

                            if (!pkTimeSelected) {
                                ToastManager.show(this.getResources().getString(R.string.pk_time_tips));
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }

                        }

                    } else {
                        params.put("pkUids", getPkUids());
                        // The seat count is checked before the duration, so only the first missing
                        // item is reported.
                        if (selectedPositions.size() < pkConfig.pkMinCount) {
                            ToastManager.show(this.getResources().getString(R.string.pk_players_tips, pkConfig.pkMinCount));
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }

                        if (!pkTimeSelected) {
                            ToastManager.show(this.getResources().getString(R.string.pk_time_tips));
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                    }

                    // Reached only after every check for the current pkType has passed.
                    act.onSendCustomMessage(params);

                    /**
                     * 神策统计
                     */
                    SensorsAnalyticsUitl.clickWithInvite(getActivity(),"open_vote_voice","", "", "", "", "vote_list_page");



                }

                break;

        }
        // Records the click on the normal path; each early return above records it itself.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from XML are not applied here.
        View view = inflater.inflate(R.layout.pk_config_fragment_layout, null, false);
        ButterKnife.bind(this, view);

        // Has to exist before initRecyclers, whose listeners add to it.
        selectedPositions = new ArrayList<>();
        initRecyclers();
        return view;
    }

    public void setRoomOwnerScale(float scaleX, float scaleY) {
        roomOwnerLayout.setScaleX(scaleX);
        roomOwnerLayout.setScaleY(scaleY);
    }


    /**
     * Shows the config's tip text; without a config the view keeps its inflated text.
     */
    public void showPkTip() {
        if (pkConfig != null) {
            pkTipTv.setText(pkConfig.pkTip);
        }
    }

    /**
     * Shows the owner seat enlarged to 1.2x; without an owner the view is shown but gets no data
     * and roomOwnerPosition stays null.
     */
    public void showRoomOwnerSeat() {
        roomOwnerLayout.setVisibility(View.VISIBLE);
        setRoomOwnerScale(1.2f, 1.2f);
        if (Validator.isNotNull(roomOwner)) {
            roomOwnerPosition = new AudioCamp.Position();
            // Built here instead of being taken from the camp, so it never appears in
            // selectablePositions or the team split.
            roomOwnerPosition.sid = -1;
            roomOwnerPosition.status = 1;
            roomOwnerPosition.user = roomOwner;
            roomOwnerLayout.inPk = true;
            roomOwnerLayout.setData(roomOwnerPosition);
        }
    }

}
