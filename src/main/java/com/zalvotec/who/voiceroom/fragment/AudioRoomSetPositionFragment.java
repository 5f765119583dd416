/*
 * Bottom-sheet dialog for setting the room's mic seats: three options (four seats, eight seats or
 * none) and an accompaniment toggle. onCreateDialog inflates and binds the layout by hand, marks
 * the option that matches the POSITION_COUNT argument, hides the eight-seat option and the toggle
 * in recording rooms, and wires the toggle. Option clicks go straight to
 * AudioRoomActivity.sendVoiceRoomInfoChange. Toggle changes pass through DelayHandler, which
 * forwards them 150 ms later through sendAccompanyStatus. onDestroyView drops pending toggle
 * messages and unbinds the views.
 */
package com.zalvotec.who.voiceroom.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.ToggleButton;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;
import com.zalvotec.who.voiceroom.activity.AudioRoomActivity;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;

import java.lang.ref.SoftReference;

public class AudioRoomSetPositionFragment  extends BottomSheetDialogFragment {

    /**
     * This order fixes the indices used elsewhere: 0 is four seats, 1 is eight seats and 2 is
     * close all.
     */
    @BindViews({R2.id.four_position_tv, R2.id.eight_position_tv, R2.id.close_all_position_tv})
    TextView[] postionTvs;
    @BindView(R2.id.f_position_switch)
    ToggleButton fPositionSwitch;
    @BindView(R2.id.line)
    View line;
    @BindView(R2.id.f_position_tips_tv)
    TextView tipTv;
    @BindView(R2.id.position_label_tv)
    TextView positionLabelTv;
    @BindView(R2.id.f_position_label_tv)
    TextView fPositionLabelTv;

    /**
     * Set in onCreateDialog and released in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Seat count read from the arguments; only 0, 4 and 8 map to an option.
     */
    int positionCount;

    public static final String POSITION_COUNT_KEY = "POSITION_COUNT";

    boolean isRecording;

    /**
     * Example: a POSITION_COUNT of 8 selects postionTvs[1], while a value such as 6 selects no
     * option.
     */
    public void initSelectedPosition() {
        Bundle bundle = getArguments();
        positionCount = bundle.getInt(POSITION_COUNT_KEY);
        if (positionCount == 0) {
            postionTvs[2].setSelected(true);
        } else if (positionCount == 4) {
            postionTvs[0].setSelected(true);
        } else if (positionCount == 8) {
            postionTvs[1].setSelected(true);
        }
        isRecording = AudioRoomManager.getInstance().isRecordRoom();
        updateRecordingView();
    }

    public void clearSelection() {
        for (int i = 0; i < postionTvs.length; i++) {
            postionTvs[i].setSelected(false);
        }
    }

    /**
     * Requires the host activity to be an AudioRoomActivity, since the cast throws otherwise. It
     * neither reads nor updates the positionCount field.
     */
    public void setPositionCount(int count) {
        ((AudioRoomActivity) getActivity()).sendVoiceRoomInfoChange(count);
    }


    /**
     * Only hides views. When isRecording is false, the layout's default visibility stays as it is.
     */
    public void updateRecordingView() {
        if (isRecording) {
            postionTvs[1].setVisibility(View.GONE);
            // INVISIBLE keeps the divider's layout space.
            line.setVisibility(View.INVISIBLE);
            fPositionSwitch.setVisibility(View.GONE);
            tipTv.setVisibility(View.GONE);
            positionLabelTv.setText(getResources().getString(R.string.record_position_str));
            fPositionLabelTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R2.id.four_position_tv, R2.id.eight_position_tv, R2.id.close_all_position_tv})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Clearing first leaves exactly one option selected after each recognised click.
        clearSelection();
        int i = view.getId();
        if (i == R.id.four_position_tv) {
            postionTvs[0].setSelected(true);
            setPositionCount(4);
        } else if (i == R.id.eight_position_tv) {
            postionTvs[1].setSelected(true);
            setPositionCount(8);
        } else if (i == R.id.close_all_position_tv) {
            postionTvs[2].setSelected(true);
            setPositionCount(0);
        }
        // Reports the click to the Sensors analytics SDK after the change has been sent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the BottomSheetEdit theme. This must happen in onCreate, before onCreateDialog
        // builds the dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetEdit);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The content is inflated straight into the dialog rather than in onCreateView, so binding
        // also happens here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.set_position_fragment_layout, null, false);
        dialog.setContentView(view);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding, because it uses postionTvs and the other bound views.
        initSelectedPosition();
        delayHandler = new DelayHandler(this);
        // Set before the listener is attached, so restoring the current status does not post a
        // message.
        if (AudioRoomManager.getInstance().getAccompanyStatus() == 1) {
            fPositionSwitch.setToggleOn();
        }
        fPositionSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(final boolean on) {
                // Each toggle queues its own delayed message, with what set to 1 for on and 0 for
                // off. Earlier pending messages are not removed, so both are delivered in order.
                delayHandler.sendEmptyMessageDelayed(on ? 1 : 0, 150);
            }
        });
        return dialog;
    }

    DelayHandler delayHandler;

    /**
     * Static and holding only a SoftReference, so a pending message does not keep a strong
     * reference to the fragment.
     */
    public static class DelayHandler extends Handler {
        SoftReference<AudioRoomSetPositionFragment> fragmentRef;

        public DelayHandler(AudioRoomSetPositionFragment fragment) {
            fragmentRef = new SoftReference<AudioRoomSetPositionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioRoomSetPositionFragment fragment = fragmentRef.get();
            // Skips delivery if the fragment has been reclaimed. It still needs an attached
            // AudioRoomActivity, because getActivity is cast.
            if (fragment != null) {
                ((AudioRoomActivity) fragment.getActivity()).sendAccompanyStatus(msg.what);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending toggle messages are dropped here, so a toggle made less than 150 ms before
        // closing is never sent.
        delayHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

}
