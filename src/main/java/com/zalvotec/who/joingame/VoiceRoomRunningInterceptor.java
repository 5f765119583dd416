/*
 * Checks, through one shared instance, whether a voice room is active before continuing. With no
 * active room isNotRunning is called at once. With a room whose uid matches the stored audio room
 * uid, the OK callback runs directly; otherwise a close dialog is shown. In that dialog, OK closes
 * the room and then calls the OK callback, and Cancel calls the cancel callback.
 */
package com.zalvotec.who.joingame;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.voiceroom.dialog.AudioFloatCloseDialog;
import com.zalvotec.sdk.psm.voiceroom.listener.AudioDialogCloseClickListener;
import com.zalvotec.who.voiceroom.manager.AudioRoomManager;
import com.zalvotec.who.voiceroom.service.AudioServiceManager;

public class VoiceRoomRunningInterceptor {

    private static VoiceRoomRunningInterceptor voiceRoomRunningInterceptor;

    private VoiceRoomRunningInterceptor() {

    }

    public static synchronized VoiceRoomRunningInterceptor getInstance() {
        if (voiceRoomRunningInterceptor == null) {
            voiceRoomRunningInterceptor = new VoiceRoomRunningInterceptor();
        }

        return voiceRoomRunningInterceptor;
    }

    public void voiceRoomRunning(final FragmentActivity context, String gameUid, final VoiceRoomRunningCallback callback) {
        //房间未开启
        if (!AudioServiceManager.isRoomActive(context)) {
            callback.isNotRunning();
            return;
        }

        // The two-argument overload passes a null gameUid, which matches only when the stored
        // audio room uid is also null, so that path usually shows the dialog.
        if (!TextUtils.equals(gameUid, UserInfoSPManager.getInstance().getAudioRoomUid())) {
            //房间开启
            AudioFloatCloseDialog.newInstanceForRoom(context, gameUid, new AudioDialogCloseClickListener() {
                @Override
                public void onCancelClick() {
                    callback.isRunningOnCancelClickCallback();
                }

                @Override
                public void onOkClick() {
                    // The OK callback runs only after closeAudioRoom finishes, through the
                    // completion lambda.
                    AudioRoomManager.getInstance().closeAudioRoom(context, "floating_click_room", () -> {
                        callback.isRunningOnOkClickCallback();
                    });
                }
            });
        } else {
            //房间已开启 为当前房间直接进入即可
            callback.isRunningOnOkClickCallback();
        }
    }

    /**
     * Passes a null gameUid, so no active room counts as the current one unless the stored uid is
     * also null.
     */
    public void voiceRoomRunning(FragmentActivity context, VoiceRoomRunningCallback callback) {
        voiceRoomRunning(context, null, callback);
    }
}
