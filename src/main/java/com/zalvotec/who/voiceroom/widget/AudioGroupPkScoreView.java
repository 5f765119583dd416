/*
 * Shows a team PK countdown and both team scores above two pulsing background images. The
 * constructor inflates the layout, binds the fields through ButterKnife and starts two repeating
 * 2000 ms scale animations. bindData writes the scores and, when a time is given, starts a
 * TimeHandle loop that counts remainingTime down once per second into pkTimeTv. remainingTime is
 * written by bindData and decremented by the handler, and onDetachedFromWindow stops the ticks and
 * ends both animators.
 */
package com.zalvotec.who.voiceroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.psm.common.util.AnimationUtils;
import com.zalvotec.sdk.psm.common.util.TimeUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.PkVoteBean;
import com.zalvotec.who.voiceroom.util.MathUtil;
import com.zalvotec.who.voiceroom.widget.ticker.TickerView;

import java.lang.ref.SoftReference;

/**
 * 小队玩法中展示pk时间和双方分数
 * */
public class AudioGroupPkScoreView extends FrameLayout {

    @BindView(R2.id.pk_time_tv)
    TextView pkTimeTv;
    @BindView(R2.id.team_1_score_tv)
    TickerView teamOneScoreTv;
    @BindView(R2.id.team_2_score_tv)
    TickerView teamTwoScoreTv;
    @BindView(R2.id.red_bg_iv)
    ImageView redBgIv;
    @BindView(R2.id.blue_bg_iv)
    ImageView blueBgIv;

    /**
     * Seconds left in the PK; -1 means no countdown is shown.
     */
    int remainingTime;

    /**
     * Non-null while a tick loop is pending; it is cleared when the countdown ends or the view
     * detaches.
     */
    TimeHandle timeHandler;

    ObjectAnimator blueBgAnimator;
    ObjectAnimator redBgAnimator;

    public AudioGroupPkScoreView(@NonNull Context context) {
        this(context, null);
    }

    public AudioGroupPkScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioGroupPkScoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_pk_vote_rank_layout, this, true);
        // Binding must follow the inflate, because the annotated fields are found among the
        // inflated children.
        ButterKnife.bind(this);
        redBgAnimator = AnimationUtils.scaleRepeat(redBgIv, 2000);
        redBgAnimator.start();
        blueBgAnimator = AnimationUtils.scaleRepeat(blueBgIv, 2000);
        blueBgAnimator.start();
    }

    /**
     * 绑定双方分数和pk剩余时间
     */
    public void bindData(PkVoteBean pkVoteBean) {
        if (pkVoteBean == null) {
            return;
        }
        // Scores are read under the keys "0" and "1", and both must be present for intValue() to
        // succeed.
        teamOneScoreTv.setText(MathUtil.formatTenThousands(pkVoteBean.pkTeamScore.get("0").intValue()));
        teamTwoScoreTv.setText(MathUtil.formatTenThousands(pkVoteBean.pkTeamScore.get("1").intValue()));

        this.remainingTime = pkVoteBean.pkEndLeftTime;
        if(this.remainingTime == -1){
            pkTimeTv.setVisibility(View.GONE);
        }else {
            pkTimeTv.setVisibility(View.VISIBLE);

            // The tick loop starts only once per attachment. Later calls just replace
            // remainingTime, which the running loop picks up. After the countdown ends,
            // timeHandler is cleared, so the next bind starts a new loop.
            if (timeHandler == null) {
                timeHandler = new TimeHandle(AudioGroupPkScoreView.this);
                // The first tick is sent at once. Because each tick decrements before displaying,
                // pkEndLeftTime 10 shows 9 immediately.
                timeHandler.sendEmptyMessage(TimeHandle.MSG_TICK);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks keeps the handler from writing into a detached view, and nulling
        // the field lets a later bind start a new loop.
        if(timeHandler != null){
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }

        if(blueBgAnimator != null){
            blueBgAnimator.end();
            blueBgAnimator = null;
        }

        if(redBgAnimator != null){
            redBgAnimator.end();
            redBgAnimator = null;
        }
    }

    /**
     * The handler is built without an explicit looper, so it runs on the looper of the thread that
     * calls bindData.
     */
    public static class TimeHandle extends Handler {
        public static final int TICK_INTERVAL_MS = 1000;
        public static final int MSG_TICK = 1;
        private SoftReference<AudioGroupPkScoreView> viewRef;

        public TimeHandle(AudioGroupPkScoreView audioGroupPkScoreView) {
            viewRef = new SoftReference<>(audioGroupPkScoreView);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioGroupPkScoreView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == MSG_TICK) {
                // Starting from 3, the ticks show 2 and then 1, and the third tick reaches 0 and
                // stops without updating the label, so the label last shows 1.
                view.remainingTime--;

                if(view.remainingTime <= 0){
                    // The field is cleared only if it still refers to this handler, so an older
                    // handler cannot null out a newer loop.
                    if (view.timeHandler == this) {
                        view.timeHandler = null;
                    }
                    return;
                }
                view.pkTimeTv.setText(TimeUtils.formatMinutesSeconds(view.remainingTime));
                sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
            }
        }
    }
}
