/*
 * Shows a follow reminder inside AudioRoomActivity and closes it automatically after a configured
 * number of seconds. The arguments supply the reminder text and room details, and the auto-close
 * time comes from AudioRoomManager's comment config. TimerHandler counts one tick per second from
 * each resume. Once the count reaches the limit, it sends a close message one second later that
 * asks the activity to dismiss the notice. The follow button forwards to the activity's
 * showFollowNotice, and both calls require an AudioRoomActivity host.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.CommentConfigBean;
import com.zalvotec.who.voiceroom.bean.VoiceRoomBasic;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class FollowNoticeFragment extends BaseFragment {
  public static final String ARG_NOTICE_TIPS = "noice_tips";
  public static final String ARG_ROOM_BASIC = "room_basic";
  @BindView(R2.id.follow_notice_tv)
  TextView followNoticeTv;
  @BindView(R2.id.follow_tv)
  TextView followTv;
  VoiceRoomBasic roomBasic;
  CommentConfigBean commentConfig;
  /**
   * Not reset on resume, so counting continues from the value reached before a pause.
   */
  int elapsedSeconds;
  TimerHandler timerHandler;

  public void closeNotice() {
    ((AudioRoomActivity) getActivity()).dismissFollowNotice();
  }

  public void readArguments() {
    Bundle bundle = getArguments();
    roomBasic = (VoiceRoomBasic) bundle.getSerializable(ARG_ROOM_BASIC);
    String notice = bundle.getString(ARG_NOTICE_TIPS);
    // Missing or empty text keeps whatever text the layout defines.
    if (Validator.isNotEmpty(notice)) {
      followNoticeTv.setText(notice);
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.follow_notice_fragment_layout, null, false);
    ButterKnife.bind(this, view);
    readArguments();
    commentConfig = AudioRoomManager.getInstance().getCommentConfig();
    timerHandler = new TimerHandler(this);
    // A click listener makes the root clickable, so taps on the notice are consumed here and only
    // reported to analytics.
    view.setOnClickListener(new View.OnClickListener() {
      @SensorsDataInstrumented
      @Override
      public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    // throttleFirst lets at most one click through per second.
    RxView.clicks(followTv)
        .throttleFirst(1000, TimeUnit.MILLISECONDS)
        .subscribe(new Action1<Void>() {
          @Override
          public void call(Void aVoid) {
            ((AudioRoomActivity) getActivity()).showFollowNotice();
          }
        });
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removing all messages ends the tick chain and any pending close.
    timerHandler.removeCallbacksAndMessages(null);
    timerHandler = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Starts a chain of one-second ticks. Each tick schedules the next. Clearing first keeps a
    // single chain across resumes.
    timerHandler.removeMessages(TimerHandler.MSG_TICK);
    timerHandler.sendEmptyMessageDelayed(1, 1000);
  }

  public static class TimerHandler extends Handler {
    public static final int MSG_TICK = 1;
    public static final int MSG_CLOSE = 2;
    /**
     * Held weakly so delayed messages in the queue do not keep the fragment reachable; once the
     * reference is cleared, handleMessage does nothing.
     */
    private WeakReference<FollowNoticeFragment> fragmentRef;

    public TimerHandler(FollowNoticeFragment followNoticeFragment) {
      fragmentRef = new WeakReference<>(followNoticeFragment);
    }

    @Override
    public void handleMessage(Message msg) {
      FollowNoticeFragment followNoticeFragment = fragmentRef.get();
      if (followNoticeFragment == null) {
        return;
      }
      switch (msg.what) {
        case MSG_TICK:
          followNoticeFragment.elapsedSeconds++;
          // With autoCloseTime 5, the fifth tick, five seconds after resume, reaches the limit,
          // and the notice closes one second later at six seconds. Without a config, the ticks
          // continue until onDestroy.
          CommentConfigBean config = followNoticeFragment.commentConfig;
          // close once the configured auto-close time is reached, otherwise keep ticking
          if (config != null
              && followNoticeFragment.elapsedSeconds >= config.attentionReminder.autoCloseTime) {
            sendEmptyMessageDelayed(MSG_CLOSE, 1000);
          } else {
            sendEmptyMessageDelayed(MSG_TICK, 1000);
          }
          break;
        case MSG_CLOSE:
          followNoticeFragment.closeNotice();
          break;
      }
    }
  }
}
