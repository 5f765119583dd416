/*
 * Shows PK results in a top-aligned dialog with a ranking list and closes itself once its
 * countdown passes 30 seconds. initView binds the views, creates the list adapter and fills it
 * from the serialized PkEndBean argument. onResume starts the countdown and merges any
 * contribution scores the room activity holds. TimeHandle drives the countdown through a chain of
 * delayed messages that updates elapsedSeconds and the timer text. Tapping the root view dismisses
 * the dialog, while taps on the content area are absorbed.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.adapter.PkEndAdapter;
import com.zalvotec.who.voiceroom.bean.PKContributeBean;
import com.zalvotec.who.voiceroom.bean.PkEndBean;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class PkEndDialogFragment extends BaseDialogFragment {

    PkEndAdapter pkEndAdapter;

    @BindView(R.id.end_title_tv)
    TextView endTitleTv;   //头部的显示 个人pk还是 双方pk

    @BindView(R.id.pk_end_layout)
    RelativeLayout pkEndLayout;

    @BindView(R.id.pk_end_recycler)
    RecyclerView pkEndRecycler;   //pk的排行

    @BindView(R.id.time_tv)
    TextView timeTv;

    Gson gson;

    /**
     * Last bean passed to applyContributeScores, stored even when null.
     */
    PKContributeBean contributeBean;

    public static final String KEY_PK_END = "pk_end_str";
    public static final String KEY_PK_CONTRIBUTE = "pk_contribute";

    TimeHandle timeHandle;
    /**
     * Seconds counted by TimeHandle since the first tick; onResume does not reset it, so a resume
     * continues from the current count.
     */
    int elapsedSeconds;

    /**
     * Fills the ranking from the arguments: type 1 and type 2 get their own titles, other types
     * keep the layout's title, and type 3 loads no rows here. It uses pkEndAdapter, so
     * initPkEndRecycler has to run first.
     */
    public void loadPkEndResult() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            PkEndBean pkEndBean = (PkEndBean) bundle.getSerializable(KEY_PK_END);

            if (pkEndBean == null) return;


            if (pkEndBean.pkType != 3) {

                if (pkEndBean.pkType == 1) {

                    endTitleTv.setText(getResources().getString(R.string.audio_room_people_result));

                } else if (pkEndBean.pkType == 2) {

                    endTitleTv.setText(getResources().getString(R.string.audio_room_self_pk_result));
                }

                if (pkEndBean.pkScoreNew != null) {
                    pkEndAdapter.setData(pkEndBean.pkScoreNew);
                }

            }

            pkEndAdapter.setPkType(pkEndBean.pkType);
        }
    }

    public void initPkEndRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pkEndRecycler.setLayoutManager(linearLayoutManager);
        pkEndAdapter = new PkEndAdapter(getActivity());
        pkEndRecycler.setAdapter(pkEndAdapter);
    }

    /**
     * Copies each user's contribution from personalCharm into the ranking row with the same uid;
     * rows without an entry keep their value. If personalCharm maps "a" to 50, only the row with
     * uid "a" gets myContributeScore 50.
     */
    public void applyContributeScores(PKContributeBean contributeBean) {
        this.contributeBean = contributeBean;
        if (contributeBean == null) return;

        if (this.contributeBean.personalCharm != null) {
            ArrayList<PkEndBean.PkScore> pkScores = (ArrayList<PkEndBean.PkScore>) pkEndAdapter.getData();
            for (int i = 0; i < pkScores.size(); i++) {
                if (this.contributeBean.personalCharm.containsKey(pkScores.get(i).uid)) {
                    pkScores.get(i).myContributeScore = this.contributeBean.personalCharm.get(pkScores.get(i).uid);
                }
            }

            pkEndAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Remaining time is 30 minus elapsedSeconds: 30 before the first tick, 1 after the 29th and 0
     * after the 30th, after which the next tick dismisses. Returns early when timeTv is not bound.
     */
    public void updateCloseCountdown() {
        if (timeTv == null) {
            return;
        }
        int remaining = 30 - elapsedSeconds;
        timeTv.setText(getResources().getString(R.string.audio_pk_end_close_time, remaining));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.pk_end_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        // Views are bound first because the recycler setup and the result loading both use them.
        ButterKnife.bind(this, view);
        gson = new Gson();
        initPkEndRecycler();
        loadPkEndResult();

        // onResume posts the countdown ticks through this handler.
        timeHandle = new TimeHandle(this);

        // Tapping the root view closes the dialog, even after instance state has been saved.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PkEndDialogFragment.this.dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 拦截内容区域的点击, 避免关闭弹窗
        pkEndLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparent background and top gravity are set before the base class builds the view.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.TOP);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Drops pending ticks so no countdown message reaches the fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeHandle != null) {
            timeHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateCloseCountdown();
        // Starts the chain of one-second ticks. Each tick posts the next one until the dialog is
        // dismissed. Clearing first keeps a single chain across resumes.
        timeHandle.removeMessages(TimeHandle.MSG_TICK);
        timeHandle.sendEmptyMessageDelayed(TimeHandle.MSG_TICK, 1000L);

        // Takes the activity's pending contribution scores once and clears them there, so a later
        // resume does not apply the same bean again.
        if (getActivity() instanceof AudioRoomActivity) {
            AudioRoomActivity audioRoomActivity = (AudioRoomActivity) getActivity();
            applyContributeScores(audioRoomActivity.pkContributeBean);
            audioRoomActivity.pkContributeBean = null;
        }

        // Content area is set to half the screen height on each resume.
        ViewUtils.setViewHeight(pkEndLayout, (int) (DisplayUtil.getScreenHeight(getActivity()) / 2f));
    }

    /**
     * Counts seconds for the dialog, rescheduling itself every second until the count passes
     * MAX_COUNTDOWN_SECONDS and then dismissing. It reaches the fragment through a SoftReference,
     * so a cleared reference ends the chain.
     */
    public static class TimeHandle extends Handler {

        public static final int MSG_TICK = 1;
        public static final int MAX_COUNTDOWN_SECONDS = 30;

        private SoftReference<PkEndDialogFragment> fragmentRef;

        public TimeHandle(PkEndDialogFragment fragment) {
            super();
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns without rescheduling once the fragment is gone, which ends the countdown.
            PkEndDialogFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            switch (msg.what) {
                case MSG_TICK:
                    fragment.elapsedSeconds++;
                    // Strictly greater, so the 31st tick closes the dialog after the timer has
                    // shown 0.
                    if (fragment.elapsedSeconds > MAX_COUNTDOWN_SECONDS) {
                        fragment.dismissAllowingStateLoss();
                    } else {
                        fragment.updateCloseCountdown();
                        this.sendEmptyMessageDelayed(MSG_TICK, 1000L);
                    }
                    break;
            }
        }
    }
}
