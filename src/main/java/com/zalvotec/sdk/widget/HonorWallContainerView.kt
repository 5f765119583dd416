/*
 * Hosts a horizontal RecyclerView of honor cards, bound through an MVVMAdapter whose factory
 * builds an HonorRvItem for every view type. setData records the UI type, adjusts the list's width
 * and gravity, and replaces the adapter items. A tap calls the optional listener, then routes with
 * the item's opt string, then sends an analytics click that reads the UI type and the IDs stored
 * by setSensorsData, so those should be set before items can be tapped.
 */
package com.zalvotec.sdk.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl
import com.zalvotec.sdk.router.WBRouter
import com.zalvotec.sdk.util.dpToPxInt
import com.zalvotec.sdk.widget.recycler.rvitem.HonorRvItem
import java.io.Serializable

class HonorWallContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val USER_UI_TYPE = 0
        const val ROOM_UI_TYPE = 1
    }

    private var uiType = USER_UI_TYPE
    private val recyclerView = RecyclerView(context)
    private var onItemClickListener: OnItemClickListener? = null
    private val adapter = MVVMAdapter<HonorItemBean>(context)
    private var toUid: String? = ""
    private var roomId: String? = ""

    init {
        addView(recyclerView)
        adapter.setItemFactory(object : ItemFactory<HonorItemBean>() {
            override fun createItem(viewGroup: ViewGroup?, viewType: Int): HonorRvItem {
                return HonorRvItem(context)
            }
        })
        // Null beans are ignored entirely; for a real bean the external listener, routing and
        // tracking run in that order.
        adapter.setItemClickListener { view, bean, position ->
            if (bean == null) {
                return@setItemClickListener
            }
            onItemClickListener?.onItemClick(view, bean, position)
            WBRouter.navigate(context, bean.opt)
            trackButtonClick(bean.buttonName)
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(SpacesCommonDecoration(dpToPxInt(10), 0, 0, 0).setAdapterEdges(adapter, true, true))
    }

    fun setData(data: List<HonorItemBean>) {
        setData(data, USER_UI_TYPE)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Turning off clipping lets items draw and scroll into the padding area instead of being cut
     * at its edge.
     */
    fun setRvClipPadding(start: Int, top: Int, end: Int, bottom: Int) {
        recyclerView.setPaddingRelative(start, top, end, bottom)
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false
    }

    /**
     * Values are only stored here, then read at click time as the room_id and to_uid analytics
     * properties.
     */
    fun setSensorsData(roomId: String? = "", uid: String? = "") {
        this.roomId = roomId
        this.toUid = uid
    }

    /**
     * An empty list returns before anything changes, so the previous items and UI type stay in
     * place. uiType must be assigned before updateLayoutParams, which branches on it.
     */
    fun setData(data: List<HonorItemBean>, uiType: Int) {
        if (data.isEmpty()) {
            return
        }
        this.uiType = uiType
        updateLayoutParams(data.size)
        adapter.replaceItems(data)
    }

    /**
     * Clicks without a button name are not tracked. The page name is user_panel for USER_UI_TYPE
     * and room_panel for any other type.
     */
    private fun trackButtonClick(buttonName: String?) {
        if (TextUtils.isEmpty(buttonName)) {
            return
        }
        SensorsAnalyticsUitl.Helper().clickEvent().pageName(if (uiType == USER_UI_TYPE) {
            "user_panel"
        } else {
            "room_panel"
        }).gameTypeId(UserInfoSPManager.getInstance().currentGameType).buttonName(buttonName).put("room_id", roomId).put("to_uid", toUid).track(context)
    }

    // A few items on the user panel are centered; otherwise the list fills the width from the start edge.
    private fun updateLayoutParams(count: Int) {
        if (count == 0) {
            return
        }
        // Reuses the existing params only when they are FrameLayout ones, since gravity exists
        // only on FrameLayout.LayoutParams.
        var lp = recyclerView.layoutParams as? FrameLayout.LayoutParams
        if (lp == null) {
            lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // For example, two items on the user panel wrap and center, while four items, or two on
        // the room panel, fill the width aligned to start.
        if (uiType == USER_UI_TYPE && count <= 3) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.START
        }
        recyclerView.layoutParams = lp
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, data: HonorItemBean?, position: Int)
    }

    @Keep
    data class HonorBean(val list: List<HonorItemBean>? = null) : Serializable {
        companion object {
            const val serialVersionUID: Long = -1
        }
    }


    @Keep
    data class HonorItemBean(
            val backgroundIcon: String?,
            val title: String?,
            val miniIcon: String?,
            val miniIconText: String?,

            val left: HonorContent?,
            val right: HonorContent?,
            val progress: Progress?,

            val opt: String?,
            val buttonName: String?
    ) : Serializable {
        companion object {
            const val serialVersionUID: Long = -1
        }
    }

    @Keep
    data class HonorContent(val text: String?, val fontSize: Int? = 10, val italic: Int) : Serializable {
        companion object {
            const val serialVersionUID: Long = -1
        }
    }

    @Keep
    data class Progress(
            val score: Int,
            val remainScore: Int
    ) : Serializable {
        val progress: Int
            get() {
                // Percent of the total already scored, truncated: score 30 with remainScore 70
                // gives 30, and 2 of 3 gives 66. When both are 0 the float division yields NaN,
                // which toInt turns into 0.
                return ((score * 1.0f / (score + remainScore)) * 100).toInt()
            }

        companion object {
            const val serialVersionUID: Long = -1
        }
    }
}
