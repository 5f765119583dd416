/*
 * Adds a HashMap helper that stores a key only when its value is neither null nor empty.
 */
package com.zalvotec.sdk.psm.game.newgamestart.core.entrance

import android.text.TextUtils

import androidx.annotation.NonNull

import java.util.HashMap

fun HashMap<String, String>.putNonEmpty(@NonNull key: String, value: String?) {
    if (!TextUtils.isEmpty(value)) {
        value?.let { put(key, it) }
    }
}
