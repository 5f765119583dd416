/*
 * A horizontal RecyclerView of topic tags. The init block builds one MVVMAdapter whose factory
 * returns a FeedTopicRvItem for every view type, sets a horizontal LinearLayoutManager and adds
 * item spacing. Callers fill the list through setData and receive clicks through
 * setOnItemClickListener, and both forward to that same adapter.
 */
package com.zalvotec.who.feed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MVVMAdapter
import com.zalvotec.sdk.core.base.mvvm.recycler.factory.ItemFactory
import com.zalvotec.sdk.psm.common.util.DisplayUtil
import com.zalvotec.sdk.widget.SpacesCommonDecoration
import com.zalvotec.who.feed.adapter.rvitem.FeedTopicRvItem
import com.zalvotec.who.feed.bean.TopicModel

/**
 * 话题标签的横向列表控件
 */
class FeedTopicRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so it exists before setData or setOnItemClickListener can be called.
     */
    private lateinit var adapter: MVVMAdapter<TopicModel>

    init {
        adapter = MVVMAdapter(context)
        adapter.setItemFactory(object : ItemFactory<TopicModel>() {
            // The view type is ignored, so every row uses the same tag item.
            override fun createItem(viewGroup: ViewGroup, viewType: Int): BaseRvItem<TopicModel> {
                return FeedTopicRvItem(context)
            }
        })
        setAdapter(adapter)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Passes 6dp, converted to pixels, as the third argument of SpacesCommonDecoration; the
        // other three arguments are zero.
        addItemDecoration(SpacesCommonDecoration(0, 0, DisplayUtil.dp2px(6f), 0))
    }

    fun setData(topicList: List<TopicModel>?) {
        // The list, which may be null, goes straight to replaceItems.
        adapter.replaceItems(topicList)
    }

    fun setOnItemClickListener(onItemClickListener: MVVMAdapter.OnItemClickListener<TopicModel>) {
        adapter.setItemClickListener(onItemClickListener)
    }
}
