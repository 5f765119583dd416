/*
 * Drives the chat input bar: a text field with drafts, emoji filtering and GIF suggestions, a
 * hold-to-talk record button, and buttons that swap plugin or smiley panels into the host
 * SendPanel. Text and images leave through the host activity's SendMessageListener, while voice
 * runs from SoundMeterImpl to onRecordingStopped, then through a Qiniu upload to sendVoice. The
 * canSend flag is cleared after a send and set again by a Timer task after the msg_interval
 * argument in seconds, and it gates both the send and record buttons. Drafts and voice mode are
 * saved per uid in onStop and read back in onStart, so uid should be set through setChatInfo
 * before the fragment starts. Record views are found through the activity on each use.
 */
package com.zalvotec.sdk.psm.msgpanel.sendpanel;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.storage.db.dao.GroupMemeber;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.permission.PermissionGuardDialogUtil;
import com.zalvotec.sdk.permission.bean.PermissionGroup;
import com.zalvotec.sdk.psm.common.event.MusicEvent;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.SoftInputUtil;
import com.zalvotec.sdk.psm.common.util.SoundMeter;
import com.zalvotec.sdk.psm.common.util.SoundMeterImpl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.psm.game.BattleGameUtil;
import com.zalvotec.sdk.psm.game.event.ChatMatchGameStatusEvent;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.utils.AudioStateMgr;
import com.zalvotec.sdk.psm.msgpanel.AppModule;
import com.zalvotec.sdk.psm.msgpanel.InputType;
import com.zalvotec.sdk.psm.msgpanel.PluginsFragment;
import com.zalvotec.sdk.psm.msgpanel.interfaces.InputTextInteract;
import com.zalvotec.sdk.psm.msgpanel.interfaces.MessageVoiceOnTouchEvent;
import com.zalvotec.sdk.psm.msgpanel.interfaces.PluginInteract;
import com.zalvotec.sdk.psm.msgpanel.listener.InputStatusListener;
import com.zalvotec.sdk.psm.msgpanel.listener.SendMessageListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitContactsDataChangeListener;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.AitedContacts;
import com.zalvotec.sdk.psm.msgpanel.sendpanel.ait.GroupMemberAitHelper;
import com.zalvotec.sdk.psm.msgpanel.utils.EditLeaveStringStorage;
import com.zalvotec.sdk.psm.msgpanel.utils.VoiceModeStorage;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.voice.wbrtc.WBLiveEngine;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.widget.emoji.EmojisFilter;
import com.zalvotec.sdk.widget.emoji.utils.EmojiFilter;
import com.zalvotec.sdk.widget.emoji.utils.EmojiKeyboardUtils;
import com.zalvotec.sdk.widget.gif.GifManager;
import com.zalvotec.sdk.widget.gif.GifsSearchModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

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
 * The permissions dispatcher library generates InputPanelFragmentPermissionsDispatcher from the
 * annotated methods below; onClick asks it for the microphone and onRequestPermissionsResult
 * forwards results to it.
 */
@RuntimePermissions
public class InputPanelFragment extends Fragment implements View.OnClickListener, InputTextInteract,
        TextWatcher, MessageVoiceOnTouchEvent, SoundMeterImpl.SoundStrengthListener, SensorEventListener, AitContactsDataChangeListener,
        View.OnFocusChangeListener, View.OnLayoutChangeListener {

    /**
     * Set from onFocusChange on the edit field; public so code holding the fragment can read it.
     */
    public boolean editTextFocused = false;

    /**
     * Time of the last resetInputStatus call made by beforeTextChanged; zeroing it (on send,
     * pause, voice mode or when the field sits near the screen bottom) lets the next typed
     * character report input status again at once.
     */
    private long lastSendTime;

    public interface OnSendClickListener {
        void onSendClick(String message);
    }

    private EditText editText;
    private int changeStart; // editText onTextChanged的回调 start
    private int changeCount; // editText onTextChanged的回调 count
    /**
     * Text length captured in beforeTextChanged so onTextChanged can tell a deletion (new length
     * smaller) and skip emoji filtering and GIF search for it.
     */
    int lastTextLength;

    ImageView openPlugins;
    ImageView coverImage;
    ImageView coverOpenPlugin;
    private RelativeLayout coverLayout;
    /**
     * Key for draft and voice-mode storage, target of the typing status, and passed to plugin and
     * smiley panels.
     */
    private String uid;

    /**
     * Indexes into AppModule.fragmentFactories that the plugin panel may show for chat types other
     * than 2 to 4; null means no filtering.
     */
    private List<Integer> chatItems;

    private boolean fromTempChat;

    /**
     * Chat kind; 2, 3 and 4 are reported to analytics as single_chat, group_chat and match_chat,
     * may get GIF suggestions and take their plugin list from InputPluginManager.
     */
    private int chatType;

    /**
     * Current mode, INIT until setInputType is given another value; onStop saves per uid only
     * whether it is VOICE.
     */
    private InputType inputType = InputType.INIT;


    /**
     * Number of one-second countdown ticks, which begin once the delay below has passed.
     */
    private static final int MAX_RECORD_SECONDS = 10;
    private static final long COUNT_DOWN_DELAY = 50;// 录音50秒后开始倒计时
    private int recordState = 1; // 1: 未录音, 2: 录音中
    /**
     * Runs the warning-hide and timeout runnables on the main thread; onDestroy removes the
     * pending hideRecordWarnRunnable.
     */
    private final WeakHandler handler = new WeakHandler();
    /**
     * Only stopped when a recording starts and released in onDestroy.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * Runs IntervalTask on its own thread, which is why canSend is volatile.
     */
    private Timer intervalTimer;
    /**
     * False from a send or a finished recording until the msg_interval wait ends; while false the
     * send and record handlers show a toast instead of acting.
     */
    private volatile boolean canSend = true;
    /**
     * Set when a recording was ended by the countdown rather than by lifting the finger;
     * onRecordingStopped reads and clears it to show the too-long warning before uploading.
     */
    private boolean recordTimeout;
    /**
     * Countdown of the current recording; unsubscribed on release and in onPause so its ticks stop
     * updating the views.
     */
    private Subscription recordSubscription;
    /**
     * Optional observer told about each edit with the start and count stored by onTextChanged.
     */
    private MessageEditWatcher messageWatcher;

    /**
     * Filled in onViewCreated; onTextChanged applies each entry to every change that does not
     * shorten the text.
     */
    private List<EmojiFilter> emojiFilters = new ArrayList<>();

    /**
     * Background that setCoverVisible applies; set in onCreate and replaced by setCoverDrawables.
     */
    int coverColor;

    /**
     * An empty arguments Bundle gives getArguments() something to read unless replaced; a missing
     * msg_interval then reads as 0, which turns the send interval off.
     */
    public InputPanelFragment() {
        setArguments(new Bundle());
    }

    /**
     * When called before onStart, the draft, voice mode and GIF setup loaded there belong to this
     * chat; fromTempChat keeps its earlier value.
     */
    public void setChatInfo(String uid, int chatType, List<Integer> chatItems) {
        this.uid = uid;
        this.chatType = chatType;
        this.chatItems = chatItems;
    }

    public void setChatInfoWithTemp(String uid, int chatType, boolean fromTempChat, List<Integer> chatItems) {
        this.uid = uid;
        this.chatType = chatType;
        this.fromTempChat = fromTempChat;
        this.chatItems = chatItems;
    }

    /**
     * Reloads the draft and the voice mode saved for the current uid. Does nothing before the
     * view exists.
     */
    public void refreshInput() {
        if (editText == null || uid == null) {
            return;
        }
        CharSequence draft = EditLeaveStringStorage.getInstance().get(uid);
        editText.setText(draft);
        editText.setSelection(editText.getText().length());
        // Keeps the current mode unless onStop saved this uid in voice mode.
        setInputType(VoiceModeStorage.getInstance().contains(uid) ? InputType.VOICE : inputType);
    }

    /**
     * Uses the view field set in onViewCreated, so it needs the view to exist.
     */
    public void hideOpenPlugins() {
        openPlugins.setVisibility(View.GONE);
    }

    /**
     * Linear scan; the Integer elements are unboxed, so values are compared, not references.
     */
    private boolean containsChatItem(List<Integer> chatItems, int item) {

        for (int i = 0; i < chatItems.size(); i++) {
            if (item == chatItems.get(i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * GIF suggestions are enabled only for chat types 2 to 4 with the face toggle on and a
     * think-emoji config of 1; other chat types are always disabled. For types 2 to 4 the popup is
     * created and attached to the edit field whether or not it is enabled.
     */
    private void setupGifManager() {
        if (chatType == 2 || chatType == 3 || chatType == 4) {

            if (UserInfoSPManager.getInstance().isFaceToggle() && UserInfoSPManager.getInstance().getThinkEmojiConfig() == 1) {
                // 打开GIF联想表情
                GifManager.getInstance().setEnabled(true);
            } else {
                //关闭GIF联想表情
                GifManager.getInstance().setEnabled(false);
            }
            GifManager.getInstance().initPopup(getActivity());
            GifManager.getInstance().attach(editText, getActivity());

            GifManager.getInstance().setOnGifItemClickListener(new GifManager.OnGifItemClickListener() {
                @Override
                public void onItemClick(GifsSearchModel gifsSearchModel) {
                    // A chosen GIF clears the typed text and is sent as an image, with the main
                    // URL filling both URL arguments; if the host is not a SendMessageListener the
                    // click only closes the popup.
                    if (getActivity() instanceof SendMessageListener) {
                        String panelEntrance = null;
                        if (chatType == 2) {
                            panelEntrance = "single_chat";
                        } else if (chatType == 3) {
                            panelEntrance = "group_chat";
                        } else if (chatType == 4) {
                            panelEntrance = "match_chat";
                        }
                        editText.getEditableText().clear();
                        SensorsAnalyticsUitl.clickWithSourceOnPage(getContext(), "image_associate", null, panelEntrance);
                        String url = gifsSearchModel.getMainUrl();
                        ((SendMessageListener) getActivity()).sendImage(url, url, true);
                    }
                    GifManager.getInstance().dismissPopup();
                }
            });
        } else {
            GifManager.getInstance().setEnabled(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_panel_layout, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emojiFilters.add(new EmojisFilter());
        editText = (EditText) view.findViewById(R.id.edit_chat);
        view.findViewById(R.id.send).setOnClickListener(this);
        openPlugins = (ImageView) view.findViewById(R.id.open_plugins);
        view.findViewById(R.id.open_smiley).setOnClickListener(this);

        view.findViewById(R.id.change_input_mode).setOnClickListener(this);
        view.findViewById(R.id.input_panel).setOnClickListener(this);
        coverLayout = (RelativeLayout) view.findViewById(R.id.cover);
        coverImage = (ImageView) view.findViewById(R.id.cover_image);
        coverOpenPlugin = (ImageView) view.findViewById(R.id.cover_open_plug);

        openPlugins.setOnClickListener(this);
        coverOpenPlugin.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        editText.setOnFocusChangeListener(this);
        // throttleFirst passes the first click and drops the rest for 500 ms, so taps at 0, 200
        // and 600 ms send twice. onClick has no branch for the send id, so sending happens only
        // here.
        RxView.clicks(view.findViewById(R.id.send))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void avoid) {
                        if (!canSend) {
                            showSendIntervalToast();
                            return;
                        }
                        String text = editText.getText().toString();
                        if (getActivity() instanceof SendMessageListener) {
                            ((SendMessageListener) getActivity()).sendText(text);
                        }
                        // The stored draft is dropped before the field is cleared; clearing then
                        // runs afterTextChanged, which swaps the send button back to the plugins
                        // button.
                        EditLeaveStringStorage.getInstance().remove(uid);
                        editText.setText(null);
                        // msg_interval is in seconds: a value of 3 schedules IntervalTask 3000 ms
                        // later and blocks sending and recording until it sets canSend again.
                        if (getArguments().getInt("msg_interval") > 0) {
                            intervalTimer.schedule(new IntervalTask(), getArguments().getInt("msg_interval") * 1000);
                            canSend = false;
                        }
                        // 点击发送消息，关闭表情联想
                        lastSendTime = 0;
                        GifManager.getInstance().dismissPopup();
                    }
                });

        // Record-button touches reach handleRecordTouch only while sending is allowed; during the
        // interval each event delivered here shows the toast and returns false.
        view.findViewById(R.id.record_btn).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canSend) {
                    return handleRecordTouch(event);
                } else {
                    showSendIntervalToast();
                }
                return false;
            }
        });

        // Created with the first view and cancelled in onDestroy. The send and record handlers that schedule on it run
        // on the main thread, so they cannot fire before this method returns.
        if (intervalTimer == null) {
            intervalTimer = new Timer("Message Interval");
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Runs on the intervalTimer thread; its only effect is to allow sending again.
     */
    private class IntervalTask extends TimerTask {

        @Override
        public void run() {
            canSend = true;
        }
    }

    /**
     * Posted 1 s after a too-short recording to hide the warning and popup and re-enable the
     * button disabled at that moment; removed when a new recording starts and in onDestroy.
     */
    private Runnable hideRecordWarnRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().findViewById(R.id.record_warn).setVisibility(View.GONE);
            getActivity().findViewById(R.id.basic_base_record_popup).setVisibility(View.GONE);
            getActivity().findViewById(R.id.record_btn).setEnabled(true);
        }
    };

    /**
     * Restores the idle button look and stops the meter, marking the stop as a timeout so
     * onRecordingStopped shows the too-long warning; does nothing once detached.
     */
    private Runnable resetRecordStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                View recordBtn = getActivity().findViewById(R.id.record_btn);
                if (recordBtn != null) {
                    recordBtn.setBackgroundResource(R.drawable.btn_voice_normal);
                    ((TextView) recordBtn.findViewById(R.id.tips)).setText(R.string.voice_record_btn);
                }
                recordState = 1;
                recordTimeout = true;
                SoundMeterImpl.getInstance().stop();
            }
        }
    };

    /**
     * No toast once the fragment has no activity.
     */
    private void showSendIntervalToast() {
        if (getActivity() != null) {
            ToastManager.showToast(R.string.str_send_msg_interval);
        }
    }

    /**
     * Cold observable, so each subscription starts its own clock. The first tick comes 50 s after
     * subscribing and nine more follow a second apart, emitting 0 to 9, and the stream completes
     * at 59 s.
     */
    private Observable<Long> countDownObservable
            = Observable.interval(COUNT_DOWN_DELAY, 1, TimeUnit.SECONDS)
            .take(MAX_RECORD_SECONDS);

    /**
     * Handles one touch event of hold-to-talk and returns whether it is consumed. A press inside
     * the button starts recording (state 1 to 2), a release while recording stops or cancels it (2
     * to 1), and other events while recording only switch between the volume and cancel hints.
     */
    private boolean handleRecordTouch(MotionEvent event) {

        final View recordBtn = getActivity().findViewById(R.id.record_btn);
        final TextView tips = (TextView) recordBtn.findViewById(R.id.tips);
        final View popup = getActivity().findViewById(R.id.basic_base_record_popup);
        final View warnLayout = getActivity().findViewById(R.id.record_warn);
        final View volumeLayout = getActivity().findViewById(R.id.record_volume);
        final View cancelLayout = getActivity().findViewById(R.id.record_cancel);
        final TextView countDown = (TextView) getActivity().findViewById(R.id.txt_count_down);


        // Converts the raw screen point into the button's own coordinates: a touch at raw (300,
        // 1800) on a button whose screen origin is (100, 1750) becomes (200, 50).
        int[] location = new int[2];
        recordBtn.getLocationOnScreen(location);
        int centreX = (int) event.getRawX() - location[0], centreY = (int) event.getRawY() - location[1];
        Rect rect = new Rect();
        recordBtn.getHitRect(rect);
        // The hit rect is in the parent's coordinates; moved to the button's own origin it matches
        // the button-relative point above.
        rect.offsetTo(0, 0);
        if (event.getAction() == MotionEvent.ACTION_DOWN && recordState == 1) {
            // Returning false on the press leaves the gesture unconsumed. The closed-environment
            // case returns true after its toast, so later events come back here and, with state
            // still 1, only reach the final return.
            if (StatusManager.getInstance().isInActiveRoom()) {
                ToastManager.showToast(getResources().getString(R.string.str_audio_room_playing_tips));
                return false;
            }

            if (CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
                ToastManager.showToast(getString(R.string.str_phone_interceptor_tip_1));
                return true;
            }
            // Feed audio is paused before the inside-the-button check, so a press outside the
            // button still pauses it.
            if (AudioPlayManager.getInstance().isPlaying()) {
                AudioStateMgr.pauseFeedPlayer();
            }
            // Recording starts only when the press lands inside the button and a host that is an
            // InputStatusListener reports no active input.
            if (rect.contains(centreX, centreY)) {

                if (getActivity() instanceof InputStatusListener) {
                    if (((InputStatusListener) getActivity()).isInputActive()) {
                        return false;
                    }
                }

                // Paired with MusicEvent(1), which is posted on release or when the countdown ends.
                EventBus.getDefault().post(new MusicEvent(2));

                // A pending hide from an earlier too-short warning is dropped so it cannot hide
                // this recording's popup.
                handler.removeCallbacks(hideRecordWarnRunnable);
                recordBtn.setBackgroundResource(R.drawable.btn_voice_pressed);
                tips.setTextColor(Color.parseColor("#FF666666"));
                tips.setText(R.string.voice_record_btn_cancel);
                recordState = 2;

                if (player.isPlaying()) {
                    player.stop();
                }

                popup.setVisibility(View.VISIBLE);
                warnLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.INVISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);

                if (isVoiceEngineActive()) {
                    WBLiveEngine.getInstance().disableAudio();
                }

                String audioType;

                // The format is the audioRecFormat value of the square config JSON: exactly "aac"
                // selects SoundType.ACC, a missing key gives an empty string and selects AMR, and
                // a parse failure falls back to "amr".
                try {
                    String squareConfigValue = UserInfoSPManager.getInstance().getSquareConfig();
                    JSONObject object = new JSONObject(squareConfigValue);
                    audioType = object.optString("audioRecFormat");
                } catch (Exception e) {
                    e.printStackTrace();
                    audioType = "amr";
                }
                if (TextUtils.equals(audioType, "aac")) {
                    SoundMeterImpl.getInstance().setSoundType(SoundMeter.SoundType.ACC);
                } else {
                    SoundMeterImpl.getInstance().setSoundType(SoundMeter.SoundType.AMR);
                }

                SoundMeterImpl.getInstance().start();

                // Ticks are observed on the main thread because they change views.
                recordSubscription = countDownObservable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onCompleted() {
                                WBLogger.d("onCompleted");
                                if (getActivity() != null) {
                                    // Waits one more second after the last tick, about 60 s in
                                    // all, and acts only if the user is still holding (state 2).
                                    // It then ends the recording with stop() rather than cancel(),
                                    // setting recordTimeout so onRecordingStopped warns before
                                    // uploading.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (recordState != 2 || getActivity() == null) {
                                                return;
                                            }
                                            EventBus.getDefault().post(new MusicEvent(1));
                                            getActivity().findViewById(R.id.volume).setVisibility(View.VISIBLE);
                                            countDown.setVisibility(View.GONE);
                                            recordBtn.setBackgroundResource(R.drawable.btn_voice_normal);
                                            TextView tips = (TextView) recordBtn.findViewById(R.id.tips);
                                            tips.setText(R.string.voice_record_btn);

                                            recordState = 1;
                                            recordTimeout = true;
                                            SoundMeterImpl.getInstance().stop();
                                        }
                                    }, 1000);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                WBLogger.e(e);

                            }

                            @Override
                            public void onNext(Long aLong) {
                                WBLogger.d("onNext:" + aLong);
                                getActivity().findViewById(R.id.volume).setVisibility(View.GONE);
                                countDown.setVisibility(View.VISIBLE);
                                // aLong runs from 0 to 9, so the label counts 10 down to 1.
                                long countNow = MAX_RECORD_SECONDS - aLong;
                                countDown.setText(String.valueOf(countNow));
                            }
                        });

            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && recordState == 2) {

            // A release ends the recording wherever it happens; the countdown is stopped and the
            // button restored before choosing between discarding and keeping it.
            EventBus.getDefault().post(new MusicEvent(1));

            recordBtn.setBackgroundResource(R.drawable.btn_voice_normal);
            countDown.setVisibility(View.GONE);

            getActivity().findViewById(R.id.volume).setVisibility(View.VISIBLE);
            tips.setTextColor(getActivity().getResources().getColor(R.color.black));
            tips.setText(R.string.voice_record_btn);

            if (recordSubscription != null && !recordSubscription.isUnsubscribed()) {
                recordSubscription.unsubscribe();
            }

            recordState = 1;
            // Lifting above the button's top edge discards the recording; a release anywhere else
            // keeps it.
            if (event.getRawY() < location[1]) {
                popup.setVisibility(View.GONE);
                SoundMeterImpl.getInstance().cancel();
            } else {
                SoundMeterImpl.getInstance().stop();

                // Whole seconds by integer division, so an elapsed time of 800 gives 0 and the
                // too-short warning, while 1500 gives 1; onRecordingStopped applies the same test
                // before uploading.
                int elapsedTime = (int) (SoundMeterImpl.getInstance().getElapsedTime() / 1000);
                if (elapsedTime < 1) {
                    volumeLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    warnLayout.setVisibility(View.VISIBLE);
                    ((TextView) getActivity().findViewById(R.id.warn_tips)).setText(R.string.voice_recording_too_short);
                    recordBtn.setEnabled(false);
                    handler.postDelayed(hideRecordWarnRunnable, 1000);
                }

                // The send interval also starts after a kept release, including a too-short one,
                // so the next send or recording waits for it.
                if (getArguments().getInt("msg_interval") > 0) {
                    intervalTimer.schedule(new IntervalTask(), getArguments().getInt("msg_interval") * 1000);
                    canSend = false;
                }
            }

            return true;
        }

        // While recording, every other event (mostly moves) shows the cancel hint above the
        // button's top edge and the volume hint elsewhere, matching the release rule.
        if (recordState == 2) {
            if (event.getRawY() < location[1]) {
                warnLayout.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.INVISIBLE);
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                warnLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.INVISIBLE);
                volumeLayout.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Callback of the SoundStrengthListener registered in onResume. A null recorder only hides the
     * popup and any warning. Recordings under one whole second return early, leaving the too-short
     * warning from handleRecordTouch up. A timed-out recording shows the too-long warning for 1 s
     * before uploading; any other uploads at once with the popup hidden.
     */
    @Override
    public void onRecordingStopped(final SoundMeterImpl.Recorder recorder) {
        final View popup = getActivity().findViewById(R.id.basic_base_record_popup);
        final View warnLayout = getActivity().findViewById(R.id.record_warn);
        if (recorder != null) {
            int elapsedTime = (int) (SoundMeterImpl.getInstance().getElapsedTime() / 1000);
            if (elapsedTime < 1) {
                return;
            }
            final View recordBtn = getActivity().findViewById(R.id.record_btn);
            final TextView tipsText = (TextView) getActivity().findViewById(R.id.warn_tips);
            final View volumeLayout = getActivity().findViewById(R.id.record_volume);
            final View cancelLayout = getActivity().findViewById(R.id.record_cancel);
            if (recordTimeout) {
                // Cleared first so the next recording counts as a normal one.
                recordTimeout = false;
                volumeLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                warnLayout.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.voice_recording_too_long);
                recordBtn.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        warnLayout.setVisibility(View.GONE);
                        popup.setVisibility(View.GONE);
                        recordBtn.setEnabled(true);
                        String mAudioFile = recorder.file.getAbsolutePath();
                        uploadAmrToQiniu(mAudioFile);

                    }
                }, 1000);

            } else {
                popup.setVisibility(View.GONE);
                uploadAmrToQiniu(recorder.file.getAbsolutePath());
            }
        } else {
            if (warnLayout != null && warnLayout.getVisibility() == View.VISIBLE) {
                warnLayout.setVisibility(View.GONE);
            }

            if (popup != null) {
                popup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registered in onResume and removed only in onDestroy, so member additions reach
     * onMemberAdded while paused too.
     */
    private void toggleAitRegistration(boolean listenerState) {
        if (listenerState) {
            AitedContacts.getInstance().setDataChangeListener(this);
        } else {
            AitedContacts.getInstance().removeDataChangeListener(this);
        }
    }

    /**
     * Uploads the file at the given path and, on success, gives the host the public URL built from
     * the returned key together with that same path; on failure no message is sent.
     */
    private void uploadAmrToQiniu(final String a) {
        WBLogger.d("[[ChatActivity::uploadAMRToQiniu]] >>>>>>>>>>>>");
        QiniuUtils.uploadFile(a, new QiniuUtils.ResultHandler() {
            @Override
            public void onSuccess(String retKey) {
                if (getActivity() instanceof SendMessageListener) {
                    ((SendMessageListener) getActivity()).sendVoice(QiniuUtils.getFileUrl(retKey), a);
                }
            }

            @Override
            public void onFailure(ResponseInfo responseInfo) {

            }
        });
    }

    /**
     * Appends at the end whatever the cursor position and moves the cursor there; appendText
     * instead replaces the selection.
     */
    @Override
    public void insertText(CharSequence text) {
        editText.append(text);

        editText.setSelection(editText.getText().length());
    }

    /**
     * Before the view exists these hint setters do nothing.
     */
    public void setHintRes(int hintRes) {

        if (editText != null) {
            editText.setHint(getContext().getResources().getString(hintRes));
        }
    }

    public void setHintText(String text) {
        if (editText != null) {
            editText.setHint(text);
        }
    }

    /**
     * Checked when recording starts so a started live engine's audio can be disabled first.
     */
    public boolean isVoiceEngineActive() {
        WBLiveEngine engine = WBLiveEngine.getInstance();
        return engine.isStarted();
    }

    /**
     * Returns a String snapshot of the current text.
     */
    @Override
    public CharSequence getText() {
        return editText.getText().toString();
    }

    @Override
    public void setText(CharSequence text) {
        editText.setText(text);

        editText.setSelection(editText.getText().length());
    }

    /**
     * Replaces the selection, or inserts at the cursor when nothing is selected. min and max order
     * the bounds because a backward selection has its start after its end: a selection from 5 back
     * to 2 replaces 2 to 5.
     */
    @Override
    public void appendText(CharSequence text) {

        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        editText.getText().replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), text, 0, text.length());
    }

    /**
     * Sends one delete key press, so it removes one character or the selection like a backspace
     * rather than emptying the field.
     */
    @Override
    public void clearText() {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    private void insertAitName(String uid, String nickName) {
        String uidWithSpace = uid + " ";
        String nickNameWithSpace = nickName + " ";
        int cursor = editText.getSelectionStart();
        boolean extraChar = true;
        if (!editText.getText().toString().endsWith("@")) {
            extraChar = false;
            uidWithSpace = "@" + uidWithSpace;
        }
        // A cursor at the end or unset (-1) appends; otherwise the text goes in at the cursor.
        if (cursor >= 0 && cursor < editText.length()) {
            editText.getEditableText().insert(cursor, uidWithSpace);
        } else {
            editText.append(uidWithSpace);
        }
        editText.getText().setSpan(GroupMemberAitHelper.createNameImageSpan("@" + nickNameWithSpace, editText.getPaint()), extraChar ? cursor - 1 : cursor, cursor + uidWithSpace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SoftInputUtil.showSoftInput(getActivity(), editText);
    }

    /**
     * Handles the plugin, input-mode and smiley buttons. Opening plugins, asking for voice or
     * opening smileys records analytics type 3, 1 or 2, sent only when chatType maps to a name;
     * closing a panel or returning to text sends none. Every click, whichever view, posts a
     * ChatMatchGameStatusEvent.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String type = null;
        String des = null;

        if (chatType == 2) {
            des = "single_chat";
        } else if (chatType == 3) {
            des = "group_chat";
        } else if (chatType == 4) {
            des = "match_chat";
        }

        int id = v.getId();

        // Tapping while the plugins panel is showing closes it and brings the keyboard back;
        // otherwise a new PluginsFragment is built and shown.
        if (id == R.id.open_plugins || id == R.id.cover_open_plug) {
            setInputType(InputType.PLUGIN);
            SendPanel sendPanel = (SendPanel) getActivity().findViewById(R.id.send_panel);
            Fragment fragment = sendPanel.getExtra();
            if (fragment != null && fragment instanceof PluginsFragment) {
                sendPanel.hidePanels();
                EmojiKeyboardUtils.showKeyboard(editText);
            } else {
                List<PluginInteract> plugins = new ArrayList<>();

                if (chatType == 2 || chatType == 3 || chatType == 4) {
                    List<PluginInteract> pluginInteracts = InputPluginManager.getInstance().getPlugins(chatType, InputPanelFragment.this, uid);
                    plugins.addAll(pluginInteracts);
                } else {

                    // Other chat types collect plugin fragments already added under each index
                    // tag, skip indexes missing from chatItems and add each at most once, then
                    // filter by chatType: 0 drops plugins of type 1, 1 drops type 0 and the game
                    // plugin, 9999 keeps all, and types without a case keep none.
                    for (int i = 0; i < AppModule.fragmentFactories.size(); i++) {
                        if (null != chatItems && !containsChatItem(chatItems, i)) {
                            continue;
                        }

                        String tag = SendPanel.pluginTag(i);
                        Fragment f = getFragmentManager().findFragmentByTag(tag);
                        if (f instanceof PluginInteract && !plugins.contains(f)) {
                            PluginInteract plugin = (PluginInteract) f;
                            plugin.setIndex(i);
                            switch (InputPanelFragment.this.chatType) {
                                case 0:
                                case 2:
                                    if (plugin.getType() != 1) {
                                        plugins.add(plugin);
                                    }
                                    break;
                                case 1:
                                    if (plugin.getType() != 0
                                            && !plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_game))) {
                                        plugins.add(plugin);
                                    }
                                    break;
                                case 9999:
                                    plugins.add(plugin);

                                    break;
                                case 3:
                                    if (plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_shaizi))
                                            || plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_xiangce))
                                            || (plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_paizhao)))
                                            || ((plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_rcmd_card)) && !fromTempChat))
                                            || (plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_game)) && !fromTempChat)
                                            || (plugin.getPluginName().equals(InputPanelFragment.this.getString(R.string.str_truth)) && !fromTempChat)) {
                                        plugins.add(plugin);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // The panel gets the send interval and room switch; a missing key is copied as 0.
                Bundle args = new Bundle();
                args.putInt("msg_interval", getArguments().getInt("msg_interval"));
                args.putInt("room_func_switch", getArguments().getInt("room_func_switch"));
                PluginsFragment fragment1 = new PluginsFragment();
                fragment1.setChatInfo(uid, chatType, args);
                fragment1.setPlugins(plugins);
                sendPanel.setExtraFragment(fragment1);
                type = "3";
            }
            GifManager.getInstance().dismissPopup();
        } else if (id == R.id.change_input_mode) {
            // Voice mode goes back to text with the keyboard; any other mode asks for the
            // microphone permission, and only a grant switches to voice through startRecordAudio.
            if (inputType == InputType.VOICE) {
                setInputType(InputType.TEXT);
                EmojiKeyboardUtils.showKeyboard(editText);
            } else {
                InputPanelFragmentPermissionsDispatcher.startRecordAudioWithPermissionCheck(this);
                type = "1";
            }
            ((SendPanel) getActivity().findViewById(R.id.send_panel)).hidePanels();
            GifManager.getInstance().dismissPopup();
        } else if (id == R.id.open_smiley) {
            setInputType(InputType.PLUGIN);
            SendPanel sendPanel = (SendPanel) getActivity().findViewById(R.id.send_panel);
            Fragment fragment = sendPanel.getExtra();
            // The same toggle as for plugins: a second tap while smileys show closes the panel and
            // brings the keyboard back.
            if (fragment != null && fragment instanceof SmileysContainerFragment) {
                sendPanel.hidePanels();
                EmojiKeyboardUtils.showKeyboard(editText);
            } else {
                Bundle args = new Bundle();
                args.putInt("msg_interval", getArguments().getInt("msg_interval"));
                args.putInt("room_func_switch", getArguments().getInt("room_func_switch"));
                sendPanel.setExtraFragment(SmileysContainerFragment.newInstance(uid, args));
            }
            GifManager.getInstance().dismissPopup();
            type = "2";
        }

        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(type)) {
            SensorsAnalyticsUitl.clickEventType(getActivity(), des, null, "click", null, type);
        }

        RxBus.get().post(new ChatMatchGameStatusEvent());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开语音
     */
    @NeedsPermission("android.permission.RECORD_AUDIO")
    void startRecordAudio() {
        setInputType(InputType.VOICE);
        // The first grant is also reported to analytics and remembered in AppInfoSPManager, so
        // later grants are not reported again.
        if (!AppInfoSPManager.getInstance().isPermissionMicrophone()) {
            SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "allow", "");
            AppInfoSPManager.getInstance().grantMicrophonePermission();
        }
    }

    /**
     * Shows a guide explaining microphone use, passing the request so the dialog can proceed or
     * cancel it.
     */
    @OnShowRationale("android.permission.RECORD_AUDIO")
    void onRecordAudioRationale(final PermissionRequest request) {
        List<PermissionGroup> permissionGuideList = new ArrayList<>();
        permissionGuideList.add(new PermissionGroup(R.drawable.icon_permission_mp, getResources().getString(R.string.str_permission_mp), getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showRationaleGuide(getActivity(), request, permissionGuideList);
    }

    @OnPermissionDenied("android.permission.RECORD_AUDIO")
    void onRecordAudioDenied() {
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "");

    }

    /**
     * After a permanent denial, shows the default guard dialog and logs the rejection with the
     * never-ask flag.
     */
    @OnNeverAskAgain("android.permission.RECORD_AUDIO")
    void onRecordAudioNeverAskAgain() {
        List<PermissionGroup> permissionGuideList = new ArrayList<>();
        permissionGuideList.add(new PermissionGroup(R.drawable.icon_permission_mp, this.getResources().getString(R.string.str_permission_mp), this.getResources().getString(R.string.str_permission_mp_desc)));
        PermissionGuardDialogUtil.showGuardDialogWithDefaults(getActivity(), permissionGuideList);
        SensorsAnalyticsUitl.permission(getActivity(), "mic", "normal", "reject", "yes");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only uid and chatType are restored here; chatItems and fromTempChat come back only through
     * the setters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            uid = savedInstanceState.getString("uid");
            chatType = savedInstanceState.getInt("type");
        }
        coverColor = this.getResources().getColor(R.color.color_80FAB550);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("uid", uid);
        outState.putInt("type", chatType);
    }

    /**
     * Pairs with onPause for the meter listener; the @-mention listener stays until onDestroy.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        toggleAitRegistration(true);
        SoundMeterImpl.getInstance().setSoundStrengthListener(this);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Driven by SoundMeterImpl while this listener is registered; the volume image picks its
     * drawable by level.
     */
    @Override
    public void onVolumeChanged(int volume) {
        ((ImageView) getActivity().findViewById(R.id.volume)).setImageLevel(volume);
    }

    /**
     * Aborts any recording with cancel(), stops its countdown and, if one was running, posts
     * MusicEvent(1) to balance the MusicEvent(2) sent at its start. The meter listener is dropped
     * until onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        lastSendTime = 0;
        SoundMeterImpl.getInstance().cancel();
        if (recordSubscription != null && !recordSubscription.isUnsubscribed()) {
            recordSubscription.unsubscribe();
        }
        if (recordState == 2) {
            EventBus.getDefault().post(new MusicEvent(1));
            recordState = 1;
        }
        SoundMeterImpl.getInstance().setSoundStrengthListener(null);
        GifManager.getInstance().dismissPopup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toggleAitRegistration(false);
        GifManager.getInstance().release();
        handler.removeCallbacks(hideRecordWarnRunnable);
        // Cancelling the timer also drops any pending IntervalTask.
        if (intervalTimer != null) {
            intervalTimer.cancel();
        }
        player.release();
    }

    /**
     * Forwards results to the generated dispatcher, which calls startRecordAudio or one of the
     * denial handlers.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        InputPanelFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Switches between record button and edit field and sets the mode button's image level to the
     * mode it would switch to. getView() is dereferenced, so the view must exist. The local
     * editText shadows the field; both refer to edit_chat.
     */
    public void setInputType(InputType type) {

        inputType = type;
        ImageView changeInputModeButton = (ImageView) getView().findViewById(R.id.change_input_mode);
        View editText = getView().findViewById(R.id.edit_chat);
        View recordBtn = getView().findViewById(R.id.record_btn);
        switch (type) {
            case VOICE:
                changeInputModeButton.setImageLevel(InputType.TEXT.getValue());
                editText.setVisibility(View.GONE);
                recordBtn.setVisibility(View.VISIBLE);
                EmojiKeyboardUtils.hideKeyboard(getActivity());
                // Leaving text for voice in chat types 2 and 4 reports a zero-duration typing
                // status and resets the beforeTextChanged throttle.
                if (chatType == 2) {
                    lastSendTime = 0;
                    BattleGameUtil.sendTypingStatusWithDuration(uid, 0);
                } else if (chatType == 4) {
                    lastSendTime = 0;
                    BattleGameUtil.sendTypingStatusWithDuration(uid, 0);
                }
                break;
            // Plugin mode focuses the field but hides the keyboard while a panel is shown.
            case PLUGIN:
                changeInputModeButton.setImageLevel(InputType.VOICE.getValue());
                editText.setVisibility(View.VISIBLE);
                recordBtn.setVisibility(View.GONE);
                this.editText.requestFocus();
                EmojiKeyboardUtils.hideKeyboard(getActivity());
                break;
            default:
                changeInputModeButton.setImageLevel(InputType.VOICE.getValue());
                editText.setVisibility(View.VISIBLE);
                recordBtn.setVisibility(View.GONE);
                // INIT shows the field without taking focus.
                if (type != InputType.INIT) {
                    this.editText.requestFocus();
                }
                break;
        }
    }


    /**
     * Shows the cover with the current coverColor, or hides it; does nothing before the view
     * exists.
     */
    public void setCoverVisible(boolean isShow) {
        WBLogger.d("TEST-----getView:" + getView());
        if (getView() == null) {
            return;
        }
        if (isShow) {
            coverLayout.setVisibility(View.VISIBLE);
            coverLayout.setBackgroundColor(coverColor);
            coverImage.setVisibility(View.VISIBLE);
            coverOpenPlugin.setVisibility(View.VISIBLE);
        } else {
            coverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Also switches coverColor, which takes effect on the next setCoverVisible(true).
     */
    public void setCoverDrawables(int coverDrawableId, int pluginDrawableId) {
        if (coverImage != null) {
            coverColor = this.getResources().getColor(R.color.color_64508efc);
            coverImage.setImageResource(coverDrawableId);
            coverOpenPlugin.setImageResource(pluginDrawableId);
        }
    }

    public void setMessageWatcher(MessageEditWatcher messageWatcher) {
        this.messageWatcher = messageWatcher;
    }

    /**
     * Uses the same cover layout as setCoverVisible but only sets its text.
     */
    public void setCoverTextVisible(boolean target, String text) {
        if (getView() == null) {
            return;
        }
        View coverTxtLayout = getView().findViewById(R.id.cover);
        if (target) {
            coverTxtLayout.setVisibility(View.VISIBLE);
            ((TextView) coverTxtLayout.findViewById(R.id.cover_txt)).setText(text);
        } else {
            WBLogger.d("TEST====conver gone");
            coverTxtLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Called by AitedContacts while registered, inserting a mention of the added member at the
     * cursor.
     */
    @Override
    public void onMemberAdded(GroupMemeber groupMemeber) {
        insertAitName(groupMemeber.getUid(), groupMemeber.getNickname());
    }

    /**
     * The saved draft is restored only when non-empty and before the text watcher is attached, so
     * restoring runs no GIF search or typing report. The listeners attached here are removed in
     * onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (uid != null) {
            if (!TextUtils.isEmpty(EditLeaveStringStorage.getInstance().get(uid))) {
                editText.setText(EditLeaveStringStorage.getInstance().get(uid));
                editText.setSelection(editText.getText().length());
            }
        }
        editText.addTextChangedListener(this);
        // A press on the field closes any open panel and switches to text; returning false lets
        // the EditText still handle the touch.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((SendPanel) getActivity().findViewById(R.id.send_panel)).hidePanels();
                    setInputType(InputType.TEXT);
                }
                return false;
            }
        });

        editText.addOnLayoutChangeListener(this);

        // Voice mode saved for this uid wins over the current mode.
        setInputType(VoiceModeStorage.getInstance().contains(uid) ? InputType.VOICE : inputType);

        setupGifManager();

        // The field starts unfocused even when setInputType above requested focus.
        editText.clearFocus();
    }

    /**
     * Reports typing to the host at most once per 10 s and only for changes that add characters
     * (after != 0): typing at 0 s, 4 s and 11 s reports at 0 s and 11 s.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (charSequence != null) {
            lastTextLength = charSequence.length();
        }

        WBLogger.d("=======beforeText======s:" + charSequence + " start:" + start + " count:" + count + "after:" + after);
        if (getActivity() instanceof InputStatusListener) {
            if (System.currentTimeMillis() - lastSendTime >= 10 * 1000 && after != 0) {
                lastSendTime = System.currentTimeMillis();
                ((InputStatusListener) getActivity()).resetInputStatus();
            }
        }
        // 控制表情联想的收起
        if (start != 0 && count != 0) {
            // A removal or replacement that does not start at 0 closes the popup.
            GifManager.getInstance().dismissPopup();
        }
        // Deleting a single first character closes it as well.
        if (start == 0 && count == 1 && after == 0) {
            GifManager.getInstance().dismissPopup();
        }
    }

    /**
     * Stores start and count for afterTextChanged. For changes that did not shorten the text it
     * runs the emoji filters, then searches GIFs for the whole text only when the change starts at
     * 0 and adds at most 10 characters. Typing "h" into an empty field searches "h"; a second
     * character starts at 1 and closes the popup.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        changeStart = start;
        changeCount = count;
        if (charSequence == null || lastTextLength > charSequence.length()) {
            return;
        }
        for (EmojiFilter filter : emojiFilters) {
            filter.apply(editText, charSequence, start, before, count);
        }
        if (TextUtils.isEmpty(charSequence) || start > 0) {
            GifManager.getInstance().dismissPopup();
        } else if (count > 10) {
            GifManager.getInstance().dismissPopup();
        } else {
            GifManager.getInstance().search(charSequence.toString());
        }
        WBLogger.d("=======ChangeText======s:" + charSequence + " start:" + start + " count:" + count + "before:" + before);
    }

    /**
     * Shows the send button when there is text and the plugins button otherwise, unless
     * getMsgChatHide returns 1, which keeps plugins hidden.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            getView().findViewById(R.id.open_plugins).setVisibility(View.GONE);
            getView().findViewById(R.id.send).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.send).setVisibility(View.GONE);
            if (1 != AppInfoSPManager.getInstance().getMsgChatHide()) {
                getView().findViewById(R.id.open_plugins).setVisibility(View.VISIBLE);
            }
        }

        if (messageWatcher != null) {
            messageWatcher.onEditTextChanged(editable, changeStart, changeCount);
        }
    }

    /**
     * Detaches the listeners added in onStart and saves the draft and voice mode for this uid,
     * which onStart and refreshInput read back.
     */
    @Override
    public void onStop() {
        editText.removeTextChangedListener(this);
        editText.removeOnLayoutChangeListener(this);
        if (uid != null) {
            EditLeaveStringStorage.getInstance().put(uid, editText.getText().toString());
            if (inputType == InputType.VOICE) {
                VoiceModeStorage.getInstance().add(uid);
            } else {
                VoiceModeStorage.getInstance().remove(uid);
            }
        }
        super.onStop();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        editTextFocused = b;
        if (b) {
            WBLogger.d("=======editText========" + b);
        } else {
            WBLogger.d("=======editText========" + b);
        }
    }

    /**
     * Treats the field as close to the screen bottom when the space below it is under a tenth of
     * the screen height, then closes the GIF popup and, for chat types 2 and 4, reports a
     * zero-duration typing status. Example: screen 2000, field height 100 at top 1850 leaves 50,
     * under 200; at top 1100 it leaves 800 and nothing happens.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        WBLogger.d("=======onLayoutChange========left:" + left + " top:" + top + "right:" + right + " bottom:" + bottom +
                "\noldLeft:" + oldLeft + " oldTop:" + oldTop + " oldRight:" + oldRight + " oldBottom:" + oldBottom);

        int[] location = new int[2];
        editText.getLocationOnScreen(location);
        int editTextTop = location[1];
        int screenHeight = DisplayUtil.getScreenHeight(getContext());

        if (screenHeight - editText.getMeasuredHeight() - editTextTop < screenHeight / 10) {
            // 输入框已贴近屏幕底部
            GifManager.getInstance().dismissPopup();
            if (chatType == 2) {
                lastSendTime = 0;
                BattleGameUtil.sendTypingStatusWithDuration(uid, 0);
            } else if (chatType == 4) {
                lastSendTime = 0;
                BattleGameUtil.sendTypingStatusWithDuration(uid, 0);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Returns false without acting; record touches go through the listener set in onViewCreated.
     */
    @Override
    public boolean onVoiceTouch(MotionEvent event) {
        return false;
    }

}
