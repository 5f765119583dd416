/*
 * Shows the confession step of a blind date: two voice player cards (sender from fromPosition,
 * receiver from toPosition), the heart value, a hint about the next heart level, and two SVGA
 * effects. setData fills the views and plays effects only when the effect or level-up URLs differ
 * from the previous data. A level-up animation is played first, and its finish starts the heart
 * effect. The heart effect's load, in turn, schedules stopping the level-up view after 2 seconds
 * through the shared handler. Speaking indicators and icon clicks are mapped back to the two cards
 * by user id.
 */
package com.zalvotec.who.voiceroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.NumberFormatterUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 语聊房相亲：告白
 */
public class AudioConfessionLayout extends FrameLayout {
    View layoutView;
    VoicePlayerView selfPlayerView;
    VoicePlayerView partnerPlayerView;
    SVGAPlayerImageView levelUpEffectView;//达到新等级-效果
    SVGAPlayerImageView heartEffectView;//加心-效果
    TextView heartValueView;
    TextView levelUpTipsView;

    private BlindDateInfo.ConfessionInfo confessionInfo;//原始数据
    /**
     * Only used to detect URL changes between setData calls; reset does not clear it.
     */
    private BlindDateInfo.ConfessionInfo lastConfessionInfo;//上次数据
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerViewClickListener playerViewClickListener;

    /**
     * Posted 2 s after a heart effect loads, and removed on detach so it cannot run on a detached
     * view.
     */
    private final Runnable stopLevelUpEffect = new Runnable() {
        @Override
        public void run() {
            if (levelUpEffectView != null) {
                levelUpEffectView.stopAnimation(true);
            }
        }
    };

    /**
     * 布局调整
     */
    private void layoutPlayers() {
        //小窗口宽度占屏幕1/3
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // Each card is one third of the screen width with a 174:152 width-to-height ratio. A 1080
        // px screen gives a width of 360 and height (360 * 152) / 174 = 314. The cards and both
        // effects are then scaled up 1.2×.
        int width = screenWidth / 3;
        int height = (int) ((width * 152f) / 174f);
        ViewUtils.setViewSize(selfPlayerView, getContext(), width, height);
        ViewUtils.setViewSize(partnerPlayerView, getContext(), width, height);
        float scale = 1.2f;
        applyScale(selfPlayerView, scale);
        applyScale(partnerPlayerView, scale);
        applyScale(levelUpEffectView, scale);
        applyScale(heartEffectView, scale);
    }

    /**
     * 构造方法
     */
    public AudioConfessionLayout(Context context) {
        this(context, null);
    }

    public AudioConfessionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioConfessionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 位置为空时返回默认位置
     */
    private AudioCamp.Position nonNullPosition(AudioCamp.Position position) {
        // Cards always receive a position; a missing one is replaced by a default-constructed
        // instance.
        return position != null ? position : new AudioCamp.Position();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        layoutView = LayoutInflater.from(getContext()).inflate(R.layout.audio_blind_date_confession_layout, this);
        selfPlayerView = layoutView.findViewById(R.id.voice_player);
        partnerPlayerView = layoutView.findViewById(R.id.voice_player_ta);
        levelUpEffectView = layoutView.findViewById(R.id.heart_level_svga);
        heartEffectView = layoutView.findViewById(R.id.heart_svga);
        heartValueView = layoutView.findViewById(R.id.heart_value_tv);
        levelUpTipsView = layoutView.findViewById(R.id.level_up_tips);
        // Sizing runs once in the constructor and uses the screen width at that time.
        layoutPlayers();
    }

    /**
     * 设置比例
     */
    private void applyScale(@NonNull View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * 播放加心特效
     */
    private void playHeartEffect(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        heartEffectView.setVisibility(VISIBLE);
        heartEffectView.setUrl(url)
                .loadFromCacheOrUrl(new SVGAPlayerImageView.OnLoadFinishCallback() {
                    @Override
                    public void onLoadFinish(SVGAVideoEntity entity) {
                        // Stops the level-up view, not the heart view, 2 s after the heart
                        // animation loads.
                        handler.postDelayed(stopLevelUpEffect, 2000);//加载完成2s后停止等级特效
                    }
                });
    }

    /**
     * 处理心语等级升级特效
     */
    private void playLevelUpEffect(String upLevelUrl, final String effectUrl) {
        // Without a level-up URL the heart effect plays straight away with the given URL.
        if (TextUtils.isEmpty(upLevelUrl)) {
            playHeartEffect(effectUrl);
        } else {
            //如果存在等级提升
            heartEffectView.stopAnimation(true);
            heartEffectView.setVisibility(INVISIBLE);
            //播放等级提升动画，等级动画播放完毕后再播放加心特效
            levelUpEffectView.setUrl(upLevelUrl);
            levelUpEffectView.setPlayerCallback(new SVGAPlayerImageView.SVGAPlayerCallback() {
                @Override
                public void onFinished() {
                    if (confessionInfo != null) {
                        // Uses the latest confessionInfo's effect URL, not the one passed in, so
                        // data arriving mid-animation is respected. Nothing plays if reset cleared
                        // the data.
                        playHeartEffect(confessionInfo.effectUrl);
                    }
                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onRepeat() {

                }
            });
            levelUpEffectView.start();
        }
    }

    /**
     * 设置下一等级tips
     */
    private void setLeveUpTips(BlindDateInfo.ConfessionInfo data) {
        //说明已经满级
        if (data == null || data.next == null) {
            // No next level (or no data) shows the fixed default hint.
            levelUpTipsView.setText(R.string.audio_room_blind_date_confession_default_tips);
        } else {
            //设置下一等级tips
            String tips = getContext().getResources().getString(R.string.audio_room_blind_date_confession_tips, data.next.value, data.next.desc.get());
            SpannableString spannableString = new SpannableString(tips);
            // Spans start at the first occurrence of the value and of the description in the
            // formatted text. The value is drawn white, bold and 18 dp (the true flag means
            // density-independent pixels), and the description white and bold.
            int indexNum = tips.indexOf(data.next.value);
            int indexDes = tips.indexOf(data.next.desc.get());
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), indexNum, indexNum + data.next.value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexNum, indexNum + data.next.value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(18, true), indexNum, indexNum + data.next.value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), indexDes, indexDes + data.next.desc.get().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), indexDes, indexDes + data.next.desc.get().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            levelUpTipsView.setText(spannableString);
        }
    }


    /**
     * 重置
     */
    public void reset() {
        // lastConfessionInfo survives, so a later setData with the same URLs as before the reset
        // will not replay the effects.
        confessionInfo = null;
        selfPlayerView.setData(null);
        partnerPlayerView.setData(null);
        heartValueView.setText("0");
        levelUpTipsView.setText("");
        heartEffectView.setImageResource(R.drawable.blind_date_confession_heart_icon);
        levelUpEffectView.setImageResource(R.drawable.blind_date_confession_heart_icon);
    }

    /**
     * 获取用户头像的可见区域
     */
    public Rect getUserIconBounds(@NonNull String uid) {
        // Returns the on-screen visible bounds of the icon of whichever card holds this uid,
        // checking the sender first, or null when neither matches.
        if (selfPlayerView.getUserInfo() != null && TextUtils.equals(uid, selfPlayerView.getUserInfo().uid)) {
            Rect rect = new Rect();
            selfPlayerView.getUserIconView().getGlobalVisibleRect(rect);
            return rect;
        } else if (partnerPlayerView.getUserInfo() != null && TextUtils.equals(uid, partnerPlayerView.getUserInfo().uid)) {
            Rect rect = new Rect();
            partnerPlayerView.getUserIconView().getGlobalVisibleRect(rect);
            return rect;
        }
        return null;
    }

    /**
     * 更新语音说话状态，控制说话动画
     */
    public void updateSpeakingState(IRtcEngineEventHandler.AudioVolumeInfo[] speakers) {
        if (speakers == null || speakers.length == 0) {
            return;
        }
        // Maps user id to card. If both cards had the same id, the receiver card's entry would
        // replace the sender's.
        Map<String, VoicePlayerView> viewList = new HashMap<>();
        if (selfPlayerView.getUserInfo() != null && !TextUtils.isEmpty(selfPlayerView.getUserInfo().uid)) {
            viewList.put(selfPlayerView.getUserInfo().uid, selfPlayerView);
        }
        if (partnerPlayerView.getUserInfo() != null && !TextUtils.isEmpty(partnerPlayerView.getUserInfo().uid)) {
            viewList.put(partnerPlayerView.getUserInfo().uid, partnerPlayerView);
        }

        for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
            // Volumes of 10 or below are treated as silence. This method only turns speaking on;
            // it never sets it back to false.
            if (speaker == null || speaker.volume <= 10)
                continue;

            for (Map.Entry<String, VoicePlayerView> entry : viewList.entrySet()) {
                // A speaker uid of 0 is matched to the card of the current user. Any other uid is
                // compared as text, so speaker 12345 matches the card whose uid is "12345".
                if (speaker.uid == 0) {
                    //uid=0代表自己，需要去判断是不是自己的信息
                    if (UserInfoSPManager.getInstance().isCurrentUser(entry.getKey()) && speaker.volume > 10) {
                        entry.getValue().setSpeaking(true);
                    }
                } else if (TextUtils.equals(entry.getKey(), String.valueOf(speaker.uid)) && speaker.volume > 10) {
                    entry.getValue().setSpeaking(true);
                }
            }

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(stopLevelUpEffect);
    }

    /**
     * 设置数据
     */
    public void setData(final BlindDateInfo.ConfessionInfo data) {
        if (data == null) {
            return;
        }
        confessionInfo = data;
        selfPlayerView.setData(nonNullPosition(data.fromPosition));
        partnerPlayerView.setData(nonNullPosition(data.toPosition));
        // An empty value shows as 0. Any other value goes through Long.parseLong, which throws on
        // text that is not a decimal long.
        heartValueView.setText(NumberFormatterUtils.formatHeartValue(Long.parseLong(TextUtils.isEmpty(data.value) ? "0" : data.value)));

        //设置tips
        setLeveUpTips(data);
        //当获取到任意一个变化时，都需要播放动画
        if (lastConfessionInfo == null
                || !TextUtils.equals(lastConfessionInfo.effectUrl, data.effectUrl)
                || !TextUtils.equals(lastConfessionInfo.upLevelUrl, data.upLevelUrl)) {
            playLevelUpEffect(data.upLevelUrl, data.effectUrl);
        }
        lastConfessionInfo = data;
    }

    /**
     * 设置点击监听
     */
    public void setOnPlayerViewClickListener(final OnPlayerViewClickListener listener) {
        playerViewClickListener = listener;

        // Each call rebinds both icons. The position is read from confessionInfo at click time, so
        // clicks follow the latest data and do nothing while it is null.
        RxUtil.throttleClicksDefault(selfPlayerView.getUserIconView(), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null && confessionInfo != null && confessionInfo.fromPosition != null) {
                    playerViewClickListener.onPlayerViewClick(confessionInfo.fromPosition);
                }
            }
        });

        RxUtil.throttleClicksDefault(partnerPlayerView.getUserIconView(), new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (listener != null && confessionInfo != null && confessionInfo.toPosition != null) {
                    playerViewClickListener.onPlayerViewClick(confessionInfo.toPosition);
                }
            }
        });
    }

    /**
     * 点击事件
     */
    public interface OnPlayerViewClickListener {
        /**
         * Receives the sender's or receiver's position from the current data, never a default one.
         */
        void onPlayerViewClick(@NonNull AudioCamp.Position position);
    }
}
