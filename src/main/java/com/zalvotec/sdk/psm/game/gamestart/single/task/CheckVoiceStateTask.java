/*
 * Game-start step that blocks or clears conflicting voice activity before a game starts. It reads
 * roomUid, roomId, source and isNeedJudageVoiceroom from params. It stops the chain when the
 * communication environment is closed (code 4) or, unless source is 3, when the user is in a team
 * (code 5). If the user is in an active audio room that does not match the target, it closes that
 * room through the ARouter "/audioroom/manager" provider, asking first with a dialog when
 * isNeedJudageVoiceroom is true, and proceeds once the close callback fires. Any other case
 * proceeds directly.
 */
package com.zalvotec.sdk.psm.game.gamestart.single.task;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.game.gamestart.provider.IAudioRoomCloseCallback;
import com.zalvotec.sdk.psm.game.gamestart.provider.IAudioRoomManagerProvider;
import com.zalvotec.sdk.psm.game.gamestart.single.callback.util.WBGameStartErrorUtil;
import com.zalvotec.sdk.psm.game.team.chatmatch.ChatMatchTeamServiceProxy;
import com.zalvotec.sdk.psm.netphone.manager.CommunicationStatusManager;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.psm.voiceroom.manager.StatusManager;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;

import java.util.Map;

/**
 * 检测语音状态
 */
public class CheckVoiceStateTask extends AbstractGameStartTask  {

    /**
     * Uses the no-argument base constructor, so subscription is null; this task makes no requests
     * of its own.
     */
    @Override
    public void start(Map<String, Object> params) {
        super.start(params);
        checkVoiceState(params);
    }

    private void checkVoiceState(final Map<String, Object> params){
        // Missing keys keep their defaults: empty ids, source 0 and voice-room judging on.
        String creator_uid = "";
        if(params.get("roomUid") != null){
            creator_uid = (String)params.get("roomUid");
        }
        String room_id = "";
        if(params.get("roomId") != null){
            room_id = (String)params.get("roomId");
        }
        int source = 0;
        // A value of another type throws ClassCastException before the assignment, so the default
        // of 0 stays.
        try {
            if(params.get("source") != null){
                source = (Integer) params.get("source");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        boolean isNeedJudageVoiceroom = true;
        try {
            if(params.get("isNeedJudageVoiceroom") != null){
                isNeedJudageVoiceroom = (Boolean) params.get("isNeedJudageVoiceroom");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Checked first, so a closed environment takes precedence over the team and room checks.
        if(CommunicationStatusManager.getInstance().isEnvironmentClosed()) {
            WBGameStartErrorUtil.reportUserError(callback, 4, WBContext.getAppContext().getString(R.string.str_phone_interceptor_tip_1));
            return;
        }
        // Source 3 skips the team check; every other source, including the default 0, is blocked
        // while the user is in a team.
        if (source != 3) {
            if (ChatMatchTeamServiceProxy.getInstance().isInTeam()) {
                WBGameStartErrorUtil.reportUserError(callback, 5, WBContext.getAppContext().getString(R.string.str_is_inteam));
                return;
            }
        }

        if (isNeedJudageVoiceroom) {
            if (StatusManager.getInstance().isInActiveRoom()) {
                // When the target creator matches the stored audio room uid, the rooms are treated
                // as the same and nothing is closed.
                if (!TextUtils.equals(creator_uid, UserInfoSPManager.getInstance().getAudioRoomUid())) {
                    Activity currentActivity = ForegroundActivityManager.getInstance().getTopActivity();
                    // The close dialog needs a FragmentActivity; any other top activity skips the
                    // dialog and continues.
                    if(currentActivity instanceof FragmentActivity){
                        AudioFloatCloseDialog.newInstanceForRoom((FragmentActivity)currentActivity, creator_uid, new AudioDialogCloseClickListener() {
                            @Override
                            public void onOkClick() {
                                // proceed waits for onAudioRoomClosed, so the chain stays paused
                                // until the provider reports that the room is closed.
                                IAudioRoomManagerProvider audioRoomManagerProvider = (IAudioRoomManagerProvider) ARouter.getInstance().build("/audioroom/manager").navigation();
                                audioRoomManagerProvider.setCloseCallback(new IAudioRoomCloseCallback() {
                                    @Override
                                    public void onAudioRoomClosed() {
                                        proceed(params);
                                    }
                                }, "floating_click_room");
                            }

                            @Override
                            public void onCancelClick() {
                                // Declining to leave the audio room reports user error code 3 and
                                // ends the chain.
                                WBGameStartErrorUtil.reportUserError(callback, 3, "");
                            }
                        });
                    }else{//前台页面不是FragmentActivity时直接继续执行
                        proceed(params);
                    }
                } else {
                    proceed(params);
                }
            } else {
                proceed(params);
            }
        } else {
            // With judging off, only source 1 checks the audio room. A match on the creator uid or
            // on the stored room id continues without closing anything.
            if (source == 1 && StatusManager.getInstance().isInActiveRoom()) {
                if (TextUtils.equals(creator_uid, UserInfoSPManager.getInstance().getAudioRoomUid())) {
                    proceed(params);
                }else if(TextUtils.equals(room_id, UserInfoSPManager.getInstance().getAudioRoomId())){
                    proceed(params);
                }else{
                    // No match: the room is closed without asking, and the chain resumes once the
                    // close is reported.
                    IAudioRoomManagerProvider audioRoomManagerProvider = (IAudioRoomManagerProvider) ARouter.getInstance().build("/audioroom/manager").navigation();
                    audioRoomManagerProvider.setCloseCallback(new IAudioRoomCloseCallback() {
                        @Override
                        public void onAudioRoomClosed() {
                            proceed(params);
                        }
                    }, "floating_click_room");
                }
            }else{
                proceed(params);
            }
        }
    }
}
