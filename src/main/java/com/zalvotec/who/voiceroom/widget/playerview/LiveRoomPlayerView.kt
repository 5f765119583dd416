/*
 * Hosts one room-type delegate that draws the player area, and swaps delegates when the room type
 * changes. An integer code is mapped to a RoomType. One delegate per type is created lazily and
 * cached. On a switch, the new delegate is bound to this view before the old one is cleared.
 */
package com.zalvotec.who.voiceroom.widget.playerview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import kotlin.jvm.JvmOverloads

class LiveRoomPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var roomType: RoomType? = null
    /**
     * Only setRoomType assigns it; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: AbsLiveRoomPlayerDelegate
        private set

    private val delegateCache: HashMap<RoomType, AbsLiveRoomPlayerDelegate> by lazy {
        hashMapOf<RoomType, AbsLiveRoomPlayerDelegate>()
    }

    private fun getOrCreateDelegate(roomType: RoomType): AbsLiveRoomPlayerDelegate {
        val delegate = delegateCache[roomType]
        if (delegate != null) {
            return delegate
        }

        val newDelegate = when (roomType) {
            RoomType.ENJOY -> EnjoyPlayerViewDelegate(context)
            RoomType.BLIND_DATA -> BlindDatePlayerViewDelegate(context)
            RoomType.WEDDING -> WeddingPlayerViewDelegate(context)
            // Birthday rooms use the wedding delegate class but get their own cached instance.
            RoomType.BIRTHDAY -> WeddingPlayerViewDelegate(context)
        }
        delegateCache[roomType] = newDelegate

        return newDelegate
    }

    /**
     * Unknown codes fall back to ENJOY, so setRoomType(7) followed by setRoomType(0) leaves the
     * second call doing nothing.
     */
    private fun toRoomType(roomType: Int): RoomType {
        return when (roomType) {
            0 -> RoomType.ENJOY
            3 -> RoomType.BLIND_DATA
            4 -> RoomType.WEDDING
            5 -> RoomType.BIRTHDAY
            else -> RoomType.ENJOY
        }
    }

    fun setRoomType(roomType: Int) {
        setRoomType(toRoomType(roomType))
    }

    private fun setRoomType(roomType: RoomType) {
        // Setting the same type again keeps the current delegate and does not clear it.
        if (this.roomType == roomType) {
            return
        }
        this.roomType = roomType

        val newDelegate = getOrCreateDelegate(roomType)
        newDelegate.bindRootView(this)

        if (::delegate.isInitialized) {
            // 清理上一个样式的UI
            delegate.onClear()
        }
        delegate = newDelegate
    }

    private enum class RoomType(var value: Int) {
        ENJOY(0), BLIND_DATA(3), WEDDING(4), BIRTHDAY(5)
    }
}
