/*
 * Fills the content area of a framed feed card with a square video cover and a play icon.
 * FeedFrameBinder builds this area through createContentHolder and fills it through bindContent.
 * bindContent acts only on items of type VIDEO, and for other types it leaves the views as they
 * are. Tapping the cover routes to the video player, with the play URL passed as an encoded query
 * value.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.Preconditions;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;
import com.zalvotec.who.feed.widget.photoview.PhotoView;

public class VideoViewBinder extends FeedFrameBinder<FeedModel, VideoViewBinder.ViewHolder> {
    @Override
    protected void bindContent(@NonNull final FeedModel item, @NonNull ViewHolder viewHolder) {
        // Items of any other type leave both views untouched.
        if (item.getFeedType() == FeedModelShare.FEEDTYPE.VIDEO) {
            if (item.videoInfo != null) {
                // Both URLs are passed to Preconditions.checkNotNull before any view is changed.
                Preconditions.checkNotNull(item.videoInfo.videoImageUrl);
                Preconditions.checkNotNull(item.videoInfo.videoPlayUrl);

                // The cover is square, with each side equal to the screen width minus 28dp. On a
                // 1080px-wide screen at density 3, 28dp is 84px, so the cover is 996x996px.
                ViewUtils.setViewSize(viewHolder.photoView, context,
                        ScreenUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28),
                        ScreenUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28)
                );
                viewHolder.photoView.setVisibility(View.VISIBLE);
                viewHolder.playIconView.setVisibility(View.VISIBLE);
                // DiskCacheStrategy.DATA keeps the fetched source bytes on disk, and the
                // placeholder shows until the bitmap arrives.
                Glide.with(context).asBitmap().load(item.videoInfo.videoImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                        .into(new BitmapImageViewTarget(viewHolder.photoView));

                viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uri.encode escapes characters such as "?", "&" and "=", so the play URL
                        // stays one videoUrl value. For example, "a?b=1" becomes "a%3Fb%3D1".
                        WBRouter.navigate(context, URIProtocol.VIDEO_PLAY + "?videoUrl=" + Uri.encode(item.videoInfo.videoPlayUrl));
                    }
                });
            } else {
                // With no videoInfo, both the cover and the play icon are hidden.
                viewHolder.photoView.setVisibility(View.GONE);
                viewHolder.playIconView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.layout_feed_video, parent, false);
        return new VideoViewBinder.ViewHolder(convertView);
    }

    /**
     * Holds the cover view and the play icon, looked up once when the content area is inflated.
     */
    static class ViewHolder extends ContentHolder {

        private PhotoView photoView;
        private ImageView playIconView;

        ViewHolder(View itemView) {
            super(itemView);
            photoView = (PhotoView) itemView.findViewById(R.id.image_iv);
            playIconView = (ImageView) itemView.findViewById(R.id.img_feed_video_play);
        }
    }
}
