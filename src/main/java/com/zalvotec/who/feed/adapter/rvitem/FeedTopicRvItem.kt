/*
 * Binds a TopicModel to the topic tag item layout and shows the topic name with every '#' taken
 * out.
 */
package com.zalvotec.who.feed.adapter.rvitem

import android.content.Context
import com.zalvotec.sdk.core.base.mvvm.recycler.BaseMvvmRvItem
import com.zalvotec.sdk.core.base.mvvm.recycler.MvvmViewHolder
import com.zalvotec.who.feed.R
import com.zalvotec.who.feed.bean.TopicModel
import com.zalvotec.who.feed.databinding.ItemFeedTopicTagBinding

/**
 * 话题标签 item
 */
class FeedTopicRvItem(context: Context) : BaseMvvmRvItem<TopicModel, ItemFeedTopicTagBinding>(context) {

    override fun initViews() = Unit

    override fun getLayoutId() = R.layout.item_feed_topic_tag

    override fun bindData(holder: MvvmViewHolder<TopicModel>?, data: TopicModel?, position: Int) {
        super.bindData(holder, data, position)
        data ?: return
        // A null name shows as empty text; for example "#music#" becomes "music".
        binding.feedNameTv.text = data.name?.replace("#", "") ?: ""
    }
}
