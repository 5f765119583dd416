/*
 * Displays a room template's stages in a horizontally scrolling RecyclerView next to a line view.
 * The layout, adapter and layout manager are set up at construction. setStageInfo then replaces
 * the list without its first stage and makes the line visible.
 */
package com.zalvotec.who.voiceroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.who.voiceroom.adapter.rvitem.LiveRoomStageRvItem
import com.zalvotec.who.voiceroom.bean.TemplateRoomStageInfo
import com.zalvotec.who.voiceroom.databinding.LiveRoomStageViewLayoutBinding

class LiveRoomStageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This property initializer inflates the layout into this view and runs before the init block,
     * so initAdapter can already use binding.
     */
    val binding  = LiveRoomStageViewLayoutBinding.inflateStageViewWithParent(LayoutInflater.from(context), this, true)
    private var adapter: MVVMAdapter<TemplateRoomStageInfo.StageInfo>? = null

    init {
        initAdapter()
    }

    private fun initAdapter() {
        // Every row is a LiveRoomStageRvItem, whatever the viewType.
        adapter = MVVMAdapter(context)
        adapter!!.setItemFactory(object : ItemFactory<TemplateRoomStageInfo.StageInfo>() {

            override fun createItem(parent: ViewGroup?, viewType: Int): BaseRvItem<TemplateRoomStageInfo.StageInfo> {
                return LiveRoomStageRvItem(context)
            }
        })
        binding.stageRecyclerView.adapter = adapter
        binding.stageRecyclerView.layoutManager = LinearLayoutManager(binding.stageRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setLineColor(@ColorInt color: Int) {
        binding.lineView.setBackgroundColor(color)
    }

    fun setStageInfo(stageInfo: TemplateRoomStageInfo?) {
        // Null info or null stages leaves the current list and line as they were.
        if (stageInfo == null || stageInfo.stages == null) {
            return
        }
        // minOf keeps subList in range: an empty list gives subList(0, 0) and so an empty display,
        // while three stages show the second and third.
        val stageInfos = stageInfo.stages
        // 去掉第一项
        adapter?.replaceItems(stageInfos.subList(minOf(1, stageInfos.size), stageInfos.size))
        // The line becomes visible once stage data has been set, even when the resulting list is
        // empty.
        binding.lineView.visibility = View.VISIBLE
    }

}
