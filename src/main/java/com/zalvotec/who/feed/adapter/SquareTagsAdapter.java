/*
 * Builds the hot-topic chips for a flow layout, each with the topic name and a tag mark image. The
 * image's height is fixed at 16 dp and its width follows the bitmap's aspect ratio once loading
 * finishes. A new chip view and a new image load are created on each getView call.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.widget.flowlayout.FlowLayout;
import com.zalvotec.sdk.widget.flowlayout.TagAdapter;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.TopicModel;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SquareTagsAdapter extends TagAdapter<TopicModel> {
    public SquareTagsAdapter(List<TopicModel> datas) {
        super(datas);
    }
    @Override
    public View getView(FlowLayout parent, int position, TopicModel topicModel) {
        LayoutInflater mInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new chip is inflated on every call; nothing is reused from earlier calls.
        View selectedTag = mInflater.inflate(R.layout.m_feed_square_item_hot_tag, null);
        TextView tagContent = selectedTag.findViewById(R.id.tag_content);
        ImageView tagMarkView = selectedTag.findViewById(R.id.tag_mark);
        // The load starts whatever the mark URL holds, with no empty check first, and writes only
        // into this chip's image view.
        Glide.with(parent.getContext())
                .asBitmap().load(topicModel.tagMark)
                .dontTransform()
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NotNull Bitmap bitmap,  Transition<? super Bitmap> transition) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        int height = DisplayUtil.dip2px(parent.getContext(), 16);
                        // Width keeps the bitmap's aspect ratio at the fixed height; with a
                        // 48-pixel height and a 40x20 bitmap, width is (int)(48 * 2.0) = 96.
                        int width = (int) (height * ((float) w / h));
                        ViewGroup.LayoutParams layoutParams = tagMarkView.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        tagMarkView.setLayoutParams(layoutParams);
                        tagMarkView.setImageBitmap(bitmap);
                    }

                    // The chip drops the bitmap it was given and shows the placeholder instead.
                    @Override
                    public void onLoadCleared(@Nullable Drawable drawable) {
                        tagMarkView.setImageDrawable(drawable);
                    }
                });
        // An empty or null name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(topicModel.name)) {
            tagContent.setText(topicModel.name);
        }
        return selectedTag;
    }

}
