/*
 * Shows a list of topics as rows with a name, a feed count, an optional mark image and a
 * follow/unfollow button, and opens a topic screen when a row is tapped. The adapter keeps the
 * caller's list as its backing data, and appendTopics and clearTopics change that same list. A
 * button tap picks follow or unfollow from topic.followFlag. On server success the callback
 * rewrites followFlag on the model, repaints the button through refreshFollowButton, posts a
 * FollowTopicEvent on the default EventBus and shows a toast. sourcePosition decides whether the
 * button is shown at all.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;
import com.zalvotec.who.feed.event.FollowTopicEvent;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;
import com.zalvotec.who.feed.util.IntentManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

import rx.subscriptions.CompositeSubscription;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.ItemHolder> {

    /**
     * The constructor stores the list it is given without copying it, so the caller, appendTopics,
     * clearTopics and getTopics all share one object; null is treated as empty by getItemCount.
     */
    ArrayList<TopicModel> topics;
    LayoutInflater inflater;
    private Context context;
    /**
     * 0 hides the follow button in every row; the two-argument constructor leaves it at 0.
     */
    private int sourcePosition;
    /**
     * Passed to the analytics call on a row tap; it stays null when the two-argument constructor
     * is used.
     */
    private String sourceName;

    /**
     * With this constructor sourcePosition keeps its default 0, so rows show no follow button.
     */
    public TagListAdapter(Context context, ArrayList<TopicModel> tagList) {
        this.topics = tagList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public TagListAdapter(Context context, ArrayList<TopicModel> tagList,int position, String sourceName) {
        this.topics = tagList;
        this.context = context;
        this.sourcePosition = position;
        this.sourceName = sourceName;
        inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    /**
     * Adds to the shared list and redraws every row; this throws if the adapter was built with a
     * null list.
     */
    public void appendTopics(ArrayList<TopicModel> topics) {
        this.topics.addAll(topics);
        notifyDataSetChanged();
    }

    /**
     * No notify call is made here, so rows only change on screen after a later notify, such as the
     * one in appendTopics.
     */
    public void clearTopics() {
        if(topics != null){
            topics.clear();
        }
    }

    public ArrayList<TopicModel> getTopics() {
        return this.topics;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {

        final TopicModel topic = topics.get(position);
        if (topic != null) {
            holder.tagContent.setText(topic.name);
            holder.dynamicCount.setText(String.format("%s动态", topic.feedCount));
        }

        // Holders are recycled, so the button is repainted from this topic's followFlag on every
        // bind rather than keeping the previous row's state.
        refreshFollowButton(holder,topic);
        // Cancels any mark load still pending from an earlier bind of this holder, so a late
        // bitmap for another topic does not land in this row; markTarget is reset so it only ever
        // refers to this bind's request.
        Glide.with(context).clear(holder.markTarget);
        holder.markTarget = null;
        if (!TextUtils.isEmpty(topic.tagMark)) {
            WBLogger.d("topicModel.tagMark====" + topic.tagMark);
            holder.tagMark.setVisibility(View.VISIBLE);

            // Loaded as an untransformed bitmap so its real width and height are known when
            // scaling it below.
            holder.markTarget = Glide.with(context)
                    .asBitmap()
                    .load(topic.tagMark)
                    .dontTransform()
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NotNull Bitmap resource, Transition<? super Bitmap> transition) {
                            // Scale the mark to a fixed height of 16dp, keeping its aspect ratio
                            int imgWidth = resource.getWidth();
                            int imgHeight = resource.getHeight();
                            int desiredHeight = DisplayUtil.dip2px(context, 16);
                            // Width follows the image's aspect ratio: a 60x20 image at density 3
                            // gives desiredHeight 48 and desiredWidth (60/20)*48 = 144.
                            int desiredWidth = (int) ((imgWidth / (float) imgHeight) * desiredHeight);
                            ViewGroup.LayoutParams layoutParams = holder.tagMark.getLayoutParams();
                            layoutParams.width = desiredWidth;
                            layoutParams.height = desiredHeight;
                            holder.tagMark.setLayoutParams(layoutParams);
                            holder.tagMark.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Runs when the load is cleared, such as by the clear call on a later
                            // bind, so the view stops showing the released bitmap.
                            holder.tagMark.setImageDrawable(placeholder);
                        }
                    });


        } else {
            // Without a mark URL the view is removed from layout so it takes no space.
            holder.tagMark.setVisibility(View.GONE);
        }


        // Set again on each bind so the listener captures this row's topic, not the one the holder
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensorsAnalyticsUitl.enterSquareTagList(context,topic.name,sourceName,topic.id,topic.name);
                context.startActivity(IntentManager.createTopicIntentWithModel(context, topic.id, "tag", topic,"",""));
            }
        });

        // Only a non-zero sourcePosition shows the button.
        if (sourcePosition == 0){
            holder.followButton.setVisibility(View.GONE);
        }else {
            holder.followButton.setVisibility(View.VISIBLE);
        }
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 1 means followed and leads to unfollow; any other value, including 0,
                // leads to follow.
                if (topic.followFlag == 1) {
                    unfollowTag(topic.id, holder,topic);
                } else {
                    followTag(topic.id,holder,topic);
                }
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new ItemHolder(inflater.inflate(R.layout.m_feed_item_tag, parent, false));
    }


    /**
     * Sends the cancel request through the transformer from RxUtil. Only onSuccess changes state:
     * the flag is cleared, the button repainted, the event posted and a toast shown. onException
     * only prints the stack trace and onFail does nothing, so in those cases the button keeps its
     * old look.
     */
    private void unfollowTag(String tagId, final ItemHolder holder, final TopicModel topic) {
        CompositeSubscription composite = new CompositeSubscription();
        composite.add(FeedApiServiceProvider.createService().cancelTagFollow(tagId)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(JsonObject data, String errmsg) {
                        // Uses the holder and topic captured when the button was tapped.
                        updateFollowFlag(holder,false,topic);
                        postFollowEvent(false,topic);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1687));
                    }

                    @Override
                    protected void onFail(int errno, String errmsg, JsonObject data) {

                    }
                }));
    }


    /**
     * Sets followFlag to 1 or 0 and repaints the button from it; a null topic is skipped for the
     * flag but still passed to refreshFollowButton.
     */
    private void updateFollowFlag(ItemHolder holder, boolean isFollow, TopicModel topic) {
        if (isFollow){
            if (topic != null){
                topic.followFlag = 1;
            }
            refreshFollowButton(holder,topic);
        }else {
            if (topic != null){
                topic.followFlag = 0;
            }
            refreshFollowButton(holder,topic);
        }
    }

    /**
     * Needs a non-null model. Flag 1 gets the grey followed style; anything else gets the dark
     * follow style.
     */
    private void refreshFollowButton(ItemHolder holder,final TopicModel topicModel){
        if (topicModel.followFlag == 1){
            holder.followButton.setBackgroundResource(R.drawable.m_feed_unfocus_list_bt_bg);
            holder.followButton.setText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1684));
            holder.followButton.setTextColor(Color.parseColor("#c8c8c8"));
        }else {
            holder.followButton.setBackgroundResource(R.drawable.m_feed_fouce_bt_bg);
            holder.followButton.setText(R.string.m_biz_feed_str_auto_1685);
            holder.followButton.setTextColor(Color.parseColor("#333333"));
        }
    }

    private void followTag(String tagId,final ItemHolder holder, final TopicModel topic) {
        // The server takes a JSON array of ids, so the single id is wrapped in a list first, e.g.
        // id abc is sent as ["abc"].
        ArrayList<String> tagIds = new ArrayList<>();
        tagIds.add(tagId);
        Gson gson = new Gson();
        String ids = gson.toJson(tagIds);
        CompositeSubscription composite = new CompositeSubscription();
        composite.add(FeedApiServiceProvider.createService().followTag(ids,"","","")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonObject>() {

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(JsonObject data, String errmsg) {
                        updateFollowFlag(holder,true,topic);
                        postFollowEvent(true,topic);
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1684));
                    }

                    @Override
                    protected void onFail(int errno, String errmsg, JsonObject data) {

                    }
                }));

    }

    /**
     * The event carries the adapter's own model, so subscribers see the same object whose
     * followFlag was just updated.
     */
    private void postFollowEvent(boolean isfollow ,TopicModel topicModel){
        FollowTopicEvent event = new FollowTopicEvent();
        TopicModel topic = new TopicModel();
        topic.id = topicModel.id + "";
        topic.name = topicModel.name;
        event.follow = isfollow;
        event.topic = topicModel;
        EventBus.getDefault().post(event);
    }

    /**
     * Caches the row's views once per inflated layout so binding does no view lookups.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        TextView tagContent;

        TextView dynamicCount;

        ImageView tagMark;

        Button followButton;

        /**
         * Holds the pending Glide target for the mark so the next bind of this holder can clear
         * it.
         */
        CustomTarget<Bitmap> markTarget;


        ItemHolder(View itemView) {
            super(itemView);
            tagContent = itemView.findViewById(R.id.tag_content);
            dynamicCount = itemView.findViewById(R.id.dynamic_count);
            tagMark = itemView.findViewById(R.id.tag_mark);
            followButton = itemView.findViewById(R.id.m_feed_follow_bt);
        }
    }
}
