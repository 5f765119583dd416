/*
 * RECORD_AUDIO flow for the room-creation screen, as top-level functions on the activity.
 * requestRecordAudioPermissionWithCheck runs createVoiceRoom at once if the permission is held,
 * shows the rationale with a retry request if the system suggests one, and otherwise asks
 * directly. The activity's onRequestPermissionsResult forwards the result here, where it is
 * matched by request code.
 */
@file:JvmName("AudioRoomSimpleCreateActivityPermissionsDispatcher")

package com.zalvotec.who.voiceroom.activity

import androidx.core.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

/**
 * Results that carry any other request code fall through to the empty else branch and are ignored.
 */
private const val recordAudioRequestCode: Int = 3
private val recordAudioPermissions = arrayOf(android.Manifest.permission.RECORD_AUDIO)

fun getRecordAudioPermissions(): Array<String> = recordAudioPermissions

fun getRecordAudioRequestCode(): Int = recordAudioRequestCode

fun AudioRoomSimpleCreateActivity.requestRecordAudioPermissionWithCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *recordAudioPermissions)) {
        createVoiceRoom()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *recordAudioPermissions)) {
        showRationaleForRecordAudio(AudioRoomSimpleCreateActivityCreateVoiceRoomPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this,
            recordAudioPermissions, recordAudioRequestCode)
    }
}

// Routes the record-audio request result to the granted, denied or never-ask-again handler.
fun AudioRoomSimpleCreateActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        recordAudioRequestCode -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                createVoiceRoom()
            } else {

                // After a refusal, the system no longer suggesting a rationale is taken as
                // never-ask-again; otherwise it counts as a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *recordAudioPermissions)) {
                    onRecordAudioNeverAskAgain()
                } else {
                    onRecordAudioDenied()
                }
            }
        }
        else -> {
        }
    }
}
