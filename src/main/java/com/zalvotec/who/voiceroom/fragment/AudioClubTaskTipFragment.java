/*
 * Shows a club task reminder. It reads a task notice from the fragment arguments. It fills a title
 * with the task count and a two-colored nameplate line. It wires a throttled button that opens the
 * club fans screen on the hosting AudioRoomActivity. A TimeHandler started in onCreateView ticks
 * about once a second and, after roughly thirty seconds, asks the activity to dismiss the tip.
 * onDestroy clears the handler's queue so no tick runs after the fragment is destroyed.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.bean.ClubTaskNoticeBean;
import com.zalvotec.who.voiceroom.util.spannable.ColorSpanString;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioClubTaskTipFragment extends BaseFragment {



    @BindView(R.id.fans_card_name_tv)
    TextView fansCardNameTv;
    @BindView(R.id.tips_second_title_tv)
    TextView tipsSecondTitleTv;
    @BindView(R.id.make_task_tv)
    TextView makeTaskTv;

    /**
     * Null until loadTaskNotice runs. It stays null when there are no arguments or no parcel under
     * TASK_NOTICE_KEY; updateViews then leaves the title and nameplate as the layout defines them.
     */
    ClubTaskNoticeBean taskNotice;
    public static final String TASK_NOTICE_KEY = "TASK_NOTICE";

    public void loadTaskNotice() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            taskNotice = bundle.getParcelable(TASK_NOTICE_KEY);
        }
    }

    /**
     * Must run after ButterKnife has bound the views. The click subscription below is made even
     * when no notice was loaded.
     */
    public void updateViews() {

        if (taskNotice != null) {
            tipsSecondTitleTv.setText(getResources().getString(R.string.audio_club_task_tips_txt, taskNotice.count));
            if (taskNotice.nameplate != null) {
                String cardTxt = taskNotice.nameplate.levelText + " " + taskNotice.nameplate.descText;
                SpannableString spannableString = new SpannableString(cardTxt);
                // The level part is colored over [0, levelText length) and the description over
                // the range after the single space, so the space gets no span. For levelText "Lv5"
                // and descText "Fans" the text "Lv5 Fans" gets spans 0-3 and 4-8. Color.parseColor
                // throws IllegalArgumentException on a string it cannot parse.
                spannableString.setSpan(new ColorSpanString(Color.parseColor(taskNotice.nameplate.levelFontColor)), 0, taskNotice.nameplate.levelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ColorSpanString(Color.parseColor(taskNotice.nameplate.descFontColor)), taskNotice.nameplate.levelText.length() + 1, cardTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fansCardNameTv.setText(spannableString);
            }
        }

        // throttleFirst passes the first click and drops further clicks for 500 ms, so a double
        // tap does not open the fans screen twice.
        RxView.clicks(makeTaskTv)
              .throttleFirst(500, TimeUnit.MILLISECONDS)
              .subscribe(new Action1<Void>() {
                  @Override
                  public void call(Void aVoid) {
                      // getActivity() is cast to AudioRoomActivity, so the fragment must be hosted
                      // by that activity. The fans screen is requested before the tip is
                      // dismissed.
                      SensorsAnalyticsUitl.clickButtonOnPage(getActivity(), "to_tasks_voice","task_reminder_list_page");
                      ((AudioRoomActivity) getActivity()).showClubFansFragment();
                      ((AudioRoomActivity) getActivity()).dismissClubTaskTip();
                  }
              });
    }

    /**
     * Created in onCreateView and set to null in onDestroy.
     */
    TimeHandler timeHandler;

    // Counts down once per second and closes the tip when the time is up.
    public static class TimeHandler extends Handler {
        private WeakReference<AudioClubTaskTipFragment> fragmentRef;
        public static final int WHAT_TICK = 1;
        public static final int WHAT_FINISH = 2;
        private int remainingSeconds = 30;

        public TimeHandler(AudioClubTaskTipFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the fragment be collected. Once it is gone, no further tick
            // is posted and the countdown stops.
            AudioClubTaskTipFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Every message takes this path whatever its what value. Starting from 30, the
                // first tick runs at once and leaves 29, and the tick at about 29 s leaves 0. The
                // next tick, a second later, ends the countdown, about 30 s in total.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    sendEmptyMessageDelayed(WHAT_TICK, 1000);
                } else {
                    fragment.onCountdownEnd();
                }
            }
        }
    }

    public void onCountdownEnd() {

        ((AudioRoomActivity) getActivity()).dismissClubTaskTip();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's root element are not turned
        // into LayoutParams at inflation.
        View view = inflater.inflate(R.layout.audio_club_task_tip_fragment_layout, null, false);
        // Binding must come before updateViews, which writes to the bound views and subscribes to
        // makeTaskTv.
        ButterKnife.bind(this, view);
        loadTaskNotice();
        updateViews();
        timeHandler = new TimeHandler(this);
        // The first tick is delivered at once; TimeHandler spaces the later ones itself.
        timeHandler.sendEmptyMessage(TimeHandler.WHAT_TICK);
        // Consumes clicks on the root so they do not reach the views behind it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timeHandler != null) {
            // Dropping all pending ticks keeps onCountdownEnd from reaching a destroyed fragment
            // whose activity may already be gone.
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }
}
