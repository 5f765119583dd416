/*
 * Builds the image area of a feed card. On every bind it creates a fresh ImageView inside the
 * holder's FrameLayout, loads the picture with Glide and opens a full-screen preview when the view
 * is tapped. A numeric flag in the stored square config picks the layout: a square that grows to
 * the bitmap's aspect ratio when the model has no dimensions, a size computed from the model's
 * dimensions, or a fixed square close to screen width. Each load callback picks the scale type and
 * layer type from the decoded bitmap and writes its size back into the shared ImageModel. The
 * click handlers read that size, so a tap before the load finishes only shows a toast.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.picture.picturebrowser.GLESTextureUtil;
import com.zalvotec.sdk.support.glide.LoadImageProgressTarget;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.widget.RoundProgressBar;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.util.CrashLogUtil;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;
import com.zalvotec.who.feed.bean.PhotoInfoModel;
import com.zalvotec.who.feed.util.ScreenUtils;
import com.zalvotec.who.feed.viewbinder.ContentHolder;
import com.zalvotec.who.feed.viewbinder.FeedFrameBinder;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

public class ImageViewBinder extends FeedFrameBinder<FeedModel, ImageViewBinder.ViewHolder> {

    /**
     * Passed to the preview builder as the reference for the tapped view's offset; it stays null
     * until setRecyclerView is called.
     */
    private RecyclerView recyclerView;

    /**
     * Inflates the card shell that holds the progress bar and the FrameLayout, which bindContent
     * refills on every bind.
     */
    @Override
    protected ContentHolder createContentHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_feed_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every path removes all children of rootLayout and builds new views, so a recycled holder
     * never shows a previous item's ImageView or layout params.
     */
    @Override
    protected void bindContent(@NonNull FeedModel feedModel, @NonNull ViewHolder holder) {
        // With no image info the old views are cleared and nothing is loaded.
        final ImageModel imageInfo = feedModel.imageInfo;
        if (imageInfo == null) {
            holder.rootLayout.removeAllViews();
            return;
        }
        final int screenWidth = DisplayUtil.getScreenWidth(context);
        final int screenHeight = DisplayUtil.getScreenHeight(context);
        int imageAttrTap = 0;
        // Reads imageAttrTap from the stored square config on each bind. A missing key gives 0
        // through optInt, and a parse error leaves 0; both select the fixed-square layout.
        try {
            String squareConfig = UserInfoSPManager.getInstance().getSquareConfig();
            JSONObject jsonObject = new JSONObject(squareConfig);
            imageAttrTap = jsonObject.optInt("imageAttrTap");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Value 1 then chooses between two sizing modes, depending on whether the model already
        // carries a positive width and height.
        if (1 == imageAttrTap) {
            // Without known dimensions, a square placeholder is shown first and reshaped once the
            // bitmap arrives.
            if (imageInfo.width <= 0 || imageInfo.height <= 0) {
                holder.rootLayout.removeAllViews();
                final ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The side is 100 px times the density bucket, using integer division: densityDpi
                // 480 gives 3 * 100 = 300 px, while 240 gives 1 * 100 = 100 px.
                params.height = params.width = (context.getResources().getDisplayMetrics().densityDpi / 160) * 100;
                holder.rootLayout.addView(imageView, params);
                // The anonymous target captures imageView, params and imageInfo, so the load
                // callback can resize this exact view and record the decoded size.
                BitmapImageViewTarget bitmapImageViewTarget = new BitmapImageViewTarget(imageView) {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        int oldHeight = bitmap.getHeight();
                        int oldWidth = bitmap.getWidth();

                        try {
                            // Reads the GL maximum texture size, through a legacy query below
                            // Lollipop, to judge whether hardware rendering can hold the bitmap.
                            int maxTextureSize = Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP ?
                                    GLESTextureUtil.getMaxTextureSizeLegacy() : GLESTextureUtil.getMaxTextureSize();

                            // Switches to software rendering and top alignment when three times
                            // either side exceeds the texture limit, or when the image is tall for
                            // the screen. For example, a 1000x3000 bitmap on a 1080x2000 screen
                            // gives 2000 / 1000 * 3000 = 6000, which is at least 1080 * 1.5 =
                            // 1620, so FIT_START is used. An exception here is only logged and
                            // leaves the scale type as it was.
                            if (oldHeight * 3 > maxTextureSize || oldWidth * 3 > maxTextureSize || (float) screenHeight / oldWidth * oldHeight >= screenWidth * 1.5) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }

                        } catch (Exception e) {
                            CrashLogUtil.recordException(e);
                            e.printStackTrace();
                        }

                        // 按图片宽高比拉伸正方形占位区域
                        if (oldHeight < oldWidth) {
                            // A landscape bitmap widens the square: with a 300 px side and an
                            // 800x400 bitmap, the width becomes 300 * 2.0 = 600 while the height
                            // stays 300.
                            params.width = (int) (params.height * ((oldWidth * 1.0f / oldHeight)));
                        } else {
                            // A portrait or square bitmap lengthens it instead: a 400x800 bitmap
                            // turns a 300 px side into a height of 600.
                            params.height = (int) (params.width * ((oldHeight * 1.0f / oldWidth)));
                        }
                        imageView.setLayoutParams(params);

                        // The bitmap is set only after the scale type and the new layout params
                        // are applied, so it is first shown with its final shape.
                        super.onResourceReady(bitmap, transition);

                        // The click handler reads this recorded size. It is the size of the bitmap
                        // Glide delivered for the override, not necessarily the size of the source
                        // file.
                        imageInfo.imgHeight = oldHeight;
                        imageInfo.imgWidth = oldWidth;
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Hides the progress bar on failure. imgHeight is not written on this
                        // path, so taps keep being refused while it is not positive.
                        holder.progressBar.setVisibility(View.GONE);
                    }
                };

                // Wraps the target so the holder's progress bar follows the download.
                LoadImageProgressTarget target = new LoadImageProgressTarget(bitmapImageViewTarget, holder.progressBar);
                if (feedModel.imageInfo != null) {
                    // Requests the bitmap at the square size that params holds at request time.
                    // Only the source data is disk-cached, and corners are rounded by 12 dp.
                    Glide.with(context)
                            .asBitmap()
                            .override(params.width, params.height)
                            .load(imageInfo.iconImgLarge)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCornersTransformation(DisplayUtil.dp2px(12), 0))
                            .placeholder(holder.placeholder)
                            .into(target);
                }
                // Ignores further taps for one second after the first, so a quick double tap opens
                // one preview.
                RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

                    @Override
                    public void call(Void v) {
                        // 预览图片
                        if (imageInfo == null) return;
                        // A non-positive imgHeight means the load callback has not recorded a size
                        // yet, so the tap only shows a toast.
                        if (imageInfo != null && imageInfo.imgHeight <= 0) {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                            return;
                        }

                        int imgWidth = imageInfo.imgWidth;
                        // Copies the decoded size into width and height. A later bind of the same
                        // model then has positive dimensions and takes the computed-size branch.
                        imageInfo.width = imgWidth;
                        int imgHeight = imageInfo.imgHeight;
                        imageInfo.height = imgHeight;
                        // Uses integer arithmetic. On a 1080x2000 screen with a 1000x1500 image,
                        // 2000 / 1000 = 2, and 2 * 1500 = 3000 is at least 1620, so fit-start mode
                        // is chosen. A height-to-width quotient of 2 or more also selects it when
                        // the screen is taller than the image is wide.
                        boolean toFitStartMode = (screenHeight / imgWidth * imgHeight >= screenWidth * 1.5) ||
                                (screenHeight > imgWidth && imgHeight / imgWidth >= 2) ||
                                (imgHeight > screenWidth && imgWidth <= screenHeight);

                        // On screens 720 px high or less, the height-to-width test applies without
                        // the screen-height condition.
                        if (screenHeight <= 720 && ((screenHeight / imgWidth * imgHeight >= screenWidth * 1.5) ||
                                (imgHeight / imgWidth >= 2) ||
                                (imgHeight > screenWidth && imgWidth <= screenHeight))) {
                            toFitStartMode = true;
                        }
                        ArrayList<ImageModel> imageList = new ArrayList<>();
                        // Points the thumbnail URL at the large image, so the preview shows the
                        // same source that was loaded here.
                        imageInfo.iconImg = imageInfo.iconImgLarge;
                        imageList.add(imageInfo);
                        // Requires the binder's context to be an Activity. The single-item list
                        // and the tapped view let the preview start from that view's rectangle,
                        // and big-image mode follows the scale type chosen at load.
                        WBPreviewBuilder.withActivity((Activity) context)
                                .setOffsetFromView(recyclerView, imageView)
                                .setFeedBigImage(toFitStartMode)
                                .setPosition(0)
                                .setDrag(true)
                                .setSingleFling(true)
                                .setIndicatorShown(false)
                                .setBigImage(imageView.getScaleType() == ImageView.ScaleType.FIT_START)
                                .setFrom("feed")
                                .setImageListWithRects(
                                        imageList,
                                        null,
                                        0,
                                        imageView).start();
                    }
                });
            } else {
                // Copies the screen size into locals so the lambda below can capture them.
                int mScreenWidth = screenWidth;
                int mScreenHeight = screenHeight;
                holder.rootLayout.removeAllViews();
                // The helper turns the model's dimensions and URL into an on-screen size, a URL to
                // load and a long-image flag.
                PhotoInfoModel photoInfoModel = ScreenUtils.buildPhotoInfo(true, context, imageInfo.iconImgLarge, imageInfo.width, imageInfo.height);
                int viewHeight = photoInfoModel.viewHeight;
                int viewWidth = photoInfoModel.viewWidth;
                String photoUrl = photoInfoModel.photoUrl;
                final ImageView bigImageView = new ImageView(context);
                bigImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final FrameLayout.LayoutParams bigParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The view is fixed at the computed size; unlike the first mode, the load callback
                // never resizes it.
                bigParams.width = viewWidth;
                bigParams.height = viewHeight;
                holder.rootLayout.addView(bigImageView, bigParams);
                // Long images get a small label, 32x18 dp, pinned to the bottom-end corner with a
                // 4 dp end margin. It is drawn over the picture because it is added after the
                // image.
                if (photoInfoModel.isShowLong) {
                    TextView tip = new TextView(context);
                    tip.setText(R.string.m_biz_feed_str_auto_1647);
                    tip.setTextSize(10);
                    tip.setTextColor(Color.WHITE);
                    tip.setBackgroundResource(R.drawable.m_photo_type_tag_bg);
                    tip.setGravity(Gravity.CENTER);
                    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMarginEnd(ScreenUtils.dpToPx(context, 4));
                    layoutParams.width = ScreenUtils.dpToPx(context, 32);
                    layoutParams.height = ScreenUtils.dpToPx(context, 18);
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    holder.rootLayout.addView(tip, layoutParams);
                }
                BitmapImageViewTarget bitmapImageViewTarget = new BitmapImageViewTarget(bigImageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        int oldHeight = bitmap.getHeight();
                        int oldWidth = bitmap.getWidth();

                        try {
                            // Applies the same texture-size and tall-image test as above, but
                            // always through the non-legacy query.
                            int maxTextureSize = GLESTextureUtil.getMaxTextureSize();
                            if (oldHeight * 3 > maxTextureSize || oldWidth * 3 > maxTextureSize || (float) screenHeight / oldWidth * oldHeight >= screenWidth * 1.5) {
                                bigImageView.setScaleType(ImageView.ScaleType.FIT_START);
                                bigImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            } else {
                                bigImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                bigImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }

                        } catch (Exception e) {
                            CrashLogUtil.recordException(e);
                            e.printStackTrace();
                        }

                        super.onResourceReady(bitmap, transition);

                        // Stores the decoded size, which openPreview compares against the model's
                        // size.
                        imageInfo.imgHeight = oldHeight;
                        imageInfo.imgWidth = oldWidth;
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                };

                LoadImageProgressTarget target = new LoadImageProgressTarget(bitmapImageViewTarget, holder.progressBar);
                if (feedModel.imageInfo != null) {
                    // Loads photoUrl from the helper rather than iconImgLarge, at the computed
                    // view size.
                    Glide.with(context)
                            .asBitmap()
                            .override(bigParams.width, bigParams.height)
                            .load(photoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCornersTransformation(DisplayUtil.dp2px(12), 0))
                            .placeholder(holder.placeholder)
                            .into(target);
                }
                // Throttled taps go to openPreview with the captured screen size and the URL
                // loaded here.
                RxUtil.throttleClicksDefault(bigImageView, (aVoid) -> openPreview(imageInfo, mScreenWidth, mScreenHeight, photoUrl, bigImageView, aVoid));

            }

        } else {  //切换列表显示大图
            // Any imageAttrTap other than 1 lands here, including the default 0 after a config
            // error.
            int mScreenWidth = screenWidth;
            holder.rootLayout.removeAllViews();
            final ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The square side is the screen width minus 28 dp; for example, 1080 - 84 = 996 px at
            // density 3.
            params.width = ScreenUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28);
            params.height = ScreenUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 28);
            holder.rootLayout.addView(imageView, params);

            // On load, only the scale type and layer type change; the square size is kept whatever
            // the bitmap's ratio.
            BitmapImageViewTarget bitmapImageViewTarget = new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    try {
                        int maxTextureSize = Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP ?
                                GLESTextureUtil.getMaxTextureSizeLegacy() : GLESTextureUtil.getMaxTextureSize();

                        if (bitmap.getHeight() * 3 > maxTextureSize ||
                                bitmap.getWidth() * 3 > maxTextureSize ||
                                (float) screenHeight / bitmap.getWidth() * bitmap.getHeight() >= mScreenWidth * 1.5) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_START);
                            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        } else {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }

                    } catch (Exception e) {
                        CrashLogUtil.recordException(e);
                        e.printStackTrace();
                    }

                    super.onResourceReady(bitmap, transition);
                    // The recorded size lets the click handler below build the preview.
                    imageInfo.imgHeight = bitmap.getHeight();
                    imageInfo.imgWidth = bitmap.getWidth();
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    holder.progressBar.setVisibility(View.GONE);
                }
            };

            LoadImageProgressTarget target = new LoadImageProgressTarget(bitmapImageViewTarget, holder.progressBar);
            if (feedModel.imageInfo != null) {
                Glide.with(context)
                        .asBitmap()
                        .override(params.width, params.height)
                        .load(imageInfo.iconImgLarge)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transform(new RoundedCornersTransformation(DisplayUtil.dp2px(12), 0))
                        .placeholder(holder.placeholder)
                        .into(target);
            }
            // Runs the same throttled preview flow as the first mode, starting from this square
            // view.
            RxView.clicks(imageView).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {

                @Override
                public void call(Void v) {
                    // 预览图片
                    if (imageInfo == null) return;
                    if (imageInfo != null && imageInfo.imgHeight <= 0) {
                        ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                        return;
                    }

                    int imgWidth = imageInfo.imgWidth;
                    imageInfo.width = imgWidth;
                    int imgHeight = imageInfo.imgHeight;
                    imageInfo.height = imgHeight;
                    // Applies the same fit-start rule and integer arithmetic as the first mode's
                    // click handler.
                    boolean toFitStartMode = (screenHeight / imgWidth * imgHeight >= screenWidth * 1.5) ||
                            (screenHeight > imgWidth && imgHeight / imgWidth >= 2) ||
                            (imgHeight > screenWidth && imgWidth <= screenHeight);

                    if (screenHeight <= 720 && ((screenHeight / imgWidth * imgHeight >= screenWidth * 1.5) ||
                            (imgHeight / imgWidth >= 2) ||
                            (imgHeight > screenWidth && imgWidth <= screenHeight))) {
                        toFitStartMode = true;
                    }
                    ArrayList<ImageModel> imageList = new ArrayList<>();
                    imageInfo.iconImg = imageInfo.iconImgLarge;
                    imageList.add(imageInfo);
                    WBPreviewBuilder.withActivity((Activity) context)
                            .setOffsetFromView(recyclerView, imageView)
                            .setFeedBigImage(toFitStartMode)
                            .setPosition(0)
                            .setDrag(true)
                            .setSingleFling(true)
                            .setIndicatorShown(false)
                            .setBigImage(imageView.getScaleType() == ImageView.ScaleType.FIT_START)
                            .setFrom("feed")
                            .setImageListWithRects(
                                    imageList,
                                    null,
                                    0,
                                    imageView).start();
                }
            });

        }
    }

    /**
     * Decides fit-start mode from the model's width and height, which are positive in this mode,
     * rather than from the decoded size.
     */
    private void openPreview(ImageModel imageInfo, int mScreenWidth, int mScreenHeight, String image, ImageView imageView, Void aVoid) {
        // 预览图片
        if (imageInfo == null) return;
        int imgHeight = imageInfo.imgHeight;
        // Refuses taps until the load callback has stored a decoded height.
        if (imgHeight <= 0) {
            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
            return;
        }

        int width = imageInfo.width;
        int height = imageInfo.height;
        // For example, a 1080x3240 model on a 1080x2000 screen gives 2000 / 1080 = 1, and 1 * 3240
        // = 3240 is at least 1620; also 3240 / 1080 = 3 is at least 2. Either way, fit-start mode
        // is chosen.
        boolean toFitStartMode = (mScreenHeight / width * height >= mScreenWidth * 1.5) ||
                (mScreenHeight > width && height / width >= 2) ||
                (height > mScreenWidth && width <= mScreenHeight);

        if (mScreenHeight <= 720 && ((mScreenHeight / width * height >= mScreenWidth * 1.5) ||
                (height / width >= 2) ||
                (height > mScreenWidth && width <= mScreenHeight))) {
            toFitStartMode = true;
        }
        // When the decoded bitmap is shorter than the model's height, the preview gets the model's
        // dimensions. A 540x960 decode against a 1080x1920 model stores 1080x1920.
        if (imgHeight < height) {
            imageInfo.imgHeight = height;
            imageInfo.imgWidth = width;
        }
        ArrayList<ImageModel> imageList = new ArrayList<>();
        // The preview uses the URL loaded in the feed, which can differ from iconImgLarge.
        imageInfo.iconImg = image;
        imageList.add(imageInfo);
        WBPreviewBuilder.withActivity((Activity) context)
                .setOffsetFromView(recyclerView, imageView)
                .setFeedBigImage(toFitStartMode)
                .setPosition(0)
                .setImageListWithRects(
                        imageList,
                        null,
                        0,
                        imageView)
                .setDrag(true)
                .setSingleFling(true)
                .setIndicatorShown(false)
                .setBigImage(imageView.getScaleType() == ImageView.ScaleType.FIT_START)
                .setFrom("feed")
                .start();
    }

    /**
     * Holds the progress bar, the container whose children are replaced on every bind, and a
     * shared rounded placeholder.
     */
    static class ViewHolder extends ContentHolder {

        private RoundProgressBar progressBar;
        private FrameLayout rootLayout;
        private Drawable placeholder;

        ViewHolder(View view) {
            super(view);
            progressBar = (RoundProgressBar) view.findViewById(R.id.progressbar_image);
            rootLayout = (FrameLayout) view.findViewById(R.id.root_layout);
            Resources resources = itemView.getContext().getResources();
            // mutate gives this holder its own drawable state, so the 8 dp corner radius does not
            // change other drawables loaded from the same resource.
            placeholder = ResourcesCompat.getDrawable(resources, R.drawable.m_feed_defalut_img_placeholder, null).mutate();
            if (placeholder instanceof GradientDrawable) {
                ((GradientDrawable) placeholder).setCornerRadius(DisplayUtil.dp2px(8));
            }
        }
    }

    /**
     * Returns the binder for chaining. Call it before the list can be tapped, so the preview's
     * start offset is measured against the list.
     */
    public ImageViewBinder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }
}
