/*
 * Keeps process-wide caches of room seat views keyed by int, each built lazily on first access
 * through its getter. clearCaches empties all four. roomTypeViewCache holds its views only weakly,
 * while the others keep strong references until cleared.
 */
package com.zalvotec.who.voiceroom.util

import android.view.View
import android.widget.ImageView
import com.zalvotec.sdk.widget.CPRingSvgaView
import java.lang.ref.WeakReference

object LiveRoomPlayerManager {
    private val intimateBgIvMapLazy = lazy { HashMap<Int, ImageView>() }
    private val cpRingIvMapLazy = lazy { HashMap<Int, CPRingSvgaView>() }
    private val voicePlayerViewCacheLazy = lazy { ArrayList<View>() }
    private val roomTypeViewCacheLazy = lazy { HashMap<Int, WeakReference<View>>() }

    val intimateBgIvMap: MutableMap<Int, ImageView> get() = intimateBgIvMapLazy.value
    val cpRingIvMap: MutableMap<Int, CPRingSvgaView> get() = cpRingIvMapLazy.value
    val voicePlayerViewCache: MutableList<View> get() = voicePlayerViewCacheLazy.value
    val roomTypeViewCache: MutableMap<Int, WeakReference<View>> get() = roomTypeViewCacheLazy.value

    /**
     * Reading each property here builds any map or list not yet created before clearing it.
     */
    fun clearCaches() {
        intimateBgIvMap.clear()
        cpRingIvMap.clear()
        voicePlayerViewCache.clear()
        roomTypeViewCache.clear()
    }
}
