/*
 * Binds a feed item's image list into a nested RecyclerView grid. The adapter is kept on the
 * holder across binds, while the layout manager and spacing decoration are rebuilt on every bind.
 * Lists of two or four images get a 2-column grid with an end margin, and any other count gets a
 * 3-column grid. Tapping an image checks its recorded size, chooses big-image mode from the GL max
 * texture size and the image's height when scaled to screen width, and starts the preview with the
 * grid's child views as source rectangles.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.MultiImage;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.sdk.widget.pickerimage.internal.ui.widget.MediaGridInset;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.adapter.FeedImageItemAdapter;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;

import java.util.ArrayList;

public class MultiImageViewBinder extends FeedFrameBinder<FeedModel, MultiImageViewBinder.ViewHolder> {
    public static final String IMAGE_DATA = "image_data";
    public static final String CLICK_POSITION = "click_position";

    private RecyclerView recyclerView;
    /**
     * Recomputed on every tap; being a field, it is shared by all holders this binder serves.
     */
    private boolean isLargeImage = false;
    /**
     * Assigned only when a holder had no adapter yet, so it holds the most recently created
     * adapter, not the current holder's.
     */
    private FeedImageItemAdapter adapter;

    @Override
    protected void bindContent(@NonNull FeedModel item, @NonNull ViewHolder holder) {
        MultiImage multiImage = item.multiImage;
        // An item without multiImage clears the images from its last bind and returns early.
        if (multiImage == null) {
            if (holder.nineImageView.getAdapter() != null) {
                ((FeedImageItemAdapter) holder.nineImageView.getAdapter()).setData(null);
            }
            return;
        }
        // Read at bind time and captured by the click listener below, so a tap uses the screen
        // size from the last bind.
        int screenHeight = DisplayUtil.getScreenHeight(context);
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // A holder gets an adapter once; later binds on a recycled holder only swap its data.
        if (holder.nineImageView.getAdapter() == null) {
            adapter = new FeedImageItemAdapter(context);
            holder.nineImageView.setAdapter(adapter);
            holder.nineImageView.setHasFixedSize(true);
            holder.nineImageView.setFocusable(false);
            adapter.setData(multiImage == null ? null : multiImage.imageList);
        } else {
            FeedImageItemAdapter adapter = (FeedImageItemAdapter) holder.nineImageView.getAdapter();
            adapter.setData(multiImage.imageList);
        }

        // Every bind adds a decoration, so earlier ones must be stripped first or the spacing
        // would stack up on recycled holders.
        while (holder.nineImageView.getItemDecorationCount() > 0) {
            holder.nineImageView.removeItemDecorationAt(0);
        }
        if (multiImage.imageList.size() == 2 || multiImage.imageList.size() == 4) {
            // Example at 1080 px wide and density 3: 1080 - 12*2 - 84 = 972, so the end margin is
            // 972/3 + 12 = 336 px, keeping two columns near the width of three-column tiles.
            int gapWidth = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 4) * 2 - DensityUtil.dip2px(context, 28);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.nineImageView.getLayoutParams();
            layoutParams.setMarginEnd(gapWidth / 3 + DensityUtil.dip2px(context, 4));
            holder.nineImageView.setLayoutParams(layoutParams);
            MediaGridInset decoration = new MediaGridInset(2, DisplayUtil.dip2px(context, 4), false);
            holder.nineImageView.setLayoutManager(new GridLayoutManager(context, 2));
            holder.nineImageView.addItemDecoration(decoration);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.nineImageView.getLayoutParams();
            // Resets the margin a recycled holder may still carry from an earlier 2- or 4-image
            // bind.
            layoutParams.setMarginEnd(0);
            holder.nineImageView.setLayoutParams(layoutParams);
            MediaGridInset decoration = new MediaGridInset(3, DisplayUtil.dip2px(context, 4), false);
            holder.nineImageView.setLayoutManager(new GridLayoutManager(context, 3));
            holder.nineImageView.addItemDecoration(decoration);
        }

        ((FeedImageItemAdapter) holder.nineImageView.getAdapter()).setOnItemClickListener(new FeedImageItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View imageView, int position, ArrayList<ImageModel> data) {
                if (data == null) return;
                // An image whose width or height is not positive cannot be sized for preview, so
                // the tap only shows a toast.
                if (data.get(position).imgWidth <= 0 || data.get(position).imgHeight <= 0) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                    return;
                }
                int textureSize;
                if (Build.VERSION.SDK_INT >= 21) {
                    textureSize = GLESTextureUtil.getMaxTextureSize();
                } else {
                    textureSize = GLESTextureUtil.getMaxTextureSizeCompat();
                }
                // Example with texture 4096 on a 1080x1920 screen: a 1000x1200 image gives 3000
                // and 3600, both within 4096, and a scaled height of 1080/1000*1200 = 1296 < 2880,
                // so normal mode. The float cast keeps the ratio from truncating to zero.
                if (data.get(position).imgHeight * 3 <= textureSize
                        && data.get(position).imgWidth * 3 <= textureSize
                        && !((float) screenWidth / data.get(position).imgWidth * data.get(position).imgHeight >= screenHeight * 1.5)
                        ) {
                    isLargeImage = false;
                } else {
                    isLargeImage = true;
                }
                // Requires context to be an Activity; R.id.image_feed locates the image view
                // inside each grid child.
                WBPreviewBuilder.withActivity((Activity) context).setPosition(position)
                        .setImageListWithRects(data, holder.nineImageView, R.id.image_feed, null)
                        .setDrag(true)
                        .setSingleFling(true)
                        .setBigImage(isLargeImage)
                        .setFrom("feed")
                        .start();
            }
        });
    }

    /**
     * Stored for chaining; no code shown here reads it.
     */
    public MultiImageViewBinder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_feed_multi_image, parent, false);
        return new MultiImageViewBinder.ViewHolder(view);
    }

    static class ViewHolder extends ContentHolder {
        private RecyclerView nineImageView;

        ViewHolder(View view) {
            super(view);
            // The grid lives inside a FrameLayout, which the margin casts in bindContent rely on.
            nineImageView = (RecyclerView) view.findViewById(R.id.nine_imageView);
        }
    }
}
