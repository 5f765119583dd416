/*
 * Binds topic names into item_topic_tag rows for the shared BaseAdapter. An item with a null id is
 * made invisible rather than gone, so it keeps its slot in the layout.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.view.View;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

/**
 * 话题标签
 */
public class TopicTagAdapter extends BaseAdapter<TopicModel> {


    public TopicTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position, TopicModel topic) {
        return R.layout.item_topic_tag;
    }


    @Override
    protected void convert(BaseViewHolder holder, TopicModel item, int position) {

        // The visibility is set in both branches so a recycled row hidden for an earlier item
        // shows again.
        if ( item.id != null ){
            holder.itemView.setVisibility(View.VISIBLE);
            holder.setText(R.id.topic_name_tv, item.name);
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }

    }
}
