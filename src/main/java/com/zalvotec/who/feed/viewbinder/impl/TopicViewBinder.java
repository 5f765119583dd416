/*
 * Binds a recommended-topic card with a description, a tag name, a horizontal image strip, a tag
 * mark image scaled to a fixed height, and a close button. A tap on the card, or a tap on the
 * image strip that is not a drag, opens the item's unifyJump route. The close button calls
 * deleteRecBar, and on success the matching FeedModel is removed from the adapter's shared item
 * list. The holder keeps the Glide target of the mark image, so the next bind can cancel a load
 * still aimed at a recycled row. setContext must be called before binding.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonElement;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.widget.EmojiTextView;
import com.zalvotec.sdk.widget.SpacesItemRightDecoration;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.FeedTopicImageAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.service.FeedApiServiceProvider;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TopicViewBinder extends ItemViewBinder<FeedModel, TopicViewBinder.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Button closeButton;
        private TextView tagView;
        private EmojiTextView contentView;
        private RecyclerView imageRecycler;
        private ImageView tagMarkView;
        private View bottomLineView;
        /**
         * Holds the Glide target of the last mark load for this row, and is null until the first
         * bind. The next bind clears it before starting a new load.
         */
        private CustomTarget<Bitmap> tagMarkTarget;

        ViewHolder(final View view) {
            super(view);
            closeButton = (Button) view.findViewById(R.id.m_feed_close_topic);
            tagView = (TextView) view.findViewById(R.id.m_feed_tag);
            contentView = (EmojiTextView) view.findViewById(R.id.content_tv);
            imageRecycler = (RecyclerView) view.findViewById(R.id.nine_imageView);
            tagMarkView = (ImageView) view.findViewById(R.id.m_feed_tag_mark);
            bottomLineView = view.findViewById(R.id.bottom_line);
            // Forward taps on the image list to the whole item
            imageRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // Returning false leaves the event unconsumed, so the strip can still scroll.
                    // On ACTION_UP without a drag, the item's own click listener runs.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            && ((RecyclerView) v).getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        view.performClick();
                    }
                    return false;
                }
            });
        }
    }

    private Context context;

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
        // Description and tag name are each hidden when empty, and visibility is set in both
        // branches so that recycled rows are reset.
        if (TextUtils.isEmpty(item.recBarDesc)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(item.recBarDesc);
        }

        if (TextUtils.isEmpty(item.recBarName)) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(item.recBarName);
        }

        // The strip's adapter, layout manager and 11dp right spacing are created only on the first
        // bind that has images. Later binds just swap the URLs, so the spacing decoration is never
        // added twice.
        if (item.recBarImgs != null && item.recBarImgs.size() > 0) {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            if (holder.imageRecycler.getAdapter() == null) {
                FeedTopicImageAdapter imageViewAdapter = new FeedTopicImageAdapter(context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.imageRecycler.setLayoutManager(layoutManager);
                holder.imageRecycler.setAdapter(imageViewAdapter);
                holder.imageRecycler.addItemDecoration(new SpacesItemRightDecoration(DisplayUtil.dip2px(context, 11)));
                imageViewAdapter.setImageUrls(item.recBarImgs);
            } else {
                ((FeedTopicImageAdapter) holder.imageRecycler.getAdapter()).setImageUrls(item.recBarImgs);
            }
        } else {
            holder.imageRecycler.setVisibility(View.GONE);
        }

        WBLogger.d("topicViewBinder======" + item.recBarMark);
        // The old request is cleared and the image emptied first, so a previous topic's mark can
        // neither stay visible nor finish loading into this row.
        Glide.with(context).clear(holder.tagMarkTarget);
        holder.tagMarkView.setImageDrawable(null);
        holder.tagMarkTarget = Glide.with(context).asBitmap()
                .load(item.recBarMark)
                .dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(
                            @NotNull Bitmap resource,
                            Transition<? super Bitmap> transition
                    ) {
                        // The mark is scaled to a fixed height of 16dp, and its width keeps the
                        // bitmap's aspect ratio. For example, a 64x32 bitmap on a screen where
                        // 16dp is 32px gets 32 * (64 / 32) = 64px by 32px.
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        int defaultHeight = DisplayUtil.dip2px(context, 16.0f);
                        ViewGroup.LayoutParams lp = holder.tagMarkView.getLayoutParams();
                        lp.width = (int) (defaultHeight * ((float) width / height));
                        lp.height = defaultHeight;
                        holder.tagMarkView.setLayoutParams(lp);
                        holder.tagMarkView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        holder.tagMarkView.setImageDrawable(placeholder);
                    }
                });

        // Both listeners are set again on each bind so that they capture the item now shown, not
        // one from an earlier bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRecommendBar(item);
            }
        });

        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeTopic(item, holder);
            }
        });

        // Same separator rule as the other feed cards: 1 gives a 1dp hairline, and any other value
        // gives an 8dp gap.
        if (1 == item.showFeedBottomLine) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomLineView.getLayoutParams();
            params.height = DensityUtil.dip2px(context,1);
            holder.bottomLineView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.bottomLineView.getLayoutParams();
            params.height = DensityUtil.dip2px(context,8);
            holder.bottomLineView.setLayoutParams(params);
        }
    }

    /**
     * Deletes the topic on the server, with the network call on an io thread and the callbacks on
     * the main thread. Only onSuccess removes the row; failures and exceptions are logged, and the
     * card stays.
     */
    private void closeTopic(final FeedModel item, final ViewHolder holder) {
        FeedApiServiceProvider.createService().deleteRecBar(item.recBarId).compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        WBLogger.d("closeTopicFeed=====onFail====");
                    }

                    @Override
                    protected void onFail(int i, String s, JsonElement jsonElement) {
                        WBLogger.d("closeTopicFeed=====onFail====" + i);
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement, String s) {
                        removeTopicFeed(holder, item.recBarId);
                    }
                });
    }

    /**
     * Sends the "exit" analytics event when recBarId is non-empty, then finds and removes the card
     * from the adapter's list.
     */
    private void removeTopicFeed(ViewHolder holder, String recBarId) {
        if (!TextUtils.isEmpty(recBarId)) {
            SensorsAnalyticsUitl.recommendBarClick(context, "exit", recBarId);
        }

        // The position is read when the response arrives; if the holder no longer shows this
        // topic, the list is searched by recBarId.
        int position = getPosition(holder);
        List<?> items = getAdapter().getItems();
        // The holder's position is used only when it is in range and still holds this topic.
        // Otherwise the whole list is scanned for the first FeedModel with the same recBarId. For
        // example, if the holder was recycled to show another entry, its position points at a
        // different recBarId and the scan finds the right one. If nothing matches, nothing is
        // removed.
        if (position < 0 || position >= items.size() || !isTopic(items.get(position), recBarId)) {
            position = -1;
            for (int i = 0; i < items.size(); i++) {
                if (isTopic(items.get(i), recBarId)) {
                    position = i;
                    break;
                }
            }
        }
        WBLogger.d("deleteTopicFeed=====" + position);
        if (position < 0) {
            return;
        }
        // The entry is removed from the backing list before notifyItemRemoved, so the adapter's
        // count and the later positions shift together.
        getAdapter().getItems().remove(position);
        getAdapter().notifyItemRemoved(position);
    }

    /**
     * A match requires a FeedModel whose recBarId equals the given one, using TextUtils.equals so
     * that null values compare without throwing.
     */
    private static boolean isTopic(Object entry, String recBarId) {
        return entry instanceof FeedModel && TextUtils.equals(((FeedModel) entry).recBarId, recBarId);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.m_feed_topic_view_item_layout, null);
        return new ViewHolder(view);
    }

    /**
     * Does nothing without a unifyJump route. The "recommend" analytics event needs a non-empty
     * recBarId, and the module-entry event is always sent before navigating.
     */
    private void openRecommendBar(FeedModel item) {
        if (!TextUtils.isEmpty(item.unifyJump)) {
            if (!TextUtils.isEmpty(item.recBarId)) {
                SensorsAnalyticsUitl.recommendBarClick(context, "recommend", item.recBarId);
            }
            SensorsAnalyticsUitl.enterSquareTagModule(context, "tag_recommend_bar", "recommend_bar", "", "", null);
            WBRouter.navigate(context, item.unifyJump);
        }
    }

    public TopicViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }
}
