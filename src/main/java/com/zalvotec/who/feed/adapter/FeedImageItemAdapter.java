/*
 * Shows a feed post's images as a grid of square thumbnails, three to a row, sized from the screen
 * width. setData keeps the caller's list by reference, and binding writes back into each
 * ImageModel. The thumbnail URL goes into iconImg, and once Glide decodes the bitmap its width and
 * height go into imgWidth and imgHeight. A tap passes the tapped view, its position and the whole
 * list to the registered OnItemClickListener. clearData empties that shared list and drops it, so
 * the grid shows nothing.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.listener.StaticListener;
import com.zalvotec.who.feed.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片适配器
 */

public class FeedImageItemAdapter extends RecyclerView.Adapter<FeedImageItemAdapter.FeedImageItemHolder> {
    private Context mContext;
    /**
     * Points at the caller's list, not a copy, so clearData and the bind-time writes also change
     * the caller's models.
     */
    private List<ImageModel> imageList;
    private OnItemClickListener listener;

    public FeedImageItemAdapter(Context context){
        super();
        mContext = context;
    }

    /**
     * 根据屏幕大小计算ImageItem的宽度
     */
    private int calculateItemWidth(Context context, int spanCount) {
        // Subtracts the gaps between columns and a fixed 28dp margin, then splits the rest evenly.
        // Example: 1080px wide, 3 columns, with 4dp and 28dp at 12px and 84px, gives (1080 - 2*12
        // - 84) / 3 = 324px.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int itemWidth = (screenWidth
                - (spanCount - 1) * DensityUtil.dpToPx(mContext, 4f)
                - DensityUtil.dpToPx(mContext, 28f)) / spanCount;
        return itemWidth;
    }

    /**
     * Null only while no list is set; getItemCount is then zero, so binding runs with the value 3.
     */
    private int getSpanCount(){
        if(imageList == null){
            return 0;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public void onBindViewHolder(final FeedImageItemHolder holder, final int position) {
        int pictureSize = calculateItemWidth(mContext,getSpanCount());
        // A square size is forced on every bind because recycled holders keep their old params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pictureSize,pictureSize);
        holder.imageView.setLayoutParams(params);
        // The same span count and 28/4 dp spacing as calculateItemWidth are passed, so the
        // requested thumbnail matches the cell size.
        final String url = ScreenUtils.buildThumbnailUrl(mContext, imageList.get(position).iconImgLarge, getSpanCount(),28, 4);
        // Stores the thumbnail URL back on the model, so the list handed to the click listener
        // carries it.
        imageList.get(position).iconImg = url;
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .override(pictureSize,pictureSize)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The bounds check covers a list that was cleared or replaced while the
                        // load ran, so a late callback does not index a stale position.
                        if(resource != null && !resource.isRecycled()){
                            if(imageList != null && position < imageList.size()){
                                imageList.get(position).imgHeight = resource.getHeight();
                                imageList.get(position).imgWidth = resource.getWidth();
                            }
                        }
                        // Returning false lets Glide go on and set the bitmap into the target.
                        return false;
                    }
                })
                .into(new BitmapImageViewTarget(holder.imageView));


        holder.imageView.setOnClickListener(new StaticListener() {
            @Override
            public void onClick(View v) {
                if(isClickAllowed() && listener != null){
                    // The list is cast to ArrayList, so setData must be given an ArrayList for
                    // clicks to work.
                    listener.onItemClick(holder.imageView,position,(ArrayList<ImageModel>) imageList);
                }

            }
        });
    }

    @Override
    public FeedImageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's layout params, which is one reason
        // onBindViewHolder sets them itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.feed_image_item_layout,null);
        return new FeedImageItemHolder(view);
    }

    @Override
    public void onViewRecycled(FeedImageItemHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if(viewHolder.imageView != null){
            // Clearing cancels any pending load, so a reused view never gets a late bitmap from
            // its old position.
            Glide.with(mContext).clear(viewHolder.imageView);
        }
    }

    class FeedImageItemHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        FeedImageItemHolder(View view){
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_feed);
        }
    }

    public void clearData(){
        if(imageList != null){
            // Empties the caller's own list before dropping the reference.
            imageList.clear();
            imageList = null;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position,ArrayList<ImageModel> images);
    }

    public void setData(List<ImageModel> data) {
        imageList = data;
        notifyDataSetChanged();
    }
}
