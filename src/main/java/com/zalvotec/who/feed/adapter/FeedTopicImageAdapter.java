/*
 * Shows a topic's images as square thumbnails in a RecyclerView. The caller passes the URL list
 * through setImageUrls, which replaces the list and redraws every row; getItemCount reports zero
 * until a list is set. Each bind sizes the image view from the screen width. It then asks
 * ScreenUtils for a thumbnail URL built from the original URL and a span count of three, and has
 * Glide decode that URL as a bitmap at the same size.
 */
package com.zalvotec.who.feed.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.util.ScreenUtils;

import java.util.List;

public class FeedTopicImageAdapter extends RecyclerView.Adapter<FeedTopicImageAdapter.ViewHolder> {

    public Context context;

    public List<String> imageUrls;

    public FeedTopicImageAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the layout params on the XML root are not applied;
        // onBindViewHolder sets the image view's size itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.feed_image_item_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Width and height both come from getImageSize, so every tile is square whatever the
        // layout file says.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getImageSize(), getImageSize());

        holder.imageView.setLayoutParams(params);

        String url = ScreenUtils.buildThumbnailUrl(context, imageUrls.get(position),
                getSpanCount(), 28, 4);
        // DiskCacheStrategy.DATA keeps the downloaded source on disk, and override asks Glide to
        // decode at the tile size rather than the full image size.
        Glide.with(context).asBitmap().load(url)
                .override(getImageSize(), getImageSize())
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                .into(new BitmapImageViewTarget(holder.imageView));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image_feed);
        }
    }


    // 图片边长为屏幕宽度的 0.24
    private int getImageSize() {
        // For example, a 1080-pixel-wide screen gives 1080 / 4.1666665 ≈ 259.2, which is truncated
        // to 259 pixels.
        return (int) (context.getResources().getDisplayMetrics().widthPixels / 4.1666665F);
    }


    // 计算每个item的宽度
    private int getSpanWidth(Context ctx, int spanNum) {
        int outerPadding = 28; // 左右padding
        int horintalSpace = 11; // 每个item的中间空隙
        return (ctx.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(context, horintalSpace) * (spanNum - 1)
                - DensityUtil.dp2px(context, outerPadding)) / spanNum;
    }

    // 单行图片数量
    private int getSpanCount() {
        return 3;
    }

}
