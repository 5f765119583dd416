/*
 * An input bar for a voice room that sends either a plain chat message or a danmu (overlay
 * message) through the hosting activity. The send, image and danmu-switch views use throttled
 * click handlers; the switch flips danmuMode and updates the hint and icon. On send, danmu text
 * goes to SendMessageListener.sendDanmuText, while plain text must pass a length limit and a
 * minimum interval since the last plain send before SendMessageListener.sendText is called. The
 * edit text is cleared afterwards unless a check fails or the danmu send returns false. The price,
 * interval and interval tip are set from outside and held in fields.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zalvotec.business.base.R;
import com.zalvotec.business.base.databinding.VoiceRoomInputLayoutBinding;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmFragment;
import com.zalvotec.sdk.core.base.mvvm.BaseMvvmViewModel;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.voiceroom.listener.VoiceRoomOperationListener;

import rx.functions.Action1;

public class VoiceRoomInputPanelFragment extends BaseMvvmFragment<VoiceRoomInputLayoutBinding, BaseMvvmViewModel> {

    private String intervalTip;
    /**
     * Starts false and is reset to false in onViewCreated, matching the closed-switch icon set in
     * attachRootView.
     */
    boolean danmuMode = false;
    /**
     * Minimum gap between plain messages, in seconds; 0 turns the check off.
     */
    private int msgInterval;
    /**
     * Shown in the danmu hint; the default is 5 until setDanmuPrice is called.
     */
    private int danmuPrice = 5;
    /**
     * Read from an integer resource via the app context when the class is first loaded, so that
     * context must be available before any use of this class.
     */
    public final static int maxLength = StringUtil.getIntegerRes(WBContext.getAppContext(), R.integer.str_length_200);

    @Override
    protected void attachRootView(@NonNull View rootView) {
        binding.sendTextView.getPaint().setFakeBoldText(true);
        binding.danmuSwitch.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.input_dan_close, null));
        RxUtil.throttleClicksDefault(binding.sendTextView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                sendMessage();
            }
        });
        // Image sending is left to the activity and happens only when it implements
        // VoiceRoomOperationListener.
        RxUtil.throttleClicksDefault(binding.sendImageView, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (getActivity() instanceof VoiceRoomOperationListener) {
                    ((VoiceRoomOperationListener) getActivity()).onImageClick();
                }
            }
        });
        RxUtil.throttleClicksDefault(binding.danmuSwitch, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Each tap toggles the mode; the hint shows the danmu price in danmu mode and the
                // normal send tip otherwise.
                danmuMode = !danmuMode;
                if (danmuMode) {
                    binding.voiceRoomInputEditText.setHint(StringUtil.getString(R.string.audio_room_danmu_price, danmuPrice));
                    binding.danmuSwitch.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.input_dan_open, null));
                } else {
                    binding.voiceRoomInputEditText.setHint(R.string.audio_room_send_tip);
                    binding.danmuSwitch.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.input_dan_close, null));
                }
            }
        });
    }

    public void setInputText(CharSequence text) {
        binding.voiceRoomInputEditText.setText(text);
        // Puts the cursor after the new text so further typing continues at the end.
        binding.voiceRoomInputEditText.setSelection(binding.voiceRoomInputEditText.getText().length());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intervalTip = getResources().getString(R.string.str_send_msg_interval);
        danmuMode = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voice_room_input_layout;
    }

    @Override
    public int getVariableId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void loadData(boolean firstLoad) {

    }

    public void setDanmuPrice(int price) {
        danmuPrice = price;
    }

    public void appendText(CharSequence text) {
        binding.voiceRoomInputEditText.append(text);
        binding.voiceRoomInputEditText.setSelection(binding.voiceRoomInputEditText.getText().length());
    }

    /**
     * Empty text, or an activity that is not a SendMessageListener, skips sending but still clears
     * the field.
     */
    private void sendMessage() {
        String message = binding.voiceRoomInputEditText.getText().toString();
        if (Validator.isNotEmpty(message)) {
            if (getActivity() instanceof SendMessageListener) {
                SendMessageListener sendMessageListener = (SendMessageListener) getActivity();
                if (danmuMode) {
                    // A false result means the danmu was not sent, so the method returns and the
                    // typed text is kept for a retry.
                    boolean b = sendMessageListener.sendDanmuText(message);
                    if (!b) {
                        return;
                    }
                } else {
                    // The length limit and interval check apply only to plain messages, not to
                    // danmu.
                    if(message.length() > maxLength) {
                        ToastManager.show(getResources().getString(R.string.audio_room_chat_max));
                        return;
                    }
                    // Example: with msgInterval 3 and a last send 2000 ms ago, 2000 < 3000, so the
                    // tip is shown and the text is kept.
                    if(msgInterval != 0 && (System.currentTimeMillis() - lastSendTime < msgInterval * 1000L)) {
                        ToastManager.show(intervalTip);
                        return;
                    }
                    // The timestamp is updated before sendText, so the next interval is measured
                    // from this attempt.
                    lastSendTime = System.currentTimeMillis();
                    sendMessageListener.sendText(message);
                }

            }
        }
        binding.voiceRoomInputEditText.setText(null);
    }

    public void setIntervalTip(String intervalTip) {
        this.intervalTip = intervalTip;
    }

    /**
     * Time of the last plain send in milliseconds; 0 lets the first message through the interval
     * check.
     */
    private long lastSendTime =  0;

    public void setMsgInterval(int msgInterval) {
        this.msgInterval = msgInterval;
    }


    public void showKeyboard() {
        // Makes the edit text focusable and focused before asking the input method manager to
        // toggle the soft keyboard.
        binding.voiceRoomInputEditText.setFocusable(true);
        binding.voiceRoomInputEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, 2);
    }
}
