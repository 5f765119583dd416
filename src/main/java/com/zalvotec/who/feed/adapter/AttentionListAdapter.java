/*
 * Shows recommended topic tags in a RecyclerView. Position 0 is always a header row, and every
 * later position is a topic card with a title, a post count, two images, and either a select icon
 * or an already-followed label. updateTags with isMore false rebuilds the list with an empty
 * placeholder tag at index 0 to back the header; with isMore true it appends. Tapping a card flips
 * that tag's select flag in place and reports it, with the whole list, to the
 * OnSelectItemClickListener. A payload rebind refreshes only the follow state of a card.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.RecommTagModel;

import java.util.ArrayList;
import java.util.List;

public class AttentionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder compares viewType with the literal 0, so TYPE_HEADER must stay 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Index 0 is always shown as the header, so any list assigned here directly needs a
     * placeholder first, or its first real tag is never displayed.
     */
    public List<RecommTagModel.RecTag> tags = new ArrayList<>();
    private Context context;
    private OnSelectItemClickListener selectListener;

    public AttentionListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }

    /**
     * Returns null, not an empty list, when there are no tags. After any refresh the list holds at
     * least the placeholder, so it is non-null then.
     */
    public List<RecommTagModel.RecTag> getTags() {
        if (tags != null && tags.size() > 0)
            return tags;
        else
            return null;
    }

    public void setOnSelectItemClickListener(OnSelectItemClickListener listener) {
        selectListener = listener;
    }

    /**
     * @param tagList 新获取的tag
     * @param isMore  true在list后增加  false刷新
     */
    public void updateTags(List<RecommTagModel.RecTag> tagList, boolean isMore) {
        // A null tagList is ignored, leaving both the list and the view unchanged. Example: a
        // refresh with 3 tags gives 4 entries (placeholder plus 3), so getItemCount returns 4. A
        // later isMore call with 2 tags brings it to 6.
        if (tags != null && tagList != null) {
            if (isMore) {
                tags.addAll(tagList);
            } else {
                tags.clear();
                // Backs the header row at position 0. It is never filled with data, because
                // onBindViewHolder fills only ItemHolder.
                RecommTagModel.RecTag tag = new RecommTagModel.RecTag();
                tags.add(tag);
                tags.addAll(tagList);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // Inflated without a parent, so the layout attributes on the root element of the XML
            // are not applied; onBindViewHolder sets the card sizes itself.
            View headerView = LayoutInflater.from(context).inflate(R.layout.item_feed_attention_list_header, null);
            holder = new HeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_feed_attention_list, null);
            holder = new ItemHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload, whatever its content, takes the light path that only swaps the
        // select icon and the followed label. A null or empty payload does a full bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ItemHolder) {
                ItemHolder holder1 = (ItemHolder) holder;
                if (tags.get(position).hasFollow) {
                    holder1.selectIcon.setVisibility(View.GONE);
                    holder1.alreadyFollowText.setVisibility(View.VISIBLE);
                } else {
                    holder1.selectIcon.setVisibility(View.VISIBLE);
                    holder1.alreadyFollowText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            final ItemHolder holder1 = (ItemHolder) holder;
            int screenWidth = ScreenUtil.getScreenWidth(context);
            int allMargin = DensityUtil.dip2px(context, 60f);

            ViewGroup.LayoutParams params = holder1.itemLayout.getLayoutParams();
            // Card width is half of the screen width minus 60dp of total margins. Example: if 60dp
            // converts to 180px on a 1080px-wide screen, the width is (1080 - 180) / 2 = 450px.
            params.width = (screenWidth - allMargin) / 2;
            holder1.itemLayout.setLayoutParams(params);

            int itemMargin = DensityUtil.dip2px(context, 134f);
            ViewGroup.LayoutParams imageParams1 = holder1.imageOne.getLayoutParams();
            ViewGroup.LayoutParams imageParams2 = holder1.imageTwo.getLayoutParams();
            // Each image is a square a quarter of the screen width minus 134dp. Example: if 134dp
            // is 402px on a 1080px screen, the side is (1080 - 402) / 4 = 169px after integer
            // division.
            int itemWidth = (screenWidth - itemMargin) / 4;
            imageParams1.width = itemWidth;
            imageParams1.height = itemWidth;
            imageParams2.width = itemWidth;
            imageParams2.height = itemWidth;
            holder1.imageOne.setLayoutParams(imageParams1);
            holder1.imageTwo.setLayoutParams(imageParams2);

            // Sizing above runs even for a null entry. Only text, images, listeners and selection
            // state depend on this check.
            if (tags != null && tags.get(position) != null) {

                // name must be non-null and imageList must hold at least two URLs, or these lines
                // throw. Every '#' is stripped from the title, so "#travel#" shows as travel.
                holder1.titleText.setText(tags.get(position).name.replaceAll("#", ""));
                holder1.numberText.setText(context.getString(R.string.m_biz_feed_str_auto_1701, String.valueOf(tags.get(position).feedCount)));
                ImageLoaderUtils.loadUrl(context, tags.get(position).imageList.get(0), holder1.imageOne);
                ImageLoaderUtils.loadUrl(context, tags.get(position).imageList.get(1), holder1.imageTwo);

                // Title and count both open "/topic/enter" with the tag id as a string and refresh
                // set to "recommend". The tag is read when the click happens, not when the row is
                // bound.
                holder1.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_topic_id", tags.get(position).id + "");
                        bundle.putString("refresh", "recommend");
                        ARouter.getInstance().build("/topic/enter").with(bundle).navigation(context);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                holder1.numberText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_topic_id", tags.get(position).id + "");
                        bundle.putString("refresh", "recommend");
                        ARouter.getInstance().build("/topic/enter").with(bundle).navigation(context);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });

                // select chooses the icon image, then hasFollow decides whether the icon or the
                // followed label is shown. A followed tag hides the icon whatever its select
                // value.
                if (!tags.get(position).select) {
                    holder1.selectIcon.setImageResource(R.drawable.m_feed_unselect_topic);
                } else {
                    holder1.selectIcon.setImageResource(R.drawable.m_feed_select_topic);
                }

                if (tags.get(position).hasFollow) {
                    holder1.selectIcon.setVisibility(View.GONE);
                    holder1.alreadyFollowText.setVisibility(View.VISIBLE);
                } else {
                    holder1.selectIcon.setVisibility(View.VISIBLE);
                    holder1.alreadyFollowText.setVisibility(View.GONE);
                }
            }

            holder1.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Followed tags, whose icon is GONE, ignore taps. Otherwise the flag flips in
                    // the model and the icon is updated directly, without notifying the adapter.
                    if(holder1.selectIcon.getVisibility() == View.VISIBLE){
                        if (tags.get(position).select) {
                            holder1.selectIcon.setImageResource(R.drawable.m_feed_unselect_topic);
                            tags.get(position).select = false;
                        } else {
                            holder1.selectIcon.setImageResource(R.drawable.m_feed_select_topic);
                            tags.get(position).select = true;
                        }

                        if (selectListener != null) {
                            // Passes the whole list, placeholder included at index 0, so the
                            // listener sees every tag's select flag, not just the tapped one.
                            selectListener.onItemSelected(tags.get(position).select, tags);
                        }

                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Caches the card's views once per holder, so binding does not repeat findViewById.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private LinearLayout jumpToTopic;
        private TextView titleText;
        private TextView numberText;
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView selectIcon;
        private TextView alreadyFollowText;

        ItemHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            jumpToTopic = (LinearLayout) itemView.findViewById(R.id.jump_to_topic);

            titleText = (TextView) itemView.findViewById(R.id.topic_title_tv);
            numberText = (TextView) itemView.findViewById(R.id.tv_number);

            imageOne = (ImageView) itemView.findViewById(R.id.image_iv_one);
            imageTwo = (ImageView) itemView.findViewById(R.id.image_iv_two);

            selectIcon = (ImageView) itemView.findViewById(R.id.topic_select);
            alreadyFollowText = (TextView) itemView.findViewById(R.id.tv_already_follow);
        }
    }

    /**
     * The header row has nothing to bind; its content comes only from its layout.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped tag's new select value and the adapter's live tag list after each
     * toggle.
     */
    public interface OnSelectItemClickListener{
        void onItemSelected(boolean select, List<RecommTagModel.RecTag> list);
    }


}
