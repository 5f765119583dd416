/*
 * Game-room chat input bar that switches between typed text, a hold-to-record voice message
 * button, and a live-voice control that is held down or, in guessing mode, tapped on and off. Text
 * goes from the EditText through the TextWatcher callbacks (emoji filters, then the send/plugins
 * button swap) to the host activity's SendMessageListener. A recording goes from the record
 * button's touch handling into SoundMeterImpl, back through onRecordingStopped, then to QiniuUtils
 * upload and sendVoice. The shared canSendMessage flag gates both kinds of send: each send clears
 * it, and a Timer task sets it again after the msg_interval argument's seconds. onViewCreated must
 * run before the other view methods, because it binds the views and creates that Timer; onStart
 * and onStop restore and save a per-chat draft and voice-mode flag.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.mqtt.bean.V2GameConfig;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.sp.CurrentActivityInfoMmkvManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.msgpanel.AppModule;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.PluginsFragment;
import com.zalvotec.sdk.psm.msgpanel.interfaces.InputTextInteract;
import com.zalvotec.sdk.psm.msgpanel.interfaces.MessageVoiceOnTouchEvent;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.InputStatusListener;
import com.zalvotec.sdk.psm.msgpanel.listener.NativeInputPanelListener;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.plugin.JumpUrlFragment;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitContactsDataChangeListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.GroupMemberAitHelper;
import com.zalvotec.sdk.psm.msgpanel.utils.EditLeaveStringStorage;
import com.zalvotec.sdk.psm.msgpanel.utils.VoiceModeStorage;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.emoji.EmojisFilter;
import com.zalvotec.sdk.widget.emoji.utils.EmojiFilter;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.sdk.widget.svga.SVGAPlayerImageView;
import com.zalvotec.util.FlavorUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The PermissionsDispatcher annotations on this class and on the RECORD_AUDIO methods below make
 * NativeInputPanelFragmentPermissionsDispatcher route permission checks and results back to those
 * methods.
 */
@RuntimePermissions
public class NativeInputPanelFragment extends Fragment implements
        View.OnClickListener, InputTextInteract, TextWatcher, MessageVoiceOnTouchEvent, SoundMeterImpl.SoundStrengthListener,SensorEventListener,AitContactsDataChangeListener,View.OnFocusChangeListener {

    /**
     * Run by onRecordAudioAllowed once RECORD_AUDIO is granted, whether the grant was already in
     * place or came from the prompt.
     */
    public interface RecordAudioPermissionAuthorizedCallback {
        void onAuthorized();
    }

    private RecordAudioPermissionAuthorizedCallback recordAudioCallback;
    /**
     * Used as the initial delay of countDownObservable, and Observable.interval reads both the
     * delay and the period in the same TimeUnit, so this means 50 seconds, not milliseconds.
     */
    private static final long intervalDelay =  50L;
    /**
     * Number of countdown ticks. With the 50 s delay, ticks arrive at 50 s through 59 s after the
     * press and show 10 down to 1; onCompleted then ends the recording about one second later,
     * near 60 s.
     */
    private static final int countDownSeconds = 10;
    TextView coverImageText;
    ImageView paintVoiceImage; // 有语音时，点语音上面的那个图
    ImageView coverOpenPlugButton;
    private FrameLayout inputLayout;
    private FrameLayout paintVoiceAnimContainer;
    private TextView nativeVoiceSendView;
    SVGAPlayerImageView voiceAnimView;
    private ImageButton changeInputModeButton;

    private LinearLayout inputPanelLayout;
    private LinearLayout functionBtnLayout;
    private EditText editChat;
    private RelativeLayout coverLayout;
    private String chatUid;
    /**
     * Selects the plugin filter in collectPlugins: 1, 0 or 2, 3 and 9999 each keep a different
     * set, and any other value keeps none.
     */
    private int chatType;
    /**
     * False from the press until the countdown path or stopRecordRunnable ends the recording;
     * onRecordingStopped reads true as "hit the time limit" and shows the too-long warning before
     * uploading.
     */
    private boolean recordCompleted;
    /**
     * Created in onViewCreated and cancelled in onDestroyView; it runs IntervalTask to set
     * canSendMessage again after a send.
     */
    private Timer intervalTimer;
    /**
     * Held so that a finger lift or onPause can unsubscribe the running countdown before it
     * completes.
     */
    private Subscription countDownSubscription;
    private MessageEditWatcher messageEditWatcher;
    private ImageView smileyButton;
    private ImageView shopButton;
    /**
     * Plugin indexes allowed for this chat; null allows every index in
     * AppModule.fragmentFactories.
     */
    private List<Integer> chatItemIds;
    private List<V2GameConfig.GameConf.PluginModel> pluginModels;

    /**
     * Captured in onTextChanged and handed to messageEditWatcher in afterTextChanged, because
     * afterTextChanged itself receives no change range.
     */
    private int changeStart;
    private int changeCount;
    private String shopEntranceUrl;
    /**
     * Only read for chatType 3, where true hides the card and game plugins.
     */
    private boolean fromTempChat;

    /**
     * Current mode set by switchInputMode; onStop records whether it is VOICE so that onStart can
     * restore voice mode for the same chat.
     */
    private InputType inputType = InputType.INIT;
    /**
     * 1 means idle and 2 means a voice message is being recorded; handleRecordTouch acts on a
     * press only at 1 and on a lift only at 2.
     */
    private int recordState = 1;
    /**
     * Posts the warning-hide and delayed-stop runnables on the main thread; hideRecordWarnRunnable
     * is removed again on a new press and in onDestroy.
     */
    private final WeakHandler handler = new WeakHandler();
    /**
     * Stopped when a recording press starts while it is playing, and released in onDestroy.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private List<EmojiFilter> emojiFilters = new ArrayList<>();

    /**
     * Written by IntervalTask on the Timer's own thread and read on the main thread, so it is
     * volatile.
     */
    private volatile boolean canSendMessage = true;

    /**
     * Text length before the current edit, saved by beforeTextChanged so that onTextChanged can
     * skip the emoji filters on deletions.
     */
    int previousTextLength;
    /**
     * Background for the cover layout in showCover; starts as the dark overlay color from onCreate
     * and is replaced by red in setPluginIcon.
     */
    int coverColor;
    public boolean hasEditFocus = false;
    /**
     * Game types 7 and 9 change how switchInputMode and the edit box's touch listener behave, and
     * setGameType(0) forces text mode with live voice off.
     */
    public int gameType = 0;

    /**
     * When true, the live-voice button works as a tap toggle counted by toggleCount instead of
     * press-and-hold.
     */
    private boolean guessing = false;
    /**
     * Posted one second after the too-short warning appears; it hides the warning and popup and
     * re-enables the record button that was disabled while the warning showed.
     */
    private final Runnable hideRecordWarnRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().findViewById(R.id.record_warn).setVisibility(View.GONE);
            getActivity().findViewById(R.id.basic_base_record_popup).setVisibility(View.GONE);
            getActivity().findViewById(R.id.record_btn).setEnabled(true);
        }
    };

    /**
     * Ends a recording the same way the countdown's completion does. Setting recordCompleted
     * before stopping makes onRecordingStopped treat the result as a time-limit stop, and live
     * audio is resumed only if it was paused for the recording.
     */
    private final Runnable stopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            View recordBtn = getActivity().findViewById(R.id.record_btn);
            if (recordBtn != null) {
                if (FlavorUtils.isTaiwanFlavor()) {
                    recordBtn.setBackgroundResource(R.drawable.btn_voice_normal_toki);
                } else {
                    recordBtn.setBackgroundResource(R.drawable.btn_voice_normal);
                }
                TextView tipsTxt = (TextView) recordBtn.findViewById(R.id.tips);
                tipsTxt.setText(R.string.voice_record_btn);
            }
            recordState = 1;
            recordCompleted = true;
            SoundMeterImpl.getInstance().stop();
            if (isGuessVoicePlaying() || isLiveVoiceActive()) {
                WBLiveEngine.getInstance().enableAudio();
            }
        }
    };

    /**
     * Cold observable: each subscribe in handleRecordTouch starts its own timer from zero, so
     * every press gets a fresh 60-second window.
     */
    private final Observable<Long> countDownObservable = Observable
            .interval(intervalDelay, 1, TimeUnit.SECONDS)
            .take(countDownSeconds);

    /**
     * Gives the fragment an empty Bundle, so getArguments() is never null. A missing msg_interval
     * then reads as 0, which turns off the send throttle.
     */
    public NativeInputPanelFragment() {
        setArguments(new Bundle());
    }

    private void showSendIntervalToast() {
        if(getActivity()!=null){
            ToastManager.show(R.string.str_send_msg_interval);
        }
    }
    /**
     * Target of the throttled send-button click stream set up in onViewCreated.
     */
    private void onSendClick(Void v) {
        sendText();
    }

    // 内部方法
    private boolean handleRecordTouch(MotionEvent event) {
        // Drives hold-to-record. A press inside the button starts SoundMeterImpl and the
        // countdown, a lift ends or cancels the recording, and every other event while recording
        // switches between the volume and cancel icons. The popup views are looked up through the
        // activity, so they must exist in the activity's layout.
        final View recordBtn = getActivity().findViewById(R.id.record_btn);
        TextView tipsTxt = (TextView) recordBtn.findViewById(R.id.tips);
        View recordPopup = getActivity().findViewById(R.id.basic_base_record_popup);
        View recordWarn = getActivity().findViewById(R.id.record_warn);
        View recordVolume = getActivity().findViewById(R.id.record_volume);//录音图标
        View recordCancel = getActivity().findViewById(R.id.record_cancel);//录音取消图标
        final TextView countDownTxt=(TextView)getActivity().findViewById(R.id.txt_count_down);

        int[] location = new int[2];
        recordBtn.getLocationOnScreen(location);
        // Converts the raw screen point to button-relative coordinates. For a button at screen
        // (100, 1500) and a touch at raw (150, 1520), the point is (50, 20), which falls inside a
        // 300x80 hit rect moved to (0, 0).
        int pressedX = (int) event.getRawX() - location[0];
        int pressedY = (int) event.getRawY() - location[1];
        Rect buttonRect = new Rect();
        recordBtn.getHitRect(buttonRect);
        buttonRect.offsetTo(0, 0);
        // The press must land inside the button's hit rect, moved to the button's own origin to
        // match the button-relative point computed above, before anything starts.
        if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
            if (buttonRect.contains(pressedX, pressedY)) {
                // If the host reports that another input is active, the press is refused and
                // returns false, so the touch is not consumed and no recording starts.
                if(getActivity()instanceof InputStatusListener)
                {
                    if(((InputStatusListener) getActivity()).isInputActive()){
                        return false;
                    }
                }
                // Each start posts MusicEvent(2) and each end path posts MusicEvent(1), keeping
                // the two in pairs.
                MusicEvent event1 = new MusicEvent(2);
                event1.status = 1;
                EventBus.getDefault().post(event1);
                // Drops a hide still pending from an earlier too-short warning, so it cannot hide
                // the popup this press is about to show.
                handler.removeCallbacks(hideRecordWarnRunnable);
                if (FlavorUtils.isTaiwanFlavor()) {
                    recordBtn.setBackgroundResource(R.drawable.btn_voice_pressed_toki);
                    tipsTxt.setTextColor(Color.parseColor("#FF000000"));
                } else {
                    recordBtn.setBackgroundResource(R.drawable.btn_voice_pressed);
                    tipsTxt.setTextColor(Color.parseColor("#FF666666"));
                }
                tipsTxt.setText(R.string.guess_send_voice_over);
                // From here until a lift, onPause or the countdown end, recordState stays 2; the
                // lift branch below relies on this.
                recordState = 2;
                recordCompleted = false;
                // 1.若正在播放声音则立即停止
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                // 2.弹出语音框
                recordPopup.setVisibility(View.VISIBLE);
                recordWarn.setVisibility(View.GONE);
                recordCancel.setVisibility(View.INVISIBLE);
                recordVolume.setVisibility(View.VISIBLE);
                // 3.录音期间暂停语音播放
                if (isGuessVoicePlaying() || isLiveVoiceActive()) {
                    WBLiveEngine.getInstance().disableAudio();
                }
                // 4.开始录音
                SoundMeterImpl.getInstance().start();
                // 注册倒计时
                countDownSubscription = countDownObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                // The countdown ran out while the finger was still down, so the
                                // recording is ended here instead of in the lift branch.
                                WBLogger.d("onCompleted");
                                if (getActivity() == null) {
                                    return;
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The finger may have been lifted during the one-second
                                        // wait, which has already reset the state to 1, so this
                                        // stops twice from being applied.
                                        if (recordState != 2 || getActivity() == null) {
                                            return;
                                        }
                                        MusicEvent event1 = new MusicEvent(1);
                                        event1.status = 1;
                                        EventBus.getDefault().post(event1);
                                        getActivity().findViewById(R.id.volume).setVisibility(View.VISIBLE);
                                        countDownTxt.setVisibility(View.GONE);

                                        TextView tipsTxt = (TextView) recordBtn.findViewById(R.id.tips);
                                        if (FlavorUtils.isTaiwanFlavor()) {
                                            recordBtn.setBackgroundResource(R.drawable.btn_voice_normal_toki);
                                            tipsTxt.setTextColor(Color.parseColor("#FF000000"));
                                        } else {
                                            recordBtn.setBackgroundResource(R.drawable.btn_voice_normal);
                                        }
                                        tipsTxt.setText(R.string.voice_record_btn);
                                        recordState = 1;
                                        // Marks a time-limit stop, so onRecordingStopped shows the
                                        // too-long warning for a second before it uploads the
                                        // file.
                                        recordCompleted = true;
                                        SoundMeterImpl.getInstance().stop();
                                        if (isGuessVoicePlaying() || isLiveVoiceActive()) {
                                            WBLiveEngine.getInstance().enableAudio();
                                        }
                                    }//延迟一秒，让倒计时有时间显示
                                }, 1000);
                            }
                            @Override
                            public void onError(Throwable e) {
                                WBLogger.e(e);
                            }
                            @Override
                            public void onNext(Long aLong) {
                                WBLogger.d("onNext:" + aLong);
                                // Each tick swaps the volume icon for the number, which the
                                // completion and lift paths swap back.
                                getActivity().findViewById(R.id.volume).setVisibility(View.GONE);//隐藏原生图标
                                countDownTxt.setVisibility(View.VISIBLE);
                                // The remaining seconds are countDownSeconds minus the tick index:
                                // tick 0 shows 10, and tick 9 shows 1.
                                Long mTime = countDownSeconds - aLong;
                                countDownTxt.setText(mTime + "");
                            }
                        });
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2) {
            // Finger lifted during a recording. Styling is restored first; then the end point
            // picks cancel or send.
            MusicEvent event1 = new MusicEvent(1);
            event1.status = 1;
            EventBus.getDefault().post(event1);
            if (FlavorUtils.isTaiwanFlavor()) {
                recordBtn.setBackgroundResource(R.drawable.btn_voice_normal_toki);
                tipsTxt.setTextColor(Color.parseColor("#FF000000"));
            } else {
                recordBtn.setBackgroundResource(R.drawable.btn_voice_normal);
                tipsTxt.setTextColor(Color.parseColor("#FF000000"));
            }
            countDownTxt.setVisibility(View.GONE);//隐藏倒计时
            getActivity().findViewById(R.id.volume).setVisibility(View.VISIBLE);//显示原生图标
            tipsTxt.setText(R.string.voice_record_btn);
            if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {//手动移除倒计时
                countDownSubscription.unsubscribe();
            }
            // Reset before the branch, so a lift always returns to idle, whether it cancels or
            // sends.
            recordState = 1;
            // A lift above the button's top edge cancels and discards the file. For a button top
            // at y=1500, a lift at raw y=1420 cancels and one at 1520 sends.
            if (event.getRawY() < location[1]) {
                recordPopup.setVisibility(View.GONE);
                SoundMeterImpl.getInstance().cancel();
                if (isGuessVoicePlaying() || isLiveVoiceActive()) {
                    WBLiveEngine.getInstance().enableAudio();
                }
            } else {
                SoundMeterImpl.getInstance().stop();
                if (isGuessVoicePlaying() || isLiveVoiceActive()) {
                    WBLiveEngine.getInstance().enableAudio();
                }

                // Integer division truncates, so 999 ms gives 0 and shows the too-short warning,
                // while 1500 ms gives 1 and passes.
                int timeSecs = (int) (SoundMeterImpl.getInstance().getElapsedTime() / 1000l);
                if (timeSecs < 1) {
                    recordVolume.setVisibility(View.GONE);
                    recordCancel.setVisibility(View.GONE);
                    recordWarn.setVisibility(View.VISIBLE);
                    TextView warning = (TextView) getActivity().findViewById(R.id.warn_tips);
                    warning.setText(R.string.voice_recording_too_short);
                    recordBtn.setEnabled(false);
                    handler.postDelayed(hideRecordWarnRunnable, 1000);
                }
                // Voice sends share the text throttle. With msg_interval 3, IntervalTask runs
                // after 3000 ms, and both sending paths refuse input until then.
                if (getArguments().getInt("msg_interval") > 0) {
                    intervalTimer.schedule(new IntervalTask(), getArguments().getInt("msg_interval") * 1000);
                    canSendMessage = false;
                }
            }
            return true;
        }
        // Any other action while recording, in practice a finger move, only toggles between the
        // cancel icon (above the button) and the volume icon (on or below it).
        if (recordState == 2) {
            if (event.getRawY() < location[1]) {
                // 手指移动到外面，取消录音
                recordWarn.setVisibility(View.GONE);
                recordVolume.setVisibility(View.INVISIBLE);
                recordCancel.setVisibility(View.VISIBLE);
            } else {
                recordWarn.setVisibility(View.GONE);
                recordCancel.setVisibility(View.INVISIBLE);
                recordVolume.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }
    /**
     * Adds to plugins the existing PluginInteract fragments whose index is allowed and whose type
     * or name passes the filter for chatType. Fragments are found by the tag
     * NativeGameSendPanel.pluginTag(index), so only fragments already added under that tag take
     * part, and contains() prevents duplicates.
     */
    private void collectPlugins(List<PluginInteract> plugins) {
        for (int index = 0; index < AppModule.fragmentFactories.size(); index++) {
            if (chatItemIds == null || containsChatItem(chatItemIds, index)) {
                String tag = NativeGameSendPanel.pluginTag(index);
                Fragment f = getFragmentManager().findFragmentByTag(tag);
                if (f instanceof PluginInteract && !plugins.contains(f)) {
                    PluginInteract pif = (PluginInteract)f;
                    // The loop index is written into each found plugin before filtering, so it is
                    // set even on plugins this chat type leaves out.
                    pif.setIndex(index);
                    switch (chatType) {
                        case 1:
                            // Chat type 1 keeps plugins whose type is not 0, except the one named
                            // by str_game.
                            if (pif.getType() != 0 && !pif.getPluginName().equals(getString(R.string.str_game))) {
                                plugins.add(pif);
                            }
                            break;
                        case 0:
                        case 2:
                            // Chat types 0 and 2 keep every plugin whose type is not 1.
                            if (pif.getType() != 1) {
                                plugins.add(pif);
                            }
                            break;
                        case 3:
                            // Chat type 3 keeps the named plugins; because && binds tighter than
                            // ||, the card and game entries are added only when fromTempChat is
                            // false, while the other three are added regardless of it.
                            if (pif.getPluginName().equals(getString(R.string.str_shaizi)) ||
                                    pif.getPluginName().equals(getString(R.string.str_xiangce)) ||
                                    pif.getPluginName().equals(getString(R.string.str_paizhao)) ||
                                    (pif.getPluginName().equals(getString(R.string.str_rcmd_card)) && !fromTempChat ||
                                            (pif.getPluginName().equals(getString(R.string.str_game)) && !fromTempChat))) {
                                plugins.add(pif);
                            }
                            break;
                        // 9999 keeps every found plugin without filtering.
                        case 9999: {
                            plugins.add(pif);
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Adds one plugin per game PluginModel, keyed by its button name. A fragment already stored
     * under that tag is reused; otherwise a new JumpUrlFragment is built from the model and added
     * under that tag, so a later open finds it instead of creating another.
     */
    private void addGamePlugins(List<PluginInteract> plugins) {
        if (pluginModels == null || pluginModels.size() == 0) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null){
            return;
        }
        FragmentTransaction cardTx = fragmentManager.beginTransaction();
        for (V2GameConfig.GameConf.PluginModel model : pluginModels) {
            // Reusing the tagged fragment keeps repeated opens of the plugins panel from stacking
            // copies.
            Fragment f = fragmentManager.findFragmentByTag(model.getButtonName());
            if (f instanceof PluginInteract) {
                if (!plugins.contains(f)) {
                    plugins.add((PluginInteract) f);
                }
                continue;
            }
            JumpUrlFragment jumpUrlFragment = new JumpUrlFragment();
            jumpUrlFragment.setPluginId(model.getTitle());
            jumpUrlFragment.setPluginAppId(model.getIcon());
            // Each created fragment gets the same fixed URL key "game_room", while title, icon and
            // button name come from the model.
            jumpUrlFragment.setPluginUrl("game_room");
            jumpUrlFragment.setPluginKey(model.getButtonName());
            jumpUrlFragment.setMessageItem(model.convertMessagePanelItem());
            if (!plugins.contains(jumpUrlFragment)) {
                plugins.add(jumpUrlFragment);
            }
            cardTx.add(jumpUrlFragment, model.getButtonName());
        }
        // The transaction is committed only if something was added; executePendingTransactions
        // attaches the new fragments right away, before the plugins panel receives the list.
        if (!cardTx.isEmpty()) {
            cardTx.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    // 在光标处插入 @ 成员，并用 span 显示成员昵称
    private void insertAitMention(String uid, String aitName, boolean force) {
        // Inserts the uid and a space at the cursor (or appends at the end), then covers that text
        // with an image span that draws "@" plus the nickname. When force is false, the span also
        // takes in the character before the cursor, expected to be the typed "@". Example: "hi @"
        // with the cursor at 4 and uid 123 becomes "hi @123 "; the span then runs over [3, 8) and
        // draws "@Name ".
        String uidText = uid + " ";
        String nameText = aitName + " ";
        int selectionStart = editChat.getSelectionStart();
        // At the end of the text getSelectionStart equals length(), so the append branch is taken;
        // the span offsets below are the same either way.
        if (selectionStart >= 0 && selectionStart < editChat.length()) {
            editChat.getEditableText().insert(selectionStart, uidText);
        } else {
            editChat.append(uidText);
        }
        Editable text = editChat.getText();
        String aitText = "@" + nameText;
        int length = uidText.length();
        if (!force) {
            selectionStart--;
            length++;
        }
        text.setSpan(GroupMemberAitHelper.createNameImageSpan(aitText, editChat.getPaint()), selectionStart,
                length + selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Called when a member is chosen to mention; force is false because the user has already typed
     * the "@".
     */
    @Override
    public void onMemberAdded(GroupMemeber member) {
        insertAitMention(member.getUid(), member.getNickname(),false);
    }

    /**
     * Linear search that compares int against each boxed Integer by unboxing it, so equal values
     * match.
     */
    private boolean containsChatItem(List<Integer> chatItemIds, int itemId) {
        for (int i = 0; i < chatItemIds.size(); i++) {
            if (itemId == chatItemIds.get(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uploads the recorded file and, on success, passes the built URL together with the local path
     * to the host's sendVoice; nothing is sent if the host does not implement SendMessageListener.
     */
    private void uploadAmrToQiniu(String amrFilePath) {
        WBLogger.d("[[ChatActivity::uploadAMRToQiniu]] >>>>>>>>>>>>");
        final String fp = amrFilePath;
        QiniuUtils.upload(fp, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String key) {
                if (getActivity() instanceof SendMessageListener) {
                    ((SendMessageListener) getActivity()).sendVoice(QiniuUtils.buildUrl(key), fp);
                }
            }

            @Override
            public void onFailure(ResponseInfo info) {
            }
        });
    }

    /**
     * Turns on live speaking: marks the view selected, sets the mode-specific "release to finish"
     * label, starts WBLiveEngine if it is not running, opens the local microphone and tells the
     * host.
     */
    private void startVoiceSend(View voiceView) {
        voiceView.setSelected(true);
        if (guessing) {
            ((TextView) voiceView).setText(getResources().getString(R.string.paint_voice_send_over));
        }else {
            ((TextView) voiceView).setText(getResources().getString(R.string.guess_send_voice_over));
        }
        if (!WBLiveEngine.getInstance().isStarted()) WBLiveEngine.getInstance().init();
        WBLiveEngine.getInstance().enableLocalAudio(true);
        if (getActivity() instanceof NativeInputPanelListener) {
            ((NativeInputPanelListener)getActivity()).userStartSpeak();
        }
    }
    /**
     * Reverses startVoiceSend: clears the selection, shows the press label and closes the local
     * microphone; the engine itself stays started.
     */
    private void endVoiceSend(View voiceView) {
        voiceView.setSelected(false);
        if (guessing) {
            ((TextView) voiceView).setText(getResources().getString(R.string.paint_voice_send_press));
        }else {
            ((TextView) voiceView).setText(getResources().getString(R.string.guess_send_voice_press));
        }
        WBLiveEngine.getInstance().enableLocalAudio(false);
        if (getActivity() instanceof NativeInputPanelListener) {
            ((NativeInputPanelListener)getActivity()).userEndSpeak();
        }
    }

    /**
     * Counts taps in guessing mode: odd means speaking, even means silent. setGuessingMode and
     * onStop use it to restore or reset that state.
     */
    int toggleCount = 0;
    /**
     * Every press first runs the RECORD_AUDIO permission check. After that, guessing mode toggles
     * on each lift and the normal mode speaks only while held.
     */
    private boolean onVoiceTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Check for the record audio permission
            NativeInputPanelFragmentPermissionsDispatcher.onRecordAudioAllowedWithPermissionCheck(this);
        }
        if (guessing) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The first tap makes the count 1 (odd) and starts; the second makes it 2 and
                // stops.
                if (++toggleCount % 2 == 0) {
                    endVoiceSend(view);
                    showVoiceStaticImage();
                }else {
                    startVoiceSend(view);
                    showVoiceAnimation();
                }
            }
        }else{
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startVoiceSend(view);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                endVoiceSend(view);
            }
        }
        return true;
    }

    // 点击按住说话视图
    private void showVoiceAnimation () {
        if (voiceAnimView == null) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewUtils.dpToPx(getContext(), 30), ViewUtils.dpToPx(getContext(), 20));
            voiceAnimView = (new SVGAPlayerImageView(getContext()));
            voiceAnimView.setLayoutParams(param);
            voiceAnimView.setUrl("draw_voice_animation.svga");
        }
        voiceAnimView.load();
        paintVoiceAnimContainer.removeAllViews();
        paintVoiceAnimContainer.addView(voiceAnimView);
    }

    // 点击静态图标
    private void showVoiceStaticImage () {
        // Builds the static icon once and puts it in the container in place of the animation, then
        // stops the animation.
        if (paintVoiceImage == null) {
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paintVoiceImage = new ImageView(getContext());
            paintVoiceImage.setLayoutParams(param);
            paintVoiceImage.setImageResource(R.drawable.paint_voice_send_panel);
        }
        paintVoiceAnimContainer.removeAllViews();
        paintVoiceAnimContainer.addView(paintVoiceImage);
        if (voiceAnimView != null) {
            voiceAnimView.stopAnimation(true);
        }
    }

    @Override
    public boolean onVoiceTouch(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Runs on intervalTimer's thread after the msg_interval delay and allows sending again.
     */
    private class IntervalTask extends TimerTask {

        @Override
        public void run() {
            canSendMessage = true;
        }
    }

    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The edit box's IME action is set to SEND in onViewCreated, so the keyboard's send key
        // sends the text, and other actions are left to the default handling.
        if (i == EditorInfo.IME_ACTION_SEND) {
            sendText();
            return true;
        }
        return false;
    }

    /**
     * Refuses a recording while the send throttle is active; returning false leaves the touch
     * unconsumed, so no press is handled.
     */
    private boolean onRecordTouch(View recordBtn, MotionEvent event) {
        if (canSendMessage) {
            return handleRecordTouch(event);
        } else {
            showSendIntervalToast();
            return false;
        }
    }

    /**
     * Sets a view's visibility only when it differs, and tolerates views not yet bound by logging
     * instead of failing.
     */
    private void setVisibilityIfChanged (View view, int visibility) {
        if (view == null) {
            WBLogger.e("view == null,can not change visibility");
            return;
        }
        if (visibility != view.getVisibility()) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sends the full edit text through the host, deletes the saved draft for this chat and clears
     * the field. Clearing fires afterTextChanged, which brings back the plugins button in place of
     * send.
     */
    private void sendText() {
        if (!canSendMessage) {
            showSendIntervalToast();
            return;
        }
        String text = editChat.getText().toString();
        if (getActivity() instanceof SendMessageListener) {
            ((SendMessageListener) getActivity()).sendText(text);
        }
        EditLeaveStringStorage.getInstance().remove(chatUid);
        editChat.setText(null);
        if (getArguments().getInt("msg_interval") > 0) {
            intervalTimer.schedule(new IntervalTask(), getArguments().getInt("msg_interval") * 1000);
            canSendMessage = false;
        }
    }

    /**
     * The AitedContacts listener is set in onResume and removed in onDestroy.
     */
    private void registerAitListener(boolean add) {
        if (add) {
            AitedContacts.getInstance().setDataChangeListener(this);
        } else {
            AitedContacts.getInstance().removeDataChangeListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Handles the panel's buttons; the plugin, mode and smiley branches hand the extra panel to
     * the activity's NativeGameSendPanel found by id send_panel.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.open_plugins || id == R.id.cover_open_plug) { // 以下广义插件区点击事件
            final NativeGameSendPanel panel = (NativeGameSendPanel) getActivity().findViewById(R.id.send_panel);
            // Opens the plugin panel only if it is not already showing, building the list from
            // indexed plugins and then game plugins; a second click instead calls
            // switchInputType(true) on the panel.
            if (!(panel.getExtra() instanceof PluginsFragment)) {
                switchInputMode(InputType.PLUGIN);
                List<PluginInteract> plugins = new ArrayList<>();
                collectPlugins(plugins);
                addGamePlugins(plugins);
                Bundle args = new Bundle();
                args.putInt("msg_interval", getArguments().getInt("msg_interval"));
                args.putInt("room_func_switch", getArguments().getInt("room_func_switch"));
                PluginsFragment fragment = new PluginsFragment();
                fragment.setChatInfo(chatUid, chatType, args);
                fragment.setPlugins(plugins);
                panel.showExtraPanelDelayed(fragment, editChat);
            } else {
                panel.switchInputType(true);
            }

        } else if (id == R.id.change_input_mode) { // 输入区变化按钮

            // In voice mode the click calls the panel's switchInputType(true) and runs the
            // record-permission check; in any other mode it hides the panels and switches to
            // VOICE.
            if (this.inputType == InputType.VOICE) {
                ((NativeGameSendPanel) getActivity().findViewById(R.id.send_panel)).switchInputType(true);
                NativeInputPanelFragmentPermissionsDispatcher.onRecordAudioAllowedWithPermissionCheck(this);
            } else {
                ((NativeGameSendPanel) getActivity().findViewById(R.id.send_panel)).hidePanels();
                switchInputMode(InputType.VOICE);
            }
        } else if (id == R.id.open_smiley) { // 打开表情feel
            NativeGameSendPanel panel = (NativeGameSendPanel) getActivity().findViewById(R.id.send_panel);
            Fragment extra = panel.getExtra();
            // If smileys are already shown, the click goes back to the keyboard; otherwise it
            // opens the smileys panel with the same interval and room flags plus
            // is_native_send_panel.
            if (extra != null && extra instanceof SmileysContainerFragment) {
                panel.switchInputType(true);
                EmojiKeyboardUtils.showKeyboard(editChat);
            } else {
                switchInputMode(InputType.PLUGIN);
                Bundle args = new Bundle();
                args.putInt("msg_interval", getArguments().getInt("msg_interval"));
                args.putInt("room_func_switch", getArguments().getInt("room_func_switch"));
                args.putBoolean("is_native_send_panel", true);
                panel.showExtraPanelDelayed(SmileysContainerFragment.newInstance(chatUid, args), editChat);
            }
        } else if (id == R.id.open_shop) { // 商店
            // Reports the game type and subtype to analytics, then opens the URL stored by
            // setShopEntrance.
            int gameType = CurrentActivityInfoMmkvManager.getInstance().getGameType();
            String subType = String.valueOf(CurrentActivityInfoMmkvManager.getInstance().getGameSubType());
            SensorsAnalyticsUitl.gameRoomStore(getContext(), gameType, subType);
            WBRouter.navigate(getActivity(), this.shopEntranceUrl);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the chat identity from the keys written in onSaveInstanceState, because
        // setChatParams is not called again after the fragment is recreated.
        if (savedInstanceState != null) {
            chatUid = savedInstanceState.getString("uid");
            chatType = savedInstanceState.getInt("type");
        }
        coverColor = getResources().getColor(R.color.black_80bg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uid", chatUid);
        outState.putInt("type", chatType);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.native_game_input_panel_layout, container, false);
    }

    /**
     * Removes the mention listener, drops any pending warning hide, and releases the media player,
     * which cannot be used after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        registerAitListener(false);
        handler.removeCallbacks(hideRecordWarnRunnable);
        mediaPlayer.release();
    }

    @Override
    public void onDestroyView() {
        // A cancelled java.util.Timer cannot schedule again, so onViewCreated creates a new one.
        // Pending interval tasks are dropped here, so canSendMessage is set back to true by hand.
        intervalTimer.cancel();
        canSendMessage = true;
        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Public flag kept in step with the edit box's focus for callers outside this class.
        hasEditFocus = b;
        if(b){
            WBLogger.d("=======editText========"+b);
        }else{//失去焦点
            WBLogger.d("=======editText========"+b);
        }
    }

    /**
     * Stops any recording while the fragment is in the background: cancels the meter, stops the
     * countdown, posts the MusicEvent(1) that a lift would have posted, and detaches from
     * sound-strength callbacks until onResume attaches them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        SoundMeterImpl.getInstance().cancel();
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
        if (recordState == 2) {
            MusicEvent event1 = new MusicEvent(1);
            event1.status = 1;
            EventBus.getDefault().post(event1);
            recordState = 1;
        }
        SoundMeterImpl.getInstance().setSoundStrengthListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Delegate the permission handling to generated function
        NativeInputPanelFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Paired with onPause and onDestroy: the meter listener is attached here and detached in
        // onPause, and the mention listener is removed in onDestroy.
        registerAitListener(true);
        SoundMeterImpl.getInstance().setSoundStrengthListener(this);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Called by SoundMeterImpl when a recording ends. A null recorder only hides the popups.
     * Recordings under one second are dropped here, because the touch handler has already shown
     * the too-short warning. A time-limit stop shows the too-long warning for one second and then
     * uploads; a normal lift hides the popup and uploads right away.
     */
    @Override
    public void onRecordingStopped(final SoundMeterImpl.Recorder recorder) {
        final View record_popup = getActivity().findViewById(R.id.basic_base_record_popup);
        final View warn = getActivity().findViewById(R.id.record_warn);
        if(recorder != null){
            // Same truncating seconds check as the lift branch, so the two agree on what counts as
            // too short.
            int timeSecs = (int) (SoundMeterImpl.getInstance().getElapsedTime() / 1000l);
            if (timeSecs < 1) {
                return;
            }
            final View recordBtn = getActivity().findViewById(R.id.record_btn);
            final TextView warning = (TextView) getActivity().findViewById(R.id.warn_tips);
            final View recordVolume = getActivity().findViewById(R.id.record_volume);
            final View recordCancel = getActivity().findViewById(R.id.record_cancel);
            // Set only by the countdown path or stopRecordRunnable, never by a finger lift.
            if(recordCompleted){
                recordVolume.setVisibility(View.GONE);
                recordCancel.setVisibility(View.GONE);
                warn.setVisibility(View.VISIBLE);
                warning.setText(R.string.voice_recording_too_long);
                // The button is disabled until the delayed runnable uploads and re-enables it, so
                // a new recording cannot start over the warning.
                recordBtn.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        warn.setVisibility(View.GONE);
                        record_popup.setVisibility(View.GONE);
                        recordBtn.setEnabled(true);
                        String path = recorder.file.getAbsolutePath();
                        uploadAmrToQiniu(path);
                    }
                }, 1000);
            }else{
                record_popup.setVisibility(View.GONE);
                String path = recorder.file.getAbsolutePath();
                uploadAmrToQiniu(path);
            }
        } else {
            if (warn != null && warn.getVisibility() == View.VISIBLE) {
                warn.setVisibility(View.GONE);
            }
            if (record_popup != null) {
                record_popup.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    }

    @NeedsPermission("android.permission.RECORD_AUDIO")
    void onRecordAudioAllowed() {
        // Copies the field into a local before the null check and the call.
        RecordAudioPermissionAuthorizedCallback cb = recordAudioCallback;
        if (cb != null) {
            cb.onAuthorized();
        }
        SensorsAnalyticsUitl.permission(getActivity(),"mic","normal","allow","");
    }

    @OnShowRationale("android.permission.RECORD_AUDIO")
    void showRecordAudioRationale(final PermissionRequest request) {
        // Shows the microphone explanation through the guide dialog, passing it the request to
        // continue or cancel.
        List<PermissionGroup> groupList = new ArrayList<PermissionGroup>();
        groupList.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, groupList);
    }

    @OnPermissionDenied("android.permission.RECORD_AUDIO")
    void onRecordAudioDenied() {

        SensorsAnalyticsUitl.permission(getActivity(),"mic","normal","reject","");
    }

    @OnNeverAskAgain("android.permission.RECORD_AUDIO")
    void onRecordAudioNeverAskAgain() {
        // Shows the dialog used when the user has chosen never to be asked again, and records the
        // rejection with the extra "yes" flag.
        List<PermissionGroup> groupList = new ArrayList<PermissionGroup>();
        groupList.add(new PermissionGroup(R.drawable.icon_permission_mp,
                getResources().getString(R.string.str_permission_mp),
                getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), groupList);
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the draft saved in onStop for this chat and puts the cursor at its end.
        if (chatUid != null) {
            if (!TextUtils.isEmpty(EditLeaveStringStorage.getInstance().get(chatUid))) {
                editChat.setText(EditLeaveStringStorage.getInstance().get(chatUid));
                editChat.setSelection(editChat.getText().length());
            }
        }
        // Added here and removed in onStop, so the watcher is attached once per start/stop cycle.
        editChat.addTextChangedListener(this);
        editChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the edit box switches the panel's input type, except for game types
                    // 7 and 9; returning false still lets the EditText handle the touch.
                    if (gameType != 7 && gameType != 9){
                        ((NativeGameSendPanel) getActivity().findViewById(R.id.send_panel)).switchInputType(true);
                    }
                }
                return false;
            }
        });
        // Restores voice mode for this chat if onStop saved it; otherwise the current inputType is
        // applied again.
        switchInputMode(VoiceModeStorage.getInstance().contains(chatUid)?InputType.VOICE:inputType);
    }

    @Override
    public void onStop() {
        // The draft and mode flag are saved only when chatUid is known, so the same chat can
        // restore them in onStart.
        editChat.removeTextChangedListener(this);
        if (chatUid != null) {
            EditLeaveStringStorage.getInstance().put(chatUid, editChat.getText().toString());
            if (inputType == InputType.VOICE) {
                VoiceModeStorage.getInstance().add(chatUid);
            } else {
                VoiceModeStorage.getInstance().remove(chatUid);
            }
        }
        // If the host reports live speaking, it is ended; in guessing mode the static icon is
        // restored, and the toggle count goes back to silent.
        if (isPaintVoicePlaying()) {
            endVoiceSend(nativeVoiceSendView);
            if (guessing) {
                showVoiceStaticImage();
            }
            toggleCount = 0;
        }
        super.onStop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emoji filters are applied to each insertion in onTextChanged.
        emojiFilters.add(new EmojisFilter());
        inputPanelLayout = view.findViewById(R.id.input_panel);
        functionBtnLayout = view.findViewById(R.id.function_btn_layout);

        editChat = view.findViewById(R.id.edit_chat);
        view.findViewById(R.id.send).setOnClickListener(this);
        view.findViewById(R.id.open_plugins).setOnClickListener(this);

        smileyButton = view.findViewById(R.id.open_smiley);
        smileyButton.setOnClickListener(this);
        shopButton = view.findViewById(R.id.open_shop);
        shopButton.setOnClickListener(this);
        inputLayout = view.findViewById(R.id.input_layout);
        paintVoiceAnimContainer = view.findViewById(R.id.paint_voice_anim);
        changeInputModeButton = view.findViewById(R.id.change_input_mode);
        changeInputModeButton.setOnClickListener(this);
        View broadWall = view.findViewById(R.id.input_panel);
        broadWall.setOnClickListener(this);

        coverLayout = view.findViewById(R.id.cover);

        coverImageText = view.findViewById(R.id.cover_image);
        coverOpenPlugButton = view.findViewById(R.id.cover_open_plug);
        coverLayout.setOnClickListener(this);
        coverOpenPlugButton.setOnClickListener(this);

        editChat.setOnClickListener(this);
        editChat.setOnFocusChangeListener(this);
        editChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Routes the keyboard's send action through sendText, so it obeys the same throttle as the
        // send button.
        editChat.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));

        // Send clicks go through RxUtil's default throttle, so rapid taps do not call sendText
        // repeatedly.
        RxUtil.throttleClicksDefault(view.findViewById(R.id.send), v -> onSendClick(v));
        // The record button's touches go through onRecordTouch so that the throttle is checked
        // first.
        view.findViewById(R.id.record_btn).setOnTouchListener((recordBtn, event) -> onRecordTouch(recordBtn, event));
        nativeVoiceSendView = view.findViewById(R.id.native_voice_send);
        nativeVoiceSendView.setOnTouchListener((v, e) -> onVoiceTouch(v,e));
        intervalTimer = new Timer("Message Interval");
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Entering guessing mode shows the tap-to-talk button and hides text input. The current
     * speaking state is applied again from toggleCount parity, so returning to a game with an odd
     * count speaks again. Leaving resets the count, stops the animation and restores the text
     * controls.
     */
    public void setGuessingMode(boolean guessing) {
        this.guessing = guessing;
        if (!guessing) {
            this.toggleCount = 0;
        }
        LinearLayout.LayoutParams nativeVoiceSendViewLp = (LinearLayout.LayoutParams) nativeVoiceSendView.getLayoutParams();
        if (guessing) {
            nativeVoiceSendView.setBackgroundResource(R.drawable.native_game_voice_but);
            paintVoiceAnimContainer.setVisibility(View.VISIBLE);
            showVoiceStaticImage();
            smileyButton.setVisibility(View.GONE);
            nativeVoiceSendView.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            nativeVoiceSendView.setTextColor(getResources().getColor(R.color.color_333333));
            nativeVoiceSendView.setText(getResources().getString(R.string.paint_voice_send_press));
            nativeVoiceSendViewLp.setMarginStart(ViewUtils.dpToPx(getContext(), 14));
            changeInputModeButton.setVisibility(View.GONE);

            // Applies the parity from toggleCount: even ends speaking with the static icon, odd
            // starts it with the animation.
            if (toggleCount % 2 == 0) {
                endVoiceSend(nativeVoiceSendView);
                showVoiceStaticImage();
            }else {
                startVoiceSend(nativeVoiceSendView);
                showVoiceAnimation();
            }
        }
        else {
            nativeVoiceSendView.setBackgroundResource(R.drawable.native_game_voice_but);
            paintVoiceAnimContainer.setVisibility(View.GONE);
            if (voiceAnimView != null) voiceAnimView.stopAnimation(true);
            paintVoiceAnimContainer.removeAllViews();
            smileyButton.setVisibility(View.VISIBLE);
            nativeVoiceSendView.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            nativeVoiceSendView.setText(getResources().getString(R.string.guess_send_voice_press));
            changeInputModeButton.setVisibility(View.VISIBLE);
            nativeVoiceSendViewLp.setMarginStart(0);
        }
    }

    /**
     * The URL is always stored, even if the icon cannot be shown yet, because
     * setShopEntranceVisible and the shop click read it. An empty icon or an unbound button leaves
     * visibility unchanged.
     */
    public void setShopEntrance(String iconUrl, String url) {
        this.shopEntranceUrl = url;
        if (this.shopButton == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }

        ImageLoaderUtils.loadUrl(getContext(), iconUrl, this.shopButton);
        // The button is shown only when there is a URL to navigate to.
        this.shopButton.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    public void setMessageEditWatcher(MessageEditWatcher watcher) {
        messageEditWatcher = watcher;
    }

    public void setShopEntranceVisible(boolean isShow) {
        if (this.shopButton == null) {
            return;
        }
        // The button shows only when a URL is stored and the caller asks for it.
        if (!TextUtils.isEmpty(this.shopEntranceUrl) && isShow) {
            this.shopButton.setVisibility(View.VISIBLE);
        } else {
            this.shopButton.setVisibility(View.GONE);
        }
    }

    public void enableLiveVoice() {
        WBLiveEngine.getInstance().enableLocalAudio(true);
    }

    /**
     * Adds a 24x24 dp icon with the given margin on both sides. Clicks are throttled to one per
     * 500 ms and open the icon's URL, which is also stored as the view's tag.
     */
    public void addFunctionIcon(int margin, final V2GameConfig.GameConf.FunctionIconConfig iconConfig) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DisplayUtil.dpToPx(getContext(), 24), DisplayUtil.dpToPx(getContext(), 24));
        lp.setMarginStart(margin);
        lp.setMarginEnd(margin);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(lp);
        ImageLoaderUtils.loadUrl(getContext(), iconConfig.getIcon(), imageView);

        RxView.clicks(imageView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                WBRouter.navigate(getContext(), iconConfig.getFunctionUrl());
            }
        });
        imageView.setTag(iconConfig.getFunctionUrl());
        functionBtnLayout.addView(imageView);
    }

    public void disableLiveVoice() {
        WBLiveEngine.getInstance().enableLocalAudio(false);
    }

    /**
     * Stores the mode and sets the visible controls for it. Game types 7 and 9 use different
     * layouts: in VOICE mode they show the text box and smileys instead of the record button, and
     * in TEXT or INIT mode they show the native voice button instead of the text box. For PLUGIN
     * the edit box is focused with the keyboard hidden, because a panel takes its place.
     */
    public void switchInputMode(InputType inputMode) {
        inputType = inputMode;
        ImageView modeButton = (ImageView) getView().findViewById(R.id.change_input_mode);
        View editView = getView().findViewById(R.id.edit_chat);
        View recordBtn = getView().findViewById(R.id.record_btn);
        switch (inputMode) {
            case PLUGIN:
                if (gameType != 7 && gameType != 9) {
                    // The image level shows the mode the button would switch to, so text-like
                    // modes show the voice icon.
                    modeButton.setImageLevel(InputType.VOICE.getValue());
                }
                editView.setVisibility(View.VISIBLE);
                recordBtn.setVisibility(View.GONE);
                editChat.requestFocus();
                EmojiKeyboardUtils.hideKeyboard(getActivity());
                break;
            case VOICE:
                modeButton.setImageLevel(InputType.TEXT.getValue());
                // Other game types show the hold-to-record button in place of the text box.
                if (gameType != 7 && gameType != 9) {
                    editView.setVisibility(View.GONE);
                    recordBtn.setVisibility(View.VISIBLE);
                    inputLayout.setVisibility(View.VISIBLE);
                    nativeVoiceSendView.setVisibility(View.GONE);
                    break;
                }
                inputLayout.setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
                nativeVoiceSendView.setVisibility(View.GONE);
                recordBtn.setVisibility(View.GONE);
                smileyButton.setVisibility(View.VISIBLE);
                modeButton.setImageLevel(InputType.VOICE.getValue());
                EmojiKeyboardUtils.hideKeyboard(getActivity());
                break;
            // TEXT, INIT and any other mode. INIT differs only by not taking focus, so the first
            // display does not grab the cursor.
            default:
                if (gameType != 7 && gameType != 9) {
                    modeButton.setImageLevel(InputType.VOICE.getValue());
                    editView.setVisibility(View.VISIBLE);
                    recordBtn.setVisibility(View.GONE);
                    if (inputMode != InputType.INIT) {
                        editChat.requestFocus();
                    }
                    break;
                }
                modeButton.setImageLevel(InputType.TEXT.getValue());
                inputLayout.setVisibility(View.GONE);
                nativeVoiceSendView.setVisibility(View.VISIBLE);
                smileyButton.setVisibility(View.GONE);
                getView().findViewById(R.id.send).setVisibility(View.GONE);
                getView().findViewById(R.id.open_plugins).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing before the view exists. Type 9 restyles the voice button; type 0 turns off the
     * live microphone and forces plain text mode with the voice button hidden.
     */
    public void setGameType(int gameType) {
        if (this.getView() == null) {
            return;
        }
        changeInputModeButton.setVisibility(View.VISIBLE);
        changeInputModeButton.setImageLevel(InputType.TEXT.getValue());
        this.gameType = gameType;
        if (gameType == 9) {
            nativeVoiceSendView.setBackgroundResource(R.drawable.native_game_voice_but);
            nativeVoiceSendView.setTextColor(getResources().getColor(R.color.black));
        } else if (gameType == 0) {
            disableLiveVoice();
            switchInputMode(InputType.TEXT);
            setVoiceMode(false);
        }
        LinearLayout.LayoutParams nativeVoiceSendViewLp = (LinearLayout.LayoutParams) nativeVoiceSendView.getLayoutParams();
        if (changeInputModeButton.getVisibility() == View.VISIBLE){
            nativeVoiceSendViewLp.setMarginStart(0);
        }else{
            nativeVoiceSendViewLp.setMarginStart(ViewUtils.dpToPx(14));
        }
        nativeVoiceSendView.setLayoutParams(nativeVoiceSendViewLp);
    }

    /**
     * Switches between the voice button and the text controls. Each view is null-checked, and the
     * voice button's start margin is 14 dp in voice mode and 0 otherwise.
     */
    public void setVoiceMode(boolean isVoice) {
        setVisibilityIfChanged(changeInputModeButton, isVoice ? View.GONE : View.VISIBLE);
        setVisibilityIfChanged(inputLayout, isVoice ? View.GONE : View.VISIBLE);
        setVisibilityIfChanged(smileyButton, isVoice ? View.GONE : View.VISIBLE);
        setVisibilityIfChanged(nativeVoiceSendView, isVoice ? View.VISIBLE : View.GONE);
        if (nativeVoiceSendView != null && getContext() != null) {
            LinearLayout.LayoutParams nativeVoiceSendViewLp = (LinearLayout.LayoutParams) nativeVoiceSendView.getLayoutParams();
            if (isVoice) {
                nativeVoiceSendViewLp.setMarginStart(ViewUtils.dpToPx(getContext(), 14));
            } else {
                nativeVoiceSendViewLp.setMarginStart(ViewUtils.dpToPx(getContext(), 0));
            }
            nativeVoiceSendView.setLayoutParams(nativeVoiceSendViewLp);
        }
    }

    @Override
    public void onVolumeChanged(int volumeLevel) {
        // The SoundMeterImpl volume level becomes the image level of the activity's volume icon.
        final ImageView volume = getActivity().findViewById(R.id.volume);
        volume.setImageLevel(volumeLevel);
    }

    // ******** interface ******** //

    @Override
    public void setText(CharSequence text) {
        // Replaces the whole text and moves the cursor to its end.
        editChat.setText(text);
        editChat.setSelection(editChat.getText().length());
    }

    @Override
    public void insertText(CharSequence text) {
        // Appends at the end, wherever the cursor is.
        editChat.append(text);
        editChat.setSelection(editChat.getText().length());
    }

    public void setPluginIcon(int plugDraw, int coverDraw) {
        if (coverImageText != null) {
            // Changes the color that later showCover(true) calls apply, and sets the cover's text
            // and icon.
            coverColor = getResources().getColor(R.color.red);
            coverImageText.setText(R.string.m_biz_common_str_auto_1917);
            coverOpenPlugButton.setImageResource(coverDraw);
        }
    }

    @Override
    public void appendText(CharSequence text) {
        // Replaces the current selection with the text, or inserts it at the cursor when there is
        // none. min/max handles a selection made backwards: start 5 and end 2 replace [2, 5).
        int selectionStart = editChat.getSelectionStart();
        int selectionEnd = editChat.getSelectionEnd();
        editChat.getText().replace(Math.min(selectionStart, selectionEnd),
                Math.max(selectionStart, selectionEnd),
                text, 0, text.length());
    }

    public boolean isVoiceButtonVisible() {
        return nativeVoiceSendView.getVisibility() == View.VISIBLE;
    }

    public InputType getInputType() {
        return inputType;
    }

    public LinearLayout getInputPanelLayout() {
        return inputPanelLayout;
    }

    // ******** getter setter ******** //

    public void setChatParams(String chatUid, int chatType, List<Integer> chatItemIds, List<V2GameConfig.GameConf.PluginModel> pluginModels) {
        // Must be called before onStart and before the plugins panel opens, since the draft,
        // voice-mode and plugin filters all read these values.
        this.chatUid = chatUid;
        this.chatType = chatType;
        this.chatItemIds = chatItemIds;
        this.pluginModels = pluginModels;
    }

    /**
     * Same as setChatParams, but also sets fromTempChat, which chat type 3 uses to hide the card
     * and game plugins.
     */
    public void setChatParamsWithTemp(String chatUid, int chatType, boolean fromTempChat,
                                      List<Integer> chatItemIds, List<V2GameConfig.GameConf.PluginModel> pluginModels) {
        this.chatUid = chatUid;
        this.chatType = chatType;
        this.fromTempChat = fromTempChat;
        this.chatItemIds = chatItemIds;
        this.pluginModels = pluginModels;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text shows send in place of the plugins button; clearing the text swaps them
        // back.
        if(editable.toString().length() > 0) {
            getView().findViewById(R.id.open_plugins).setVisibility(View.GONE);
            getView().findViewById(R.id.send).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.send).setVisibility(View.GONE);
            getView().findViewById(R.id.open_plugins).setVisibility(View.VISIBLE);
        }
        if (messageEditWatcher != null) {
            messageEditWatcher.onEditTextChanged(editable, changeStart, changeCount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int i2) {
        if (charSequence != null) {
            // Saved for onTextChanged's deletion check.
            previousTextLength = charSequence.length();
        }
        // The third count parameter is the length of the new text; a non-zero change starting at
        // offset 0, such as typing the first character into an empty box, asks the host to reset
        // its input status.
        if (start == 0 && i2 != 0 && getActivity() instanceof InputStatusListener) {
            ((InputStatusListener) getActivity()).resetInputStatus();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        this.changeStart = start;
        this.changeCount = count;
        // Deletions are skipped: going from "abc" (previous 3) to "ab" (now 2) runs no filters.
        if (charSequence == null || previousTextLength > charSequence.length()) {
            return;
        }
        for (EmojiFilter filter : emojiFilters) {
            filter.apply(editChat, charSequence, start, before, count);
        }
    }

    public void setHintRes(int hintRes) {
        if (editChat != null) {
            // Ignored before onViewCreated binds editChat.
            editChat.setHint(getContext().getResources().getString(hintRes));
        }
    }
    public void setHintText(String text) {
        if (editChat != null) {
            editChat.setHint(text);
        }
    }
    public boolean isGuessVoicePlaying() {
        // False when the host does not implement NativeInputPanelListener; the recording paths use
        // this to decide whether to pause and resume live audio.
        return getActivity() instanceof  NativeInputPanelListener && ((NativeInputPanelListener) getActivity()).isPlayGuessVoice();
    }

    public boolean isPaintVoicePlaying() {
        return getActivity() instanceof  NativeInputPanelListener && ((NativeInputPanelListener) getActivity()).isPlayPaintVoice();
    }

    @Override
    public CharSequence getText() {
        // Returns a String copy, so span data such as mention images is not included.
        return editChat.getText().toString();
    }
    public boolean isLiveVoiceActive() {
        // Any started WBLiveEngine counts as active, even if the local microphone is off.
        return  WBLiveEngine.getInstance().isStarted();
    }
    @Override
    public void clearText() {
        // Sends a single delete key press, which removes one character before the cursor or the
        // selected text, not the whole field.
        editChat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void onRecordCleared() {

    }

    public void onRecordReset() {

    }
    public void showCover(boolean isShown){
        WBLogger.d("TEST-----getView:"+getView());
        // Before the view exists this only logs.
        if (getView() == null) {
            return;
        }
        if (isShown) {
            coverLayout.setVisibility(View.VISIBLE);
            // Applies coverColor, which is red after setPluginIcon has run and the dark overlay
            // otherwise.
            coverLayout.setBackgroundColor(coverColor);
            coverImageText.setVisibility(View.VISIBLE);
            coverOpenPlugButton.setVisibility(View.VISIBLE);
        }

        else {
            coverLayout.setVisibility(View.GONE);
        }
    }
    public void showCoverWithDesc(boolean isShown, String desc) {
        if (getView() == null) {
            return;
        }
        // Finds the same cover view by id and only sets its description text; unlike showCover, it
        // does not change the cover's color or icon.
        View coverView = getView().findViewById(R.id.cover);
        if (isShown) {
            coverView.setVisibility(View.VISIBLE);
            TextView coverTxt = (TextView) coverView.findViewById(R.id.cover_txt);
            coverTxt.setText(desc);
        } else{
            WBLogger.d("TEST====conver gone");
            coverView.setVisibility(View.GONE);
        }
    }
}
