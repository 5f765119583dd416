/*
 * Shows the outcome of a blind-date hand-raise round and closes itself after a countdown. onCreate
 * reads the serialized HandResult from the arguments and takes its duration in seconds, with a
 * floor of one. It then starts a CountDownTimer whose finish dismisses the dialog; onDestroy
 * cancels that timer. build inflates the layout and caches the views, and onViewCreated relies on
 * those cached views to pick success or failure artwork. The choice turns on whether the result
 * has any data entries, and onResume uses the same test to pick the success or failure sound.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayMode;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.BlindDateHeadResultAdapter;
import com.zalvotec.who.voiceroom.bean.BlindDateInfo;
import com.zalvotec.who.voiceroom.manager.AudioBlindDateRoomManager;

public class AudioBlindDateHandResultDialogFragment extends BaseDialogFragment {

    /**
     * Arguments key under which newInstance stores the HandResult and onCreate reads it back.
     */
    private static final String DATAS_KEY = "datas";
    /**
     * Lower bound in seconds for the auto-dismiss timer, so a zero or negative duration still
     * shows the dialog for one second.
     */
    public static final int MIN_DURATION = 1;

    RecyclerView recyclerView;

    FrameLayout container;

    ImageView headerIv;

    ImageView bottomIv;

    ImageView failIv;

    BlindDateHeadResultAdapter adapter;


    /**
     * Stays null when there are no arguments or they hold no result, so every use checks it first.
     */
    private BlindDateInfo.HandResult handResult;

    /**
     * Called only from the success branch of onViewCreated, where handResult and its data are
     * known to be non-null and non-empty.
     */
    private void initRecyclerView() {
        adapter = new BlindDateHeadResultAdapter(getContext(), handResult.data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The result is stored as a Serializable argument so it comes back after the fragment is
     * recreated; the boolean flag is left for the base dialog class to read.
     */
    public static AudioBlindDateHandResultDialogFragment newInstance(BlindDateInfo.HandResult handResult) {
        Bundle args = new Bundle();
        args.putSerializable(DATAS_KEY, handResult);
        args.putBoolean("cancelable_oto", true);
        AudioBlindDateHandResultDialogFragment fragment = new AudioBlindDateHandResultDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    CountDownTimer countDownTimer;

    /**
     * Seconds the dialog stays up; onCreate replaces it with the result's duration and then clamps
     * it.
     */
    private int duration = MIN_DURATION;

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = builder.getInflater().inflate(R.layout.audio_blind_date_hand_result_dialog_fragment, null, false);
        container = view.findViewById(R.id.container);
        recyclerView = view.findViewById(R.id.recycler_view);
        failIv = view.findViewById(R.id.fail_iv);
        headerIv = view.findViewById(R.id.header);
        bottomIv = view.findViewById(R.id.bottom);
        builder.setContentView(view);
        return builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            handResult = (BlindDateInfo.HandResult) getArguments().getSerializable(DATAS_KEY);
            if (handResult != null) {
                duration = handResult.duration;
            }
        }
        // For example, a duration of 5 gives a 5000 ms timer with 1000 ms ticks, and a duration of
        // 0 is raised to 1, giving 1000 ms.
        duration = Math.max(duration, MIN_DURATION);
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The timer can finish after the fragment is detached, so dismissal happens only
                // while it is still added, and it uses the state-loss variant in case state was
                // already saved.
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from running against a destroyed fragment.
        countDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // No sound is played when the context is no longer alive.
        if (!ActivityUtils.isContextAlive(getContext())) {
            return;
        }

        boolean hasData = handResult != null && handResult.data != null && handResult.data.size() > 0;
        // Same data test as onViewCreated, so the sound matches the artwork; it replays each time
        // the fragment resumes.
        String url = hasData ? AudioBlindDateRoomManager.getInstance().getHandSuccessUrl() : AudioBlindDateRoomManager.getInstance().getHandFailUrl();
        AudioPlayManager.getInstance().withContext(getContext()).play(url, getContext(), AudioPlayMode.MEGAPHONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (handResult != null && handResult.data != null && handResult.data.size() != 0) {
            container.setBackgroundResource(R.drawable.bg_blind_date_hand_result_dialog);
            headerIv.setImageResource(R.drawable.blind_date_hand_success);
            bottomIv.setImageResource(R.drawable.blind_date_hand_dialog_bottom);
            recyclerView.setVisibility(View.VISIBLE);
            // Clears the failure image so none shows in the success layout.
            failIv.setImageDrawable(null);
            initRecyclerView();
        } else {
            container.setBackgroundResource(R.drawable.bg_blind_date_hand_result_dialog_fail);
            headerIv.setImageResource(R.drawable.blind_date_hand_fail);
            bottomIv.setImageResource(R.drawable.blind_date_hand_dialog_bottom_fail);
            failIv.setImageResource(R.drawable.blind_date_hand_fail_iv);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
