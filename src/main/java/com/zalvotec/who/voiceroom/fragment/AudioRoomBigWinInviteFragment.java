/*
 * Shows a non-cancelable dialog inviting the user to join a big-win round, with a description, a
 * diamond cost and a countdown of at most 15 seconds that closes it. onViewCreated creates the
 * handler, reads roomId and the invite bean from the arguments (dismissing if either is missing),
 * fills the views, starts the countdown and attaches the button listeners. Confirm and cancel each
 * log an analytics click, report the round to the operation listener with result 1 or 0, and
 * dismiss. A handler that reposts itself every second drives the countdown and reaches the
 * fragment through a soft reference.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioBigWinInviteBean;

import java.lang.ref.SoftReference;

/**
 * 大赢家 邀请
 */
public class AudioRoomBigWinInviteFragment extends FullSceneBaseDialogFragment {
    public static final String KEY_ROOM_ID = "roomId";
    public static final String KEY_INVITE_DATA = "bigWinInviteData";
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R.id.tv_num)
    TextView mTvNum;
    /**
     * These result codes are the last argument to joinBigWinRound: 0 for cancel, 1 for confirm.
     */
    private static final int RESULT_CANCEL = 0;
    private static final int RESULT_CONFIRM = 1;
    /**
     * Holds the number shown next, in seconds. tickCountdown decrements it once per tick.
     */
    private long remainingSeconds;
    @BindView(R.id.tv_time)
    TextView mTvTime;

    @Override
    public int getLayoutId() {
        matchWidth = false;
        // The width is four fifths of the screen. For example, a 1080 px screen gives 4320 / 5f =
        // 864 px.
        setDialogWidth((int) (DisplayUtil.getScreenWidth(getActivity()) * 4 / (float) 5));
        return R.layout.bigwin_invite_fragment_layout;
    }

    private String roomId;
    private AudioBigWinInviteBean inviteBean;
    private VoiceRoomOperationListener operationListener;

    /**
     * Without a listener the buttons only log and dismiss.
     */
    public void setOperationListener(VoiceRoomOperationListener listener) {
        this.operationListener = listener;
    }

    private TimeHandler timeHandler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so none reaches the fragment after it is destroyed.
        if (timeHandler != null) timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before readArguments, because bindInviteData calls startCountdown, which
        // posts to this handler.
        timeHandler = new TimeHandler(this);
        setCancelable(false);
        readArguments();
        bindClickListeners();
    }

    private void readArguments() {
        // Dismisses unless there is a non-empty roomId and a non-null serialized invite.
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(KEY_ROOM_ID)) || getArguments().getSerializable(KEY_INVITE_DATA) == null) {
            dismissAllowingStateLoss();
            return;
        }
        roomId = getArguments().getString(KEY_ROOM_ID);
        inviteBean = (AudioBigWinInviteBean) getArguments().getSerializable(KEY_INVITE_DATA);
        bindInviteData();
    }

    private void bindClickListeners() {
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          @SensorsDataInstrumented
                                          public void onClick(View v) {
                                              new SensorsAnalyticsUitl.Helper()
                                                      .clickEvent()
                                                      .pageName("live_room")
                                                      .moduleName("")
                                                      .buttonName("join_game_yes")
                                                      .put("source", "live_room_dayingjia")
                                                      .track(getContext());
                                              // The round is reported only when both a listener
                                              // and invite data are present; the dialog closes
                                              // either way.
                                              if (operationListener != null && inviteBean != null) {
                                                  operationListener.joinBigWinRound(roomId, inviteBean.getRound(), RESULT_CONFIRM);
                                              }
                                              dismissAllowingStateLoss();
                                              SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                          }
                                      }
        );
        mTvCancel.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         @SensorsDataInstrumented
                                         public void onClick(View v) {
                                             new SensorsAnalyticsUitl.Helper()
                                                     .clickEvent()
                                                     .pageName("live_room")
                                                     .moduleName("")
                                                     .buttonName("join_game_no")
                                                     .put("source", "live_room_dayingjia")
                                                     .track(getContext());
                                             if (operationListener != null && inviteBean != null) {
                                                 operationListener.joinBigWinRound(roomId, inviteBean.getRound(), RESULT_CANCEL);
                                             }
                                             dismissAllowingStateLoss();
                                             SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                         }
                                     }
        );
    }

    private void tickCountdown() {
        // Example: starting from 3, the ticks show "3s", "2s" and "1s". The fourth tick sees 0 and
        // dismisses, about three seconds after the first.
        if (remainingSeconds > 0 && mTvTime != null) { //没到0 继续一秒后通知自己
            mTvTime.setText(remainingSeconds + "s");
            remainingSeconds--;
            // The message code is not checked; any message to this handler runs the next tick.
            timeHandler.sendEmptyMessageDelayed(0, 1000L);
        } else { // 直接消失
            dismissAllowingStateLoss();
        }
    }

    private void startCountdown(long endTime) {
        //把可能遗留的停止掉
        timeHandler.removeCallbacksAndMessages(null);
        // 单位是毫秒,默认邀请弹窗显示15s
        remainingSeconds = (endTime - System.currentTimeMillis()) / 1000;
        // A value already past (<= 0), or one of 15 or more, becomes 15, so the countdown always
        // runs from 1 to 15 seconds.
        if (remainingSeconds <= 0 || remainingSeconds >= 15) {
            remainingSeconds = 15;
        }
        // The first tick runs right away and shows the starting value without a one-second delay.
        timeHandler.sendEmptyMessage(0);
    }

    private void bindInviteData() {
        if (inviteBean == null) return;
        mTvContent.setText(inviteBean.getDesc());
        startCountdown(inviteBean.getEndTime());
        mTvNum.setText(inviteBean.getDiamondCost());
    }

    static class TimeHandler extends Handler {
        /**
         * Once the fragment is collected, get returns null and later messages are ignored.
         */
        private SoftReference<AudioRoomBigWinInviteFragment> reference;

        TimeHandler(AudioRoomBigWinInviteFragment inviteFragment) {
            reference = new SoftReference<>(inviteFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioRoomBigWinInviteFragment invite = reference.get();
            if (invite != null) {
                invite.tickCountdown();
            }
        }
    }
}
