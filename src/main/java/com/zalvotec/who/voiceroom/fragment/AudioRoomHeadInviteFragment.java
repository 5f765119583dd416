/*
 * Shows a non-cancelable dialog at four fifths of the screen width that presents one invite round
 * read from its arguments: a title, a cost icon, localized texts and a countdown that dismisses
 * the dialog when it reaches zero. onViewCreated creates the tick handler, reads and checks the
 * arguments, fills the views and wires the buttons, in that order. The countdown runs through a
 * Handler that calls tickCountdown about once a second through a soft reference to the fragment.
 * Each of the two action buttons reports the round, its action code and the checkbox state to the
 * VoiceRoomOperationListener if one is set, then dismisses.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.FullSceneBaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.sdk.util.LangUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteBean;
import com.zalvotec.who.voiceroom.bean.AudioHeadInviteSubBean;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AudioRoomHeadInviteFragment extends FullSceneBaseDialogFragment {

    /**
     * Argument keys. roomId and headInviteData are required, while is_owner reads as false when
     * absent.
     */
    public static final String ARG_ROOM_ID = "roomId";
    public static final String ARG_IS_OWNER = "is_owner";
    public static final String ARG_HEAD_INVITE_DATA = "headInviteData";
    /**
     * Created in onViewCreated before readArguments, because bindData starts the countdown and
     * needs it to exist.
     */
    private TimeHandler timeHandler;

    /**
     * Action codes for onBackPressedRound. The second argument is SKIP or JOIN, and the third is
     * RESERVED when the checkbox is selected and -1 otherwise.
     */
    private static final int ACTION_SKIP = 0;
    private static final int ACTION_JOIN = 1;
    private static final int ACTION_RESERVED = 2;

    /**
     * Cost types that pick the icon in bindData. Any other value falls back to the coin icon.
     */
    private static final int COST_TYPE_COIN = 1; //金币

    private static final int COST_TYPE_DIAMOND = 2;//钻石

    private static final int COST_TYPE_DOU = 3;

    private AudioHeadInviteBean headInviteBean;
    private VoiceRoomOperationListener operationListener;
    private String roomId;
    private boolean isOwner;
    /**
     * Seconds still to display. tickCountdown shows this value and then decrements it, and the
     * dialog closes once it is zero or below.
     */
    private long remainingSeconds;
    @BindView(R2.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R2.id.tv_cion_num)
    TextView mTvCoinNum;
    @BindView(R2.id.tv_time)
    TextView mTvTime;
    @BindView(R2.id.tv_join)
    TextView mTvJoin;
    @BindView(R2.id.tv_nnjoin)
    TextView mTvNnJoin;
    @BindView(R2.id.tv_coin_desc)
    TextView mTvCoinDesc;
    @BindView(R2.id.tv_title)
    TextView mTvtitle;
    @BindView(R2.id.rl_after)
    RelativeLayout mRlAfter;
    @BindView(R2.id.tv_after)
    TextView mTvAfter;
    @BindView(R2.id.iv_select_icon)
    ImageView mIvIconSelect;


    /**
     * Dismisses at once when the bundle, the room id (null or empty) or the invite data is
     * missing. Otherwise it stores all three and fills the views.
     */
    private void readArguments() {
        if (getArguments() == null || TextUtils.isEmpty(getArguments().getString(ARG_ROOM_ID)) || getArguments().getSerializable(ARG_HEAD_INVITE_DATA) == null) {
            this.dismissAllowingStateLoss();
            return;
        }
        this.roomId = getArguments().getString(ARG_ROOM_ID);
        this.isOwner = getArguments().getBoolean(ARG_IS_OWNER);
        this.headInviteBean = (AudioHeadInviteBean) getArguments().getSerializable(ARG_HEAD_INVITE_DATA);

        bindData();

    }

    /**
     * Both action buttons dismiss even when no listener or no invite data is present. In that case
     * they only skip the report.
     */
    private void bindClickListeners() {
        mIvIconSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Flips the checkbox state that both action buttons read when they report.
                isSelected = !isSelected;
                updateSelectIcon();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mTvNnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                if (operationListener != null && headInviteBean != null) {
                    // Skip path: reports ACTION_SKIP. For example, with the box checked the call
                    // is (round, 0, 2), and unchecked it is (round, 0, -1).
                    operationListener.onBackPressedRound(headInviteBean.getRound(), ACTION_SKIP, isSelected ? ACTION_RESERVED : -1);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mTvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Analytics event sent only for join, and before the listener call.
                new SensorsAnalyticsUitl.Helper()
                        .clickEvent()
                        .pageName("live_room")
                        .buttonName("join")
                        .put("type", "turntable")
                        .track(getContext());

                if (operationListener != null && headInviteBean != null) {
                    // Join path: reports ACTION_JOIN, for example (round, 1, 2) when the box is
                    // checked.
                    operationListener.onBackPressedRound(headInviteBean.getRound(), ACTION_JOIN, isSelected ? ACTION_RESERVED : -1);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Width is four fifths of the screen. For example, a 1080 px wide screen gives (1080*4)/5f =
     * 864 px.
     */
    @Override
    public int getLayoutId() {
        matchWidth = false;
        setDialogWidth((int)((DisplayUtil.getScreenWidth(getActivity()) * 4) / 5f));
        return R.layout.head_invite_fragment_layout;
    }

    /**
     * For example, starting at 12 it shows 12s, 11s and so on down to 1s, one second apart, and
     * the thirteenth call finds 0 and dismisses. A null mTvTime also dismisses, so a tick never
     * writes to an unbound view.
     */
    private void tickCountdown() {
        if (remainingSeconds <= 0) {
            dismissAllowingStateLoss();
            return;
        }
        if (mTvTime == null) {
            dismissAllowingStateLoss();
            return;
        }
        mTvTime.setText(remainingSeconds + "s");
        remainingSeconds--;
        // Handler ignores the message code, so 0 here just schedules the next tick.
        timeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void startCountdown(long endTime) {
        // Clears pending ticks first so a restart never runs two chains of ticks at once.
        timeHandler.removeCallbacksAndMessages(null);
        // endTime is in epoch milliseconds. For example, 5,400 ms ahead gives 5 by integer
        // division, 30 s ahead gives 30 and is clamped to 12, and a time already past is also
        // clamped to 12.
        long t = (endTime - System.currentTimeMillis()) / 1000;
        remainingSeconds = t;
        // fall back to 12 seconds when the end time is already past or too far away
        if (remainingSeconds <= 0 || remainingSeconds >= 12) {
            remainingSeconds = 12;
        }
        // The first tick is posted immediately, so the starting value appears without a one-second
        // delay.
        timeHandler.sendEmptyMessage(0);
    }

    /**
     * State of the reserve checkbox. It starts unselected and is only changed by taps on
     * mIvIconSelect.
     */
    boolean isSelected = false;


    /**
     * Applies localized texts, then fills the views and starts the countdown. Nothing is shown
     * when headInviteBean is null.
     */
    private void bindData() {
        if (headInviteBean == null) {
            return;
        }

        HashMap<String, AudioHeadInviteSubBean> map = headInviteBean.getMultilingual();
        // If the map has an entry for the current language, its four texts overwrite the bean's,
        // including with null values. Otherwise the bean's own texts are shown.
        if (map != null && map.containsKey(LangUtils.getLanguage())) {
            AudioHeadInviteSubBean subBean = map.get(LangUtils.getLanguage());
            if (subBean != null) {
                headInviteBean.setTitle(subBean.title);
                headInviteBean.setSubTitle(subBean.subTitle);
                headInviteBean.setDesc(subBean.desc);
                headInviteBean.setJoinDesc(subBean.joinDesc);
            }
        }
        mTvtitle.setText(headInviteBean.getTitle());
        // The countdown starts here, so each call to bindData restarts it from the bean's end
        // time.
        startCountdown(headInviteBean.getEndTime());
        mTvCoinNum.setText(headInviteBean.getSubTitle());

        switch (headInviteBean.getCostType()) {
            case COST_TYPE_COIN:
                mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.head_invite_cost_coin));
                break;
            case COST_TYPE_DIAMOND:
                mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.head_invite_cost_diamand));
                break;
            case COST_TYPE_DOU:
                mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.head_invite_cost_dou));
                break;
            default:
                mIvIcon.setImageDrawable(getResources().getDrawable(R.drawable.head_invite_cost_coin));
                break;
        }

        mTvCoinDesc.setText(headInviteBean.getDesc());
        mTvAfter.setText(headInviteBean.getJoinDesc());


        // The section holding the checkbox is hidden for the owner, so for the owner the reserve
        // flag stays false unless it was set earlier.
        if (isOwner) {
            mRlAfter.setVisibility(View.GONE);
        } else {
            mRlAfter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the checkbox drawable to match isSelected. It is called only after a toggle, so the
     * layout supplies the initial image.
     */
    private void updateSelectIcon() {
        if (isSelected) {
            mIvIconSelect.setImageDrawable(getResources().getDrawable(R.drawable.head_invite_select_select));
        } else {
            mIvIconSelect.setImageDrawable(getResources().getDrawable(R.drawable.head_invite_select_normal));
        }
    }

    public void setOperationListener(VoiceRoomOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void onDestroy() {
        // Removing pending ticks stops any further tickCountdown calls after the fragment is
        // destroyed.
        super.onDestroy();
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeHandler = new TimeHandler(this);
        // Back press and outside taps do not close the dialog, so only the two buttons or the
        // countdown end it.
        setCancelable(false);
        // Arguments are read before the listeners are wired. If they are invalid the dialog is
        // already dismissing, but the listeners are still attached.
        readArguments();
        bindClickListeners();
    }

    /**
     * Static, so it holds the fragment only through the soft reference. It uses the looper of the
     * thread that built it, which is the thread running onViewCreated.
     */
    static class TimeHandler extends Handler {

        private SoftReference<AudioRoomHeadInviteFragment> fragmentRef;

        TimeHandler(AudioRoomHeadInviteFragment audioRoomFragment) {
            fragmentRef = new SoftReference<>(audioRoomFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been cleared, the tick is skipped and no new message is posted,
            // so the chain stops.
            AudioRoomHeadInviteFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.tickCountdown();
            }
        }
    }

}
