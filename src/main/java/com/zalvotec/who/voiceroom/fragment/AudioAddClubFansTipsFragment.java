/*
 * Shows a club-fans tip with the club owner's avatar, name, sex icon and a tip text, all read from
 * the fragment arguments. The join button tells a host activity that implements
 * VoiceRoomOperationListener about the club price and owner name, then removes the tip. A
 * TimeHandler started in onCreateView counts down thirty one-second ticks and then also removes
 * the tip through AudioRoomActivity. Pending ticks are dropped in onDestroy.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.user.bean.UserInfo;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AudioAddClubFansTipsFragment extends BaseFragment {
    @BindView(R2.id.club_owner_icon_iv)
    ImageView clubOwnerIconIv;
    @BindView(R2.id.club_owner_name_tv)
    TextView clubOwnerNameTv;
    @BindView(R2.id.club_tips_tv)
    TextView clubTipsTv;
    @BindView(R2.id.join_club_btn)
    Button joinClubBtn;

    /**
     * These argument keys must be used by whoever builds the arguments; readArguments looks up the
     * price, the tip text and the owner under them.
     */
    public static final String CLUB_OWNER_KEY = "CLUB_OWNER";
    public static final String PRICE_STR_KEY = "PRICE_STR";
    public static final String TIP_STR_KEY = "TIP_STR";

    private UserInfo clubOwner;
    private String priceStr;
    private String tipStr;
    /**
     * Created again on every onCreateView, so each new view starts its own fresh countdown.
     */
    TimeHandler timeHandler;

    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            priceStr = bundle.getString(PRICE_STR_KEY);
            tipStr = bundle.getString(TIP_STR_KEY);
            clubOwner = (UserInfo) bundle.getSerializable(CLUB_OWNER_KEY);
        }
    }

    public void bindViews() {
        // Without an owner, the avatar, name and icon keep their inflated state, and only the tip
        // text and the button are set up.
        if (clubOwner != null) {
            ImageLoaderUtils.loadUrl(getActivity(), clubOwner.avatarUrl, clubOwnerIconIv);
            clubOwnerNameTv.setText(clubOwner.name);

            // A sex value of 1 selects voce_man; any other value selects voice_woman.
            Drawable drawable = getResources().getDrawable(clubOwner.sex == 1 ? R.drawable.voce_man : R.drawable.voice_woman);
            // setCompoundDrawablesRelative draws a drawable using the bounds it already has, so
            // they are set here to the drawable's own minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            clubOwnerNameTv.setCompoundDrawablesRelative(null, null, drawable, null);
        }
        // A null tipStr shows empty text.
        clubTipsTv.setText(tipStr);

        // Once a tap is accepted, further taps within the next 500 ms are dropped, so a fast
        // double tap reports only once.
        RxView.clicks(joinClubBtn)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only a host that implements the listener gets the price callback and the
                        // analytics event; the tip closes either way.
                        if (getActivity() instanceof VoiceRoomOperationListener) {
                            SensorsAnalyticsUitl.clickButtonOnPage(getActivity(),"immediate_accession_voice", "fans_remind_list_page");
                            ((VoiceRoomOperationListener) getActivity()).onClubPriceChanged(priceStr, clubOwner != null ? clubOwner.name : "");
                        }
                        closeAudioRoom();
                    }
                });
    }

    /**
     * The host activity must be an AudioRoomActivity, or this cast throws.
     */
    public void closeAudioRoom() {
        ((AudioRoomActivity) getActivity()).removeAddClubFansTips();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_clubfans_fragment_layout, null, false);
        ButterKnife.bind(this, v);
        readArguments();
        bindViews();
        timeHandler = new TimeHandler(this);
        // A delay of 0 runs the first tick on the next pass of the message loop.
        timeHandler.sendEmptyMessageDelayed(TimeHandler.MSG_TICK, 0);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is still null if onCreateView never ran, so the guard avoids a
        // NullPointerException.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
    }

    public static class TimeHandler extends Handler {
        public static final int MSG_TICK = 1;
        public static final int MSG_CLOSE = 2;
        private WeakReference<AudioAddClubFansTipsFragment> fragmentRef;
        /**
         * Trace: ticks at 0 through 29 s lower the count from 30 to 0, each posting the next tick;
         * the tick at 30 s finds 0 and closes the tip.
         */
        private int remainingSeconds = 30;

        public TimeHandler(AudioAddClubFansTipsFragment fragment) {
            super();
            this.fragmentRef = new WeakReference<AudioAddClubFansTipsFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioAddClubFansTipsFragment fragment = fragmentRef.get();
            // Only a garbage-collected fragment stops the countdown; there is no check for whether
            // the fragment is still added.
            if (fragment == null) {
                return;
            }

            // The message's what value is not read, so every message counts down in the same way.
            if (remainingSeconds > 0) {
                remainingSeconds -= 1;
                sendEmptyMessageDelayed(MSG_TICK, 1000);
            } else {
                fragment.closeAudioRoom();
            }
        }
    }
}
