/*
 * Builds a full-scene dialog of room-management actions for AudioRoomActivity. Whether the current
 * user is treated as a manager comes from AudioManagerPermissionUtil.isCamouflage(), not from the
 * arguments. For a manager it shows a list of tips and a close-room button; otherwise both are
 * hidden and only the toggle button shows, with different text and background. onViewCreated runs
 * setupLayout before setupCloseButtons because the latter fills the adapter the former creates. A
 * tapped tip or either button calls into the activity, when it is an AudioRoomActivity, and then
 * dismisses the dialog.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.GMTipsAdapter;
import com.zalvotec.who.voiceroom.util.AudioManagerPermissionUtil;

import java.util.ArrayList;

public class AudioGMFragment extends FullSceneBaseDialogFragment {
    /**
     * Argument keys; setupCloseButtons reads the tips list and the room uid from them.
     */
    public static final String ARG_TIPS = "tips";
    public static final String ARG_IS_GM = "is_gm";
    public static final String ARG_ROOM_UID = "room_uid";
    @BindView(R2.id.gm_layout)
    RelativeLayout gmLayout;
    @BindView(R2.id.tips_recycler)
    RecyclerView tipsRecycler;
    @BindView(R2.id.close_gm_bt)
    Button closeGMBt;
    @BindView(R2.id.close_room)
    Button closeRoomBt;
    @BindView(R2.id.exception_uid_tv)
    TextView exceptionUidTv;

    private ArrayList<String> tips;
    private GMTipsAdapter tipsAdapter;
    private int screenWidth;
    /**
     * Set from the permission utility in setupCloseButtons, not from the ARG_IS_GM argument.
     */
    private boolean isGm;
    private String roomUid;

    @Override
    public int getLayoutId() {
        return R.layout.audio_gm_fragment__layout;
    }

    /**
     * Needs the arguments bundle and a tipsAdapter already created by setupLayout; the tips list
     * is passed to the adapter as read, null included.
     */
    public void setupCloseButtons() {
        Bundle args = getArguments();
        isGm = AudioManagerPermissionUtil.getInstance().isCamouflage();
        tips = args.getStringArrayList(ARG_TIPS);
        roomUid = args.getString(ARG_ROOM_UID);
        tipsAdapter.setData(tips);
        // Manager view: tips and close-room visible, and the toggle button gets the close text and
        // background.
        if(isGm) {
            tipsRecycler.setVisibility(View.VISIBLE);
            closeRoomBt.setVisibility(View.VISIBLE);
            closeGMBt.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2336));
            closeGMBt.setBackground(getResources().getDrawable(R.drawable.audio_gm_close_bg));
        } else {
            tipsRecycler.setVisibility(View.GONE);
            closeRoomBt.setVisibility(View.GONE);
            closeGMBt.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2337));
            closeGMBt.setBackground(getResources().getDrawable(R.drawable.start_pk_selector));
        }
    }

    public void setupLayout() {
        screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // The panel is four fifths of the screen width; -2 is passed as its height. With a 1080 px
        // wide screen, the panel is 864 wide and the tips list 864 by 432.
        ViewUtils.setViewSize(gmLayout, getActivity(), (int) (screenWidth * 4f / 5f), -2);
        ViewUtils.setViewSize(tipsRecycler, getActivity(), (int) (screenWidth * 4f / 5f), (int) (screenWidth * 2f / 5f));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tipsRecycler.setLayoutManager(layoutManager);
        tipsAdapter = new GMTipsAdapter(getActivity());
        tipsRecycler.setAdapter(tipsAdapter);
        tipsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // Only the tip's position is sent to the activity, not its text, so the activity
                // must index the same list.
                if(getActivity() instanceof AudioRoomActivity) {
                    ((AudioRoomActivity)getActivity()).sendCivilizationTips(position);
                }
                // The dialog closes after any tip tap, even when the host is not an
                // AudioRoomActivity.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Writes straight into the bound TextView, so it can only be called after the view exists.
     */
    public void setExceptionUid(String exceptionUid) {
        exceptionUidTv.setText(exceptionUid);
    }

    @OnClick({R2.id.close_gm_bt, R2.id.close_room})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // close_gm_bt triggers sendGmCamouflage and close_room triggers closeRoom. Both then
        // dismiss the dialog.
        int id = view.getId();
        if(id == R.id.close_gm_bt) {
            if (getActivity() instanceof AudioRoomActivity) {
                ((AudioRoomActivity)getActivity()).sendGmCamouflage();
            }
        } else if(id == R.id.close_room) {
            if (getActivity() instanceof AudioRoomActivity) {
                ((AudioRoomActivity)getActivity()).closeRoom();
            }
        }
        dismissAllowingStateLoss();
        // The click is reported to the analytics helper after the dialog is dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化UI布局
        setupLayout();
        // Runs after setupLayout, which creates tipsAdapter.
        setupCloseButtons();
    }
}
