/*
 * Binds each topic's imgUrl into the image of an item_topic_recommend row through Glide, showing a
 * placeholder until the load finishes and rounding the corners. The corner radii are converted
 * from dp to pixels once, in the constructor, instead of on every bind.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

public class TopicRecommendAdapter extends BaseAdapter<TopicModel> {

    private static final int RADIUS_LARGE_DP = 4;
    private static final int RADIUS_SMALL_DP = 2;

    private int cornerRadius;
    private int cornerRadiusSmall;

    public TopicRecommendAdapter(Context context) {
        super(context);
        // Converted once here, e.g. 4dp becomes 8 px at density 2.
        cornerRadius = DisplayUtil.dip2px(context, RADIUS_LARGE_DP);
        cornerRadiusSmall = DisplayUtil.dip2px(context, RADIUS_SMALL_DP);
    }

    @Override
    protected int getItemLayoutId(int position, TopicModel topic) {
        return R.layout.item_topic_recommend;
    }


    @Override
    protected void convert(BaseViewHolder holder, final TopicModel item, int position) {

        ImageView imageView = holder.findView(R.id.topic_recommend_iv);


        // The request is tied to the adapter's context through Glide.with and uses the pixel
        // radius computed in the constructor.
        Glide.with(context)
             .load(item.imgUrl)
             .placeholder(R.drawable.default_image_placeholder)
             .transform(new RoundedCornersTransformation(cornerRadius, 0))
             .into(imageView);

    }
}
