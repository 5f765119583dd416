/*
 * Binds each topic into an item_feed_topic row for the shared BaseAdapter: a rounded image, the
 * name, and a content line built from a string resource formatted with feedCount. A type icon is
 * set for image and all types.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

public class TopicListAdapter extends BaseAdapter<TopicModel> {


    public TopicListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position, TopicModel topic) {
        return R.layout.item_feed_topic;
    }


    @Override
    protected void convert(BaseViewHolder holder, TopicModel item, int position) {

        // The 6dp corner radius is converted to pixels on each bind, e.g. 18 px at density 3.
        holder.loadRoundedImage(R.id.image_iv, item.imageURL, ViewUtils.dp2px(context, (float) 6))
                .setText(R.id.title_tv, item.name)
                .setText(R.id.content_tv, context.getString(R.string.m_feed_program_item_content, item.feedCount));

        ImageView typeIcon = (ImageView) holder.findView(R.id.type_icon_iv);

        // Both types set the same drawable; for any other type the icon is not set here, so it
        // keeps whatever the view already shows.
        if (item.isImageType()) {
            typeIcon.setImageResource(R.drawable.a_n_setting_arrow);
        } else if (item.isAllType()) {
            typeIcon.setImageResource(R.drawable.a_n_setting_arrow);
        }

    }
}
