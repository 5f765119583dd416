/*
 * Shows a feed's recommended tags as cards, followed by one final "more" card. The constructor
 * copies at most five tags into topics and then appends an empty TopicModel. With seven
 * recommended tags the list has six entries: tags at positions 0–4 and the more card at 5. Binding
 * draws each card's background from the feed's icon list at the same index. Clicks pass through a
 * rate limiter before logging an analytics event and opening either the tag list screen or the
 * tapped topic.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.RateLimiter;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.activity.FeedTagListActivity;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.util.IntentManager;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HotTagCardAdapter extends RecyclerView.Adapter<HotTagCardAdapter.ViewHolder> {
    private Context context;
    private FeedModel feed;
    private List<TopicModel> topics = new ArrayList<>();
    private List<String> tagIcons;
    /**
     * Built with a 500 ms window; the more-card and tag click handlers pass it different keys.
     */
    private RateLimiter<String> rateLimiter = new RateLimiter<>(500, TimeUnit.MILLISECONDS);

    /**
     * data and its recommendTags list must be non-null; tagMarkIcons is kept by reference and may
     * be null.
     */
    public HotTagCardAdapter(Context context, FeedModel data) {
        this.feed = data;
        this.context = context;
        if (topics != null) {
            topics.clear();
            // Above five tags, only the first five are copied. Otherwise all of
            // data.recommendTags is copied, so the placeholder appended below stays out of that
            // list.
            if (data.recommendTags.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    topics.add(data.recommendTags.get(i));
                }
            } else {
                topics.addAll(data.recommendTags);
            }

            // This empty model is the more card; onBindViewHolder recognises it by its place at
            // the last index, not by its contents.
            TopicModel topicModel = new TopicModel();
            topics.add(topicModel);

            tagIcons = data.tagMarkIcons;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView cardLayout;
        private ImageView jingIcon;
        private TextView hotTagText;
        private ImageView newTagIcon;
        private ImageView searchIcon;
        private ImageView moreIcon;

        ViewHolder(View itemView) {
            super(itemView);
            jingIcon = itemView.findViewById(R.id.iv_jing);
            hotTagText = itemView.findViewById(R.id.tv_hot_tag);
            newTagIcon = itemView.findViewById(R.id.iv_new_tag);
            moreIcon = itemView.findViewById(R.id.iv_icon_more);
            searchIcon = itemView.findViewById(R.id.iv_icon_search);
            cardLayout = itemView.findViewById(R.id.rl_card_layout);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Binding runs only when tagIcons is non-null; otherwise the card is left as it was
        // inflated or recycled.
        if (topics != null && topics.size() > 0 && tagIcons != null) {
            // Backgrounds come from tagIcons by index, and cards past the end of that list get no
            // background load. For example, four icons with six cards leaves cards 4 and 5
            // untouched.
            if (position < tagIcons.size()) {
                ImageLoaderUtils.loadUrlWithTransformation(context, tagIcons.get(position), holder.cardLayout,
                        new RoundedCornersTransformation(DisplayUtil.dp2px(22f), 0, RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT));

            }
            // The tag mark is loaded for every card, including the more card, which then hides
            // this view.
            ImageLoaderUtils.loadUrl(context, topics.get(position).tagMark, holder.newTagIcon);
            if (position == topics.size() - 1) { //显示更多
                holder.jingIcon.setVisibility(View.INVISIBLE);
                holder.newTagIcon.setVisibility(View.GONE);
                holder.searchIcon.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.hotTagText.setText(R.string.m_biz_feed_str_auto_1703);
                holder.itemView.setOnClickListener(view -> onMoreClick(view));
            } else {
                TopicModel item = topics.get(position);
                if (item != null) {
                    // The first character is dropped when the name starts with '#',
                    // for example "#cat" shows "cat". name must be non-null.
                    if (item.name.startsWith("#")) {
                        holder.hotTagText.setText(item.name.substring(1));
                    } else {
                        holder.hotTagText.setText(item.name);
                    }
                    holder.newTagIcon.setVisibility(View.VISIBLE);
                }
                // These settings undo the more-card layout when a recycled view is reused for a
                // tag.
                holder.jingIcon.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.GONE);
                holder.searchIcon.setVisibility(View.GONE);
                // The position captured at bind time is the index that onTagClick uses into
                // feed.recommendTags.
                holder.itemView.setOnClickListener(view -> onTagClick(position, view));
            }
        }
    }

    @SensorsDataInstrumented
    private void onMoreClick(View view) {
        // Only a granted acquire logs the event and navigates; the auto-track call below runs on
        // every click.
        if (rateLimiter.tryAcquire("clickItem")) {
            SensorsAnalyticsUitl.clickPageButton(context, "square", "tag_recommend_more");
            Intent intent = new Intent(context, FeedTagListActivity.class);
            intent.putExtra("tab_pos", 1);
            context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTagClick(int position, View view) {
        if (rateLimiter.tryAcquire("clickTag")) {
            SensorsAnalyticsUitl.clickPageButton(context, "square", "tag_recommend");

            // Reads feed.recommendTags by index. It matches topics because topics is either its
            // first five entries or a copy of all of them.
            String topicName = feed.recommendTags.get(position).name;
            String topicId = feed.recommendTags.get(position).id;
            // A null id or name is sent to analytics as an empty string, and a null id is also
            // replaced with an empty string for the intent. The full TopicModel goes into the
            // intent as well.
            SensorsAnalyticsUitl.enterSquareTagModule(context, "tag", "hot_recommend",
                    (topicId == null ? "" : topicId),
                    (topicName == null ? "" : topicName),
                    null);
            context.startActivity(IntentManager.createTopicIntentWithModel(context, (topicId == null ? "" : topicId), "tag", feed.recommendTags.get(position),
                    "", "tag_square_recommend"));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and without attaching, so the XML layout params
        // apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_feed_item_hot_card, parent, false);
        return new ViewHolder(view);
    }

}
