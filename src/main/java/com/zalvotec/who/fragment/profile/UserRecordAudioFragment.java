/*
 * Lets the user record, replace or delete a voice clip and publish it as a voice signature,
 * optionally synced to the square according to the check box. The recorder panel's status
 * callbacks set isRecording, recorder, voiceFilePath and hasRecordedVoice, and the publish click
 * reads that state. A fresh take is uploaded through QiniuUtils before saveAudioToServer runs, and
 * every outcome ends in postCallback, so setPostCallback must come before publishing. Back
 * handling and onStop stop the user from leaving mid-recording or dropping a finished clip without
 * confirmation.
 */
package com.zalvotec.who.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.view.RxView;
import com.qiniu.android.http.ResponseInfo;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.QiniuUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.media.audio.play.AudioPlayManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoder;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderImp;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderManager;
import com.zalvotec.sdk.psm.media.audio.recoder.AudioRecoderStatus;
import com.zalvotec.sdk.psm.voice.recordpanel.FeedFloatServiceUtils;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.voice.RecoderPanelView;
import com.zalvotec.util.FlavorUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.feed.event.DismissTipsEvent;
import com.zalvotec.who.feed.mvp.model.PostFeedModel;
import com.zalvotec.who.feed.util.TimeUtil;
import com.zalvotec.who.feed.widget.voice.RecorderEditStatusView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class UserRecordAudioFragment extends BaseFragment {
    private static final String TAG = "UserRecordAudioFragment";
    /**
     * Argument keys read in onCreate; KEY_SYNC_SQUARE holds an int, where 1 turns syncing on.
     */
    public static final String KEY_VOICE_PATH="key_voice_path";
    public static final String KEY_VOICE_LENGTH="key_voice_length";
    public static final String KEY_SYNC_SQUARE="key_sync_square";
    @BindView(R.id.recoder_panel)
    RecoderPanelView recoderPanel;
    @BindView(R.id.feed_add_record)
    RecorderEditStatusView mFeedAddRecord;
    @BindView(R.id.publish)
    TextView btnPublish;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    /**
     * Voice passed in through the arguments; when it is non-empty it is shown as finished, and
     * resetRecorder keeps hasRecordedVoice true.
     */
    private String voicePath;
    /**
     * Set only when the panel reports FINISH; a non-null value tells publish that a new file must
     * be uploaded.
     */
    private AudioRecoder recorder;
    /**
     * Starts as the argument path, is replaced by the recorder's file on FINISH and is nulled on
     * reset.
     */
    private String voiceFilePath;
    /**
     * Used only to display the argument voice; a new take's length comes from its start and end
     * times.
     */
    private int voiceLength;
    /**
     * True from RECODERING until FINISH or reset; while set, back and publish are refused and
     * onStop stops the recorder.
     */
    private boolean isRecording;
    /**
     * Gates publishing and the discard prompt on exit; it starts false and is set by FINISH or by
     * resetRecorder.
     */
    private boolean hasRecordedVoice;
    private PostFeedModel.PostCallback postCallback;
    /**
     * Taken from the arguments, then read again from the check box at each publish and sent as "1"
     * or "2".
     */
    private boolean syncSquare = true;


    /**
     * Returns the screen to the state with no new take, after a delete, a panel close or an
     * interrupted recording. hasRecordedVoice falls back to whether an argument voice exists, so
     * deleting a new take on a screen opened with a path leaves it true. Also clears the stored
     * feed draft.
     */
    private void resetRecorder(){
        recoderPanel.resetPanel();
        recoderPanel.setShowBottomBar(false);
        mFeedAddRecord.setVisibility(View.GONE);
        mFeedAddRecord.reset();
        isRecording = false;
        recorder = null;
        voiceFilePath = null;
        hasRecordedVoice = !TextUtils.isEmpty(voicePath);
        updatePublishButton(hasRecordedVoice);
        UserInfoSPManager.getInstance().clearFeedDraft();
    }

    /**
     * syncSquare is an int: 1 turns syncing on and any other value turns it off (see onCreate).
     */
    public static UserRecordAudioFragment newInstance(String voicePath,int voiceLength,int syncSquare){
        UserRecordAudioFragment fragment = new UserRecordAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VOICE_PATH,voicePath);
        bundle.putInt(KEY_VOICE_LENGTH,voiceLength);
        bundle.putInt(KEY_SYNC_SQUARE,syncSquare);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the URL and length string with flag "1" when syncSquare is true, else "2"; the call
     * runs on io with results on main via RxUtil, and each outcome triggers exactly one
     * postCallback call.
     */
    private void saveAudioToServer(String voiceUrl,String voiceLength){
        compositeSubscription.add(
                AppApiServiceProvider.getApiService().saveVoiceSignature( voiceUrl, voiceLength, syncSquare ? "1" : "2")
                        .compose(RxUtil.ioToMainTransformer())
                        .subscribe(new V2ApiResultCallBack<JsonElement>() {

                            @Override
                            protected void onSuccess(JsonElement data, String message) {
                                postCallback.onSuccess();
                            }

                            @Override
                            protected void onFail(int code, String message, JsonElement data) {
                                ToastManager.show( message);
                                WBLogger.tag(TAG+"-saveAudioToServer-onFail:").w(message+data.toString());
                                postCallback.onFailure();
                            }

                            @Override
                            protected void onException(Throwable r) {
                                WBLogger.tag(TAG+"-saveAudioToServer-onException:").w(r.toString());
                                postCallback.onFailure();
                            }
                        })
        );

    }

    /**
     * Stops shared playback unless the service named FLOAT_SERVICE_NAME is running, in which case
     * playback continues.
     */
    private void stopAudioPlayback(){
        if(AudioPlayManager.getInstance().isPlaying()&&!FeedFloatServiceUtils.isServiceRunning(getContext(),FeedFloatServiceUtils.FLOAT_SERVICE_NAME)){
            AudioPlayManager.getInstance().stop();
        }
    }

    /**
     * True lets the caller go on with the system back; false means a confirmation dialog has taken
     * over.
     */
    public boolean handleBackPressed() {
        return tryExit(true);
    }


    /**
     * With a recorded voice it shows the discard dialog and returns false. Without one, a system
     * back returns true and leaves closing to the caller, while the back button (isSysBack false)
     * finishes the activity here.
     */
    public boolean tryExit(boolean isSysBack) {
        boolean needClose = true;
        // 阻止直接退出
        if (hasRecordedVoice) {
            needClose = false;
            showConfirmDialog(WBContext.getAppContext()
                            .getString(R.string.app_str_auto_1464),
                    WBContext.getAppContext()
                            .getString(R.string.app_str_auto_2387),
                    WBContext.getAppContext()
                            .getString(R.string.app_str_auto_1980),
                    WBContext.getAppContext()
                            .getString(R.string.app_str_auto_2388),
                    null,
                    new View.OnClickListener() {
                        // Confirming discards the work: it finishes the activity, clears the
                        // image, text and feed drafts and posts DismissTipsEvent. Cancel has no
                        // listener, so it only closes the dialog.
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            UserInfoSPManager.getInstance().clearFeedImageDraft();
                            UserInfoSPManager.getInstance().clearFeedTextDraft();
                            UserInfoSPManager.getInstance().clearFeedDraft();
                            EventBus.getDefault().post(new DismissTipsEvent());
                        }
                    });
        } else if (!isSysBack) {
            finishActivity();
        }
        return needClose;
    }

    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.back)
    public void onBack(View view) {
        // While isRecording is true, back only shows a toast; the recording must finish first.
        if (view.getId() == R.id.back) {
            if (isRecording) {
                ToastManager.show( WBContext.getAppContext()
                        .getString(R.string.app_str_auto_2389));
                return;
            }
            tryExit(false);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            voicePath = bundle.getString(KEY_VOICE_PATH);
            // voiceFilePath starts equal to voicePath, so an argument voice has a path before any
            // recording.
            voiceFilePath = bundle.getString(KEY_VOICE_PATH);
            voiceLength = bundle.getInt(KEY_VOICE_LENGTH);
            // A missing key defaults to 1, so syncing stays on; a stored 2 turns it off.
            syncSquare = bundle.getInt(KEY_SYNC_SQUARE, 1) == 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_record_audio,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any bound field is used below.
        ButterKnife.bind(this,view);
        recoderPanel.setIAudioRecoed(new AudioRecoderImp());
        btnPublish.setText(WBContext.getAppContext().getString(R.string.app_str_auto_2118));
        // The restricted flavor starts unchecked whatever the argument says.
        if(FlavorUtils.isRestrictedFlavor()){
            checkBox.setChecked(false);
        }else {
            checkBox.setChecked(syncSquare);
        }
        // hasRecordedVoice is still false here, so the button starts in the inactive color even
        // when an argument voice is shown.
        updatePublishButton(hasRecordedVoice);
        // An argument voice appears in both the edit view and the panel in FINISH mode.
        if(!TextUtils.isEmpty(voicePath)){
            mFeedAddRecord.setVoicePath(voicePath);
            mFeedAddRecord.setVoiceLength(voiceLength);
            mFeedAddRecord.setVisibility(View.VISIBLE);
            mFeedAddRecord.setStatusViewModel(RecorderEditStatusView.StatusViewModel.FINISH);

            recoderPanel.setFilePath(voicePath);
            recoderPanel.setVoiceLength(voiceLength);
            recoderPanel.setPanelVisibleModel(RecoderPanelView.PanelModel.FINISH);
        }
        mFeedAddRecord.setOnDeleteVoiceListener(new RecorderEditStatusView.OnDeleteVoiceListener() {
            @Override
            public void onDeleteVoice() {
                resetRecorder();
            }
        });
        recoderPanel.setShowFeedVisibility(false);
        recoderPanel.setRecorderStatusListener(new RecoderPanelView.RecorderStatusListener() {
            @Override
            public void onStatusChanged(AudioRecoderStatus status, AudioRecoder recoder) {
                // Only RECODERING and FINISH change state; other statuses are ignored.
                if(status==AudioRecoderStatus.RECODERING){
                    isRecording=true;
                }else if(status == AudioRecoderStatus.FINISH){
                    isRecording = false;
                    // The finished recorder is kept for its file path and its start and end times,
                    // from which publish derives the length.
                    UserRecordAudioFragment.this.recorder = recoder;
                    UserRecordAudioFragment.this.voiceFilePath = recoder.getFilePath();
                    mFeedAddRecord.setVisibility(View.VISIBLE);
                    mFeedAddRecord.setRecorderEditStatus(status,recoder);
                    hasRecordedVoice=true;
                    updatePublishButton(true);
                }
            }

            @Override
            public void onRecordClosed() {
                resetRecorder();
            }
        });
        // throttleFirst passes the first tap and drops the rest for 500 ms, so two taps 300 ms
        // apart start one upload.
        RxView.clicks(btnPublish).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Nothing happens until a voice exists, and publishing is refused while
                        // recording.
                        if(!hasRecordedVoice){
                            return;
                        }
                        if(isRecording){
                            ToastManager.show(getResources().getString(R.string.audio_recording_cannot_save));
                            return;
                        }
                        // A new take is uploaded first; the returned key becomes a URL, and the
                        // length is end minus start in milliseconds, for example 12500, formatted
                        // by TimeUtil.
                        if(recorder!=null && voiceFilePath!=null){
                            syncSquare=checkBox.isChecked();
                            // Captured so the async result uses this take even if recorder is
                            // reset before the upload returns.
                            final AudioRecoder uploadRecorder = recorder;
                            QiniuUtils.upload(voiceFilePath, new QiniuUtils.ResultHandler() {
                                        @Override
                                        public void onSuccess(String s) {
                                            String voiceUrl = QiniuUtils.getUrl(s);
                                            saveAudioToServer(voiceUrl,TimeUtil.formatMillisToSeconds(uploadRecorder.getEndTime() - uploadRecorder.getStartTime()));
                                        }

                                        @Override
                                        public void onFailure(ResponseInfo responseInfo) {
                                            // An upload failure is logged and reported to
                                            // postCallback.
                                            WBLogger.d("upload fail: " + responseInfo);
                                            postCallback.onFailure();
                                        }
                                    }

                            );
                        }else {
                            // Without a new take, for example an argument voice left after
                            // deleting a new one, the server gets an empty URL and length "0".
                            syncSquare=checkBox.isChecked();
                            saveAudioToServer("","0");
                        }
                    }
                });
    }

    /**
     * Only the text color changes; clicks stay enabled, and the hasRecordedVoice check in the
     * publish handler does the gating.
     */
    protected void updatePublishButton(boolean enable) {
        if (enable) {
            btnPublish.setTextColor(getResources()
                    .getColor(R.color.color_56B6C6));
        } else {
            btnPublish.setTextColor(getResources()
                    .getColor(R.color.color_a7a7a7));
        }
    }

    /**
     * Either listener may be null; each button runs its listener, if there is one, and then
     * dismisses the dialog.
     */
    protected void showConfirmDialog(String title,  String tips,
                                     String cancelBtn, String confirmBtn,
                                     final View.OnClickListener negativeListener, final View.OnClickListener confirmListener) {

        final SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(),title,tips,confirmBtn,cancelBtn);
        dialog.show();
        dialog.setCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen mid-recording stops the recorder and discards the partial take.
        if(isRecording){
            isRecording=false;
            AudioRecoderManager.getInstance().stopRecord(getActivity());
            resetRecorder();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback started here would otherwise outlive the fragment.
        stopAudioPlayback();
    }

    /**
     * Must be set before publishing, since every upload and save outcome calls it.
     */
    public void setPostCallback(PostFeedModel.PostCallback postCallback) {
        this.postCallback = postCallback;
    }


}
