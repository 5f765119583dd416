/*
 * Shows the result dialog at the end of a team PK. It reads a serialized PkEndBean from the
 * fragment arguments, fills in the two team totals, the result labels and backgrounds and the
 * score bar, and lists per-person scores in a RecyclerView. initView binds the views before the
 * data methods run, since those methods write into the bound views. A static TimeHandle posts a
 * tick every second from onResume, refreshing the countdown text and dismissing the dialog once
 * more than MAX_SECONDS ticks have passed; onDestroy drops any pending ticks. Contribution points
 * are pulled from a hosting AudioRoomActivity on each resume.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.GroupPkEndAdapter;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;
import com.zalvotec.who.voiceroom.util.MathUtil;

import java.lang.ref.SoftReference;

public class GroupPkEndDialogFragment extends BaseDialogFragment {

    /**
     * Argument key under which the caller stores the Serializable PkEndBean that bindPkEndData
     * reads.
     */
    public static final String PK_END_KEY = "pk_end";
    public static final String PK_CONTRIBUTE_KEY = "pk_contribute";

    @BindView(R2.id.pk_end_recycler)
    RecyclerView pkEnRecycler;
    @BindView(R2.id.pk_red_total_tv)
    TextView pkRedTotalTv;
    @BindView(R2.id.pk_blue_total_tv)
    TextView pkBlueTotalTv;
    @BindView(R2.id.team_1_end_tv)
    TextView teamRedTv;
    @BindView(R2.id.team_2_end_tv)
    TextView teamBlueTv;
    @BindView(R2.id.red_win_icon_iv)
    ImageView redWinIconIv;
    @BindView(R2.id.blue_win_icon_iv)
    ImageView blueWinIconIv;
    @BindView(R2.id.score_progress_layout)
    ProgressBar scoreProgress;
    @BindView(R2.id.pk_red_contribute_tv)
    TextView pkRedContributeTv;
    @BindView(R2.id.pk_blue_contribute_tv)
    TextView pkBlueContributeTv;
    @BindView(R2.id.pk_end_layout)
    RelativeLayout pkEndLayout;
    @BindView(R2.id.time_tv)
    TextView timeTv;

    GroupPkEndAdapter adapter;
    PkEndBean pkEndBean;

    /**
     * Last non-null bean passed to showContribute, stored even when its teamCharm is null.
     */
    PKContributeBean contributeBean;


    /**
     * Set by updateTeamResult: true only when the key "0" total is strictly greater than the key
     * "1" total, false when it is smaller or the totals tie.
     */
    boolean blueWon;

    /**
     * Created in initView; onResume uses it without a null check, so initView must have run first.
     */
    TimeHandle timeHandler;

    /**
     * Ticks counted since creation; onResume re-arms the tick without resetting this, so a resume
     * does not restart the countdown.
     */
    int elapsedSeconds;

    @Override
    protected int getRootViewId() {
        return R.layout.group_pk_end_dialog_layout;
    }

    @Override
    protected void initView(View rootView) {
        // Binding comes first because bindPkEndData and setupPersonalScoreList write into the
        // annotated views.
        ButterKnife.bind(this, rootView);
        bindPkEndData();
        setupPersonalScoreList();
        // Only created here; the first tick is posted in onResume.
        timeHandler = new TimeHandle(this);

        // A tap outside pkEndLayout closes the dialog; dismissAllowingStateLoss does not throw if
        // the host's state has already been saved.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Consumes clicks so that tapping the content does not close the dialog
        pkEndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void bindPkEndData() {
        // getArguments() must be non-null here; the bean is looked up under PK_END_KEY.
        pkEndBean = (PkEndBean) getArguments().getSerializable(PK_END_KEY);
        // A null bean or a null or empty team map leaves the layout's default texts and skips
        // updateTeamResult.
        if (pkEndBean != null && pkEndBean.pkTeamScore != null && pkEndBean.pkTeamScore.size() != 0) {
            // Key "0" feeds the red total and key "1" the blue total, both formatted through
            // MathUtil.formatTenThousands.
            pkRedTotalTv.setText(MathUtil.formatTenThousands(pkEndBean.pkTeamScore.get("0").totalScore));
            pkBlueTotalTv.setText(MathUtil.formatTenThousands(pkEndBean.pkTeamScore.get("1").totalScore));
            updateTeamResult();
        }
    }

    public void updateTeamResult() {
        // A greater key "0" total shows redWinIconIv and the _1_win_bg background on teamRedTv, a
        // smaller one shows the blue counterparts, and a tie gives both labels the same string and
        // hides both icons.
        if (pkEndBean.pkTeamScore.get("0").totalScore > pkEndBean.pkTeamScore.get("1").totalScore) {
            blueWon = true;
            teamBlueTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2322));
            teamRedTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2323));
            teamBlueTv.setBackgroundResource(R.drawable.audio_room_group_pk_end_2_bg);
            teamRedTv.setBackgroundResource(R.drawable.audio_room_group_pk_end_1_win_bg);
            redWinIconIv.setVisibility(View.VISIBLE);
            blueWinIconIv.setVisibility(View.GONE);
        } else if (pkEndBean.pkTeamScore.get("0").totalScore < pkEndBean.pkTeamScore.get("1").totalScore) {
            blueWon = false;
            teamBlueTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2323));
            teamRedTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2322));
            teamBlueTv.setBackgroundResource(R.drawable.audio_room_group_pk_end_2_win_bg);
            teamRedTv.setBackgroundResource(R.drawable.audio_room_group_pk_end_1_bg);
            redWinIconIv.setVisibility(View.GONE);
            blueWinIconIv.setVisibility(View.VISIBLE);
        } else {
            blueWon = false;
            teamBlueTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2324));
            teamRedTv.setText(WBContext.getAppContext().getString(R.string.m_biz_voiceroom_str_auto_2324));
            teamBlueTv.setBackgroundResource(R.drawable.audio_room_group_pk_end_2_bg);
            teamRedTv.setBackgroundResource(R.drawable.audio_room_group_pk_end_1_bg);
            redWinIconIv.setVisibility(View.GONE);
            blueWinIconIv.setVisibility(View.GONE);
        }
        // Red share of the bar as a whole percent, truncated toward zero: totals 300 and 100 give
        // 300/400 = 0.75, so 75; totals 1 and 2 give 0.333, so 33.
        int progress;
        if (pkEndBean.pkTeamScore.get("0").totalScore + pkEndBean.pkTeamScore.get("1").totalScore > 0) {
            float trueProgress = (float) pkEndBean.pkTeamScore.get("0").totalScore / (pkEndBean.pkTeamScore.get("0").totalScore + pkEndBean.pkTeamScore.get("1").totalScore);
            progress = (int) (trueProgress * 100);
        } else {
            // When the totals sum to zero or less the bar sits at the midpoint, which also avoids
            // dividing by zero.
            progress = 50;
        }
        scoreProgress.setProgress(progress);

    }

    public void setupPersonalScoreList() {
        // The adapter takes the person entries straight from pkEndBean, so bindPkEndData must have
        // set it before this runs.
        adapter = new GroupPkEndAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pkEnRecycler.setLayoutManager(manager);
        pkEnRecycler.setAdapter(adapter);
        adapter.setData(pkEndBean.PersonalScoreItems);
    }


    /**
     * Called on every resume with the activity's current bean; a null bean leaves the previous
     * texts in place.
     */
    public void showContribute(PKContributeBean pkContributeBean) {
        if (pkContributeBean == null) {
            return;
        }
        contributeBean = pkContributeBean;
        if (pkContributeBean.teamCharm != null) {
            // A team missing from teamCharm shows 0 points: {"0": 12} gives red 12 and blue 0.
            int pkRedPoint = 0;
            if (pkContributeBean.teamCharm.containsKey("0")) {
                pkRedPoint = pkContributeBean.teamCharm.get("0");
            }
            int pkBluePoint = 0;
            if (pkContributeBean.teamCharm.containsKey("1")) {
                pkBluePoint = pkContributeBean.teamCharm.get("1");
            }
            pkRedContributeTv.setText(getResources().getString(R.string.pk_contribute_str, pkRedPoint));
            pkBlueContributeTv.setText(getResources().getString(R.string.pk_contribute_str, pkBluePoint));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so no tick reaches a destroyed fragment.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    // Ticks once per second and closes the dialog after MAX_SECONDS
    public static class TimeHandle extends Handler {

        /**
         * With 30, ticks 1 to 30 refresh the text, showing 29 down to 0, and tick 31 dismisses,
         * about 31 seconds after the first resume.
         */
        public static final int MAX_SECONDS = 30;

        public static final int MSG_TICK = 1;

        /**
         * Held softly so queued messages do not keep the fragment strongly reachable; once the
         * reference is cleared, the tick is dropped and the chain ends.
         */
        private SoftReference<GroupPkEndDialogFragment> fragmentRef;

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that constructs
         * it.
         */
        public TimeHandle(GroupPkEndDialogFragment dialogFragment) {
            fragmentRef = new SoftReference<>(dialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupPkEndDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    // The count is raised before the check, so dismissal happens on the tick that
                    // takes it past MAX_SECONDS.
                    fragment.elapsedSeconds++;
                    if (fragment.elapsedSeconds > MAX_SECONDS) {
                        fragment.dismissAllowingStateLoss();
                    } else {
                        fragment.updateCloseTime();
                        // Each tick schedules the next, so the chain stops only by dismissal,
                        // removeMessages, onDestroy or a cleared reference.
                        sendEmptyMessageDelayed(MSG_TICK, 1000);
                    }
                    break;
            }
        }
    }


    /**
     * Shows MAX_SECONDS minus elapsedSeconds; with elapsedSeconds at 0 it shows 30.
     */
    public void updateCloseTime() {
        // Returns quietly when timeTv is not bound.
        if (timeTv == null) {
            return;
        }
        timeTv.setText(getResources().getString(R.string.audio_pk_end_close_time, TimeHandle.MAX_SECONDS - elapsedSeconds));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before super.onCreateView builds the content; gravity TOP pins the dialog window to
        // the top of the screen.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the current remaining time at once instead of waiting a second for the first tick.
        updateCloseTime();
        // Removing any pending tick first keeps a single tick chain; without it each resume would
        // add another chain and the countdown would run faster.
        timeHandler.removeMessages(TimeHandle.MSG_TICK);
        timeHandler.sendEmptyMessageDelayed(TimeHandle.MSG_TICK, 1000);
        // Contributions are shown only when the host is an AudioRoomActivity; other hosts leave
        // those texts as laid out.
        if (getActivity() instanceof AudioRoomActivity) {
            showContribute(((AudioRoomActivity) getActivity()).pkContributeBean);
        }
    }
}
