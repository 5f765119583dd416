/*
 * Binds a feed item shown as one square image, loaded with Glide into a target that drives a
 * progress bar. For paint and new-paint feeds it also shows a play button and author tip that open
 * the paint player route. When the bitmap arrives, the view's layer type is chosen from the GL max
 * texture size, and the bitmap's real size is written back into item.imageInfo. The image tap
 * depends on that size: until the height is positive it only shows a toast, and afterwards it
 * opens a single-image preview, in big-image mode when the image is too large for a texture or too
 * tall for the screen.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.support.glide.LoadImageProgressTarget;
import com.zalvotec.sdk.support.share.bean.FeedModelShare;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class PaintViewBinder extends FeedFrameBinder<FeedModel, PaintViewBinder.ViewHolder> {
    /**
     * Recomputed on every image tap and shared by all holders of this binder.
     */
    private boolean isLargeImage;
    @Override
    protected void bindContent(@NonNull FeedModel item, @NonNull ViewHolder holder) {
        // Width and height are both the screen width less 28 dp, e.g. 1080 - 84 = 996 px at
        // density 3.
        ViewUtils.setViewSize(holder.backgroundView, context, ScreenUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28), ScreenUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28));
        final ImageModel imageModel = item.imageInfo;
        final int screenHeight = DisplayUtil.getScreenHeight(context);
        final int screenWidth = DisplayUtil.getScreenWidth(context);

        // Wraps a plain bitmap target so load progress is shown on holder.progressBar.
        LoadImageProgressTarget target = new LoadImageProgressTarget<>(new BitmapImageViewTarget(holder.backgroundView) {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                int textureSize;
                try {
                    if (Build.VERSION.SDK_INT >= 21) {
                        textureSize = GLESTextureUtil.getMaxTextureSize();

                    } else {
                        textureSize = GLESTextureUtil.getMaxTextureSizeCompat();
                    }
                    // Uses a factor of 2, stricter than the preview's 3. With a 4096 texture,
                    // bitmaps up to 2048 px on each side get a hardware layer, and larger ones
                    // fall back to software.
                    if (resource.getHeight() * 2 <= textureSize
                            && resource.getWidth() * 2 <= textureSize
                            ) {
                        holder.backgroundView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                    } else {
                        holder.backgroundView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        //超标的图片用软件解码
                    }

                } catch (Exception e) {
                    CrashLogUtil.recordException(e);
                    e.printStackTrace();
                }
                super.onResourceReady(resource, transition);
                // These decoded dimensions are what the image tap handler checks and sizes the
                // preview from.
                imageModel.imgHeight = resource.getHeight();
                imageModel.imgWidth = resource.getWidth();

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // The size fields keep their previous values, so a tap after a failed first load
                // shows the toast.
                holder.progressBar.setVisibility(View.GONE);
            }
        }, holder.progressBar);

        Glide.with(context)
                .asBitmap()
                .load(imageModel.iconImgLarge)
                .placeholder(R.drawable.m_feed_defalut_img_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(target);
        // Only these two feed types get the play button and tip.
        if (item.getFeedType() == FeedModelShare.FEEDTYPE.PAINT || item.getFeedType() == FeedModelShare.FEEDTYPE.NEW_PAINT) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.tipText.setVisibility(View.VISIBLE);
            // The tip text shows the username when a non-empty one exists, and is cleared otherwise.
            if (item.paintInfo != null && !TextUtils.isEmpty(item.paintInfo.username))
                holder.tipText.setText(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1660) + item.paintInfo.username);
            else
                holder.tipText.setText("");
            // Drops repeat taps on the play icon within 2.5 seconds of the first.
            RxView.clicks(holder.playIcon).throttleFirst(2500, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // Without a paint id the player cannot open, so only a toast is shown.
                    if (item.paintInfo == null || TextUtils.isEmpty(item.paintInfo.paintId)) {
                        ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1661));
                        return;
                    }
                    if(context instanceof BaseActivity){
                        ((BaseActivity)context).showLoadingDialog(1000);
                    }
                    SensorsAnalyticsUitl.feedClick(context, item.id, item.feedType, "play", item.uid, item.topicId);
                    // 打开播放器activity
                    Bundle bundle = new Bundle();
                    // These keys form the argument set read by the /play/paint route.
                    bundle.putString("paint_id", item.paintInfo.paintId);
                    bundle.putSerializable("feed", item);
                    bundle.putString("timestamp", WBContext.getInstance().getTimestamp());
                    bundle.putFloat("density", UserInfoSPManager.sScale);
                    // 1 marks a new-paint feed and 0 a classic paint feed.
                    bundle.putInt("paint_type", item.getFeedType() == FeedModelShare.FEEDTYPE.NEW_PAINT ? 1 : 0);//是否为新图文
                    ARouter.getInstance().build("/play/paint").with(bundle).navigation();


                }
            });

        }

        // Drops repeat taps on the image within 2 seconds of the first.
        RxView.clicks(holder.backgroundView).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The height stays unset until onResourceReady runs, so a tap while loading or
                // after a failed load is refused.
                if (imageModel != null &&
                        imageModel.imgHeight <= 0) {
                    ToastManager.show(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));

                    return;
                }
                int textureSize;
                if (Build.VERSION.SDK_INT >= 21) {
                    textureSize = GLESTextureUtil.getMaxTextureSize();

                } else {
                    textureSize = GLESTextureUtil.getMaxTextureSizeCompat();
                }
                // Same test as the multi-image grid. Example, texture 4096 on a 1080x1920 screen:
                // a 1000x2500 image gives 7500 > 4096, so big-image mode.
                if (imageModel.imgHeight * 3 <= textureSize
                        && imageModel.imgWidth * 3 <= textureSize
                        && !((float) screenWidth / imageModel.imgWidth * imageModel.imgHeight >= screenHeight * 1.5)
                        ) {
                    isLargeImage = false;

                } else {
                    isLargeImage = true;
                }

                // The preview takes a list, so the single image is wrapped in a one-element list
                // at position 0.
                ArrayList<ImageModel> imageData = new ArrayList<>();
                imageData.add(imageModel);

                WBPreviewBuilder.withActivity((Activity) context).setPosition(0)
                        //只显示一张图片，所以只传入一个imageView
                        .setImageListWithRects(imageData, null, 0, holder.backgroundView)
                        .setDrag(true)
                        .setSingleFling(true)
                        .setIndicatorShown(false)
                        .setBigImage(isLargeImage)
                        .setFrom("feed")
                        .start();
            }
        });
    }

    @Override
    protected ViewHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_feed_paint, parent, false);
        return new PaintViewBinder.ViewHolder(view);
    }

    static class ViewHolder extends ContentHolder {
        private ImageView playIcon;
        private TextView tipText;
        private ImageView backgroundView;
        private RoundProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            playIcon = (ImageView) view.findViewById(R.id.play_beldavia);
            tipText = (TextView) view.findViewById(R.id.tip_text);
            backgroundView = (ImageView) view.findViewById(R.id.beldavia_bg);
            progressBar = (RoundProgressBar) view.findViewById(R.id.progressbar_image);
        }
    }
}
