/*
 * Makes sure the user is out of any voice room before the launch continues. When the user is not
 * in a room, the chain proceeds at once. Otherwise the task either leaves the room directly or
 * shows a confirmation dialog, and it proceeds only from the room provider's completion callback.
 * Cancelling the dialog ends the launch with user error 3.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvotec.sdk.psm.game.newgamestart.core.listener.WBGameLauncherTaskStep;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.GameLauncherUtilKt;
import com.zalvotec.sdk.psm.game.newgamestart.core.util.status.WBGameLauncherCallbackHandler;
import com.zalvotec.sdk.psm.provider.IVoiceRoomProvider;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;

import java.util.Map;

public class CheckAudioRoomStatusTask extends AbstractGameStartTask {

    private final boolean newProcess;

    public CheckAudioRoomStatusTask() {
        this(false);
    }

    public CheckAudioRoomStatusTask(boolean newProcess) {
        this.newProcess = newProcess;
    }

    /**
     * Returns defaultValue when the key is absent, maps to null, or the lookup throws; because the
     * cast is unchecked, a value of another type fails only at the caller's assignment.
     */
    private <T> T getParam(Map<String, Object> params, @NonNull String key, T defaultValue) {
        Object o = null;
        try {
            o = params.get(key);
        } catch (Exception ex) {
            // ignore this
            ex.printStackTrace();
        }
        if (o != null)
            return (T) o;
        return defaultValue;
    }

    private void proceedAfterRoomLeft(Map<String, Object> params) {
        this.proceed(params);
    }

    @Override
    public void execute(final Map<String, Object> params) {
        super.execute(params);

        String roomUid = getParam(params,  "roomUid", "");
        String gameType = getParam(params, "gameType", "");
        if (!GameLauncherUtilKt.isInVoiceRoom()) {
            proceed(params);
        }
        else {
            // The provider is looked up through ARouter only when a room has to be left.
            IVoiceRoomProvider voiceRoomProvider = (IVoiceRoomProvider) ARouter.getInstance().build("/voiceRoom/provider").navigation();
            // gameType "2000" is the only case that may skip the dialog; every other type always
            // asks first, then uses closeVoiceRoomWithCallback instead of exitVoiceRoom.
            if (TextUtils.equals(gameType, "2000")) {
                // Leaves without asking only when the user's phone and token values differ and the
                // room is not muted; otherwise the dialog is shown.
                if (!TextUtils.equals(GameLauncherUtilKt.getUserPhone(), GameLauncherUtilKt.getUserToken()) &&
                    !voiceRoomProvider.isVoiceRoomMuted()) {
                    // 直接退出语聊房
                    voiceRoomProvider.exitVoiceRoom(() -> proceedAfterRoomLeft(params), "floating_click_room");
                }
                else {
                    // The foreground activity must be a FragmentActivity, or this cast throws.
                    AudioFloatCloseDialog.newInstanceForRoom((FragmentActivity) ActivityManager.getForegroundActivity(), roomUid, new AudioDialogCloseClickListener() {
                        @Override
                        public void onCancelClick() {
                            // Declining ends the launch here without leaving the room, and no
                            // later task runs.
                            WBGameLauncherCallbackHandler.notifyUserError(callback, 3, "");
                        }

                        @Override
                        public void onOkClick() {
                            voiceRoomProvider.exitVoiceRoom(() -> proceedAfterRoomLeft(params), "floating_click_room");
                        }
                    });
                }
            }
            else {
                AudioFloatCloseDialog.newInstanceForRoom((FragmentActivity) ActivityManager.getForegroundActivity(), roomUid, new AudioDialogCloseClickListener() {
                    @Override
                    public void onCancelClick() {
                        WBGameLauncherCallbackHandler.notifyUserError(callback, 3, "");
                    }

                    @Override
                    public void onOkClick() {
                        // The chain resumes only once the provider invokes this callback.
                        voiceRoomProvider.closeVoiceRoomWithCallback(() -> {
                            proceedAfterRoomLeft(params);
                        }, "floating_click_room");
                    }
                });
            }
        }
    }

    @Override
    protected void onStepStart() {
        if (null != callback)
            callback.onStepStart(WBGameLauncherTaskStep.STEP_CHECK_AUDIO_ROOM_STATUS);
    }
}
