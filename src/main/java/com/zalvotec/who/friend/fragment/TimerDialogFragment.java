/*
 * The dialog is built through TimerBuilder: the builder writes the fullscreen flag and timeout
 * into the fragment's arguments, and build reads them back before deciding whether to start a
 * timer. A positive timeout starts a CountDownTimer that refreshes the label every second and
 * dismisses at the end. onStart stretches the window when fullscreen is set, and onDestroyView
 * cancels the timer so it stops touching the view or posting once the dialog is gone.
 */
package com.zalvotec.who.friend.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.event.MatchTimeOutEvent;

/**
 * Shown while a battle match is being organized (BeginMatchEvent). It counts down the team
 * timeout in seconds; when the count reaches 0 a MatchTimeOutEvent is posted, and the cancel
 * button sends the match quit. A timeout of 0 shows the dialog without a count.
 */
public class TimerDialogFragment extends BaseDialogFragment {

  /**
   * Filled only by readArguments; they stay false and 0 when no arguments were set.
   */
  private boolean fullscreen;
  private int timeOut;
  private CountDownTimer countDownTimer;

  /**
   * The system recreates fragments through a public no-argument constructor, so settings travel in
   * the arguments Bundle instead.
   */
  public TimerDialogFragment() {
  }

  public static TimerBuilder newBuilder(Context context, FragmentManager fragmentManager) {
    return new TimerBuilder(context, fragmentManager, TimerDialogFragment.class);
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      fullscreen = arguments.getBoolean(TimerBuilder.KEY_FULLSCREEN);
      timeOut = arguments.getInt(TimerBuilder.KEY_TIME_OUT);
    }
  }

  @Override
  protected Builder build(Builder builder) {
    View contentView = builder.getInflater().inflate(R.layout.dialog_timer, null);
    // Must run before the timeOut check below, since the fields are only filled here.
    readArguments();
    final TextView countTv = (TextView) contentView.findViewById(R.id.timer_count_tv);
    TextView cancelBtn = (TextView) contentView.findViewById(R.id.timer_cancel_btn);
    cancelBtn.setText(R.string.cancel);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        BattleGameUtil.sendQuit();
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    if (timeOut > 0) {
      countTv.setText(String.format(getResources().getString(R.string.str_battle_match_cancel_delay_time), timeOut));
      // Total time in milliseconds: timeOut 5 gives 5000, ticking every 1000; the long literal
      // keeps the multiplication in long arithmetic.
      countDownTimer = new CountDownTimer(timeOut * 1000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
          // Rounding up shows whole seconds left: 4999 ms gives 5 and 1 ms gives 1, so the label
          // does not read 0 before onFinish.
          countTv.setText(String.format(getResources().getString(R.string.str_battle_match_cancel_delay_time),
                  (int) Math.ceil(millisUntilFinished / 1000.0)));
        }

        @Override
        public void onFinish() {
          // Reached only if the timer ran to the end; onDestroyView cancels it when the dialog
          // closes earlier.
          RxBus.get().post(new MatchTimeOutEvent());
          dismissAllowingStateLoss();
        }
      };
      countDownTimer.start();
    } else {
      // With a timeout of 0 or less no timer exists, so countDownTimer stays null and
      // onDestroyView skips the cancel.
      countTv.setVisibility(View.GONE);
    }
    builder.setContentView(contentView);
    return builder;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The dialog and its window exist by onStart, so the layout is widened here, and only when
    // fullscreen was requested.
    if (fullscreen && getDialog() != null && getDialog().getWindow() != null) {
      getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public void onDestroyView() {
    // Cancelling stops onTick from writing to countTv and onFinish from posting the timeout after
    // the dialog is gone, e.g. after the cancel button.
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
    super.onDestroyView();
  }


  public static class TimerBuilder extends BaseDialogBuilder<TimerBuilder> {
    private static final String KEY_FULLSCREEN = "fullscreen";
    private static final String KEY_TIME_OUT = "time_out";
    private boolean fullscreen;
    private int timeOut;

    public TimerBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
      super(context, fragmentManager, clazz);
    }

    /**
     * Stores the fullscreen flag that onStart reads back through the arguments.
     */
    public TimerBuilder setBegin(boolean fullscreen) {
      this.fullscreen = fullscreen;
      return this;
    }

    /**
     * Seconds; 0 or less shows no countdown and never posts the timeout.
     */
    public TimerBuilder setTimeOut(int timeOut) {
      this.timeOut = timeOut;
      return this;
    }

    /**
     * Writes under the same keys that readArguments reads, so the two stay in step.
     */
    @Override protected Bundle prepareArguments() {
      Bundle arguments = new Bundle();
      arguments.putBoolean(KEY_FULLSCREEN, fullscreen);
      arguments.putInt(KEY_TIME_OUT, timeOut);
      return arguments;
    }

    /**
     * Returns this typed as TimerBuilder so calls chained through the base builder keep the
     * subclass type.
     */
    @Override protected TimerBuilder self() {
      return this;
    }
  }
}
