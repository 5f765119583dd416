/*
 * PermissionRequest handed to the rationale dialog: proceed asks the system for RECORD_AUDIO with
 * the dispatcher's request code, cancel reports a denial, and both do nothing once the activity is
 * gone.
 */
package com.zalvotec.who.voiceroom.activity

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class AudioRoomSimpleCreateActivityCreateVoiceRoomPermissionRequest(target: AudioRoomSimpleCreateActivity) :
    PermissionRequest {
    private val weakTarget: WeakReference<AudioRoomSimpleCreateActivity> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, getRecordAudioPermissions(), getRecordAudioRequestCode())
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onRecordAudioDenied()
    }

}
