/*
 * Collects the preview options into an Intent and the image list into WBPreviewData, then launches
 * the preview activity from start. Each setter writes an extra that WBPreviewActivity reads under
 * the same key, and returns this for chaining. start uses WBPreviewActivity unless
 * setActivityClass was called, chooses the window transition, and then sets the intent and
 * activity to null, so a builder serves one launch only.
 */
package com.zalvotec.sdk.widget.imagepreview.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.view.WBPhotoFragment;

import java.util.ArrayList;
import java.util.List;

public final class WBPreviewBuilder {

    public boolean bigImage = false;
    public boolean animation = false;
    private Activity        activity;
    private Intent          intent;
    public String from;

    /**
     * Supplies the image list for setImages.
     */
    public interface Iconvert {
        ArrayList<ImageModelNew> getImages();
    }

    private WBPreviewBuilder(@NonNull Activity context) {
        activity = context;
        intent = new Intent();
    }

    public static WBPreviewBuilder withActivity(@NonNull Activity context) {
        return new WBPreviewBuilder(context);
    }

    public static WBPreviewBuilder withFragment(@NonNull Fragment fragment) {
        // Uses the fragment's host activity. The fragment must be attached, because getActivity()
        // returns null otherwise.
        return new WBPreviewBuilder(fragment.getActivity());
    }

    public WBPreviewBuilder setBigImage(boolean bigImage) {
        // Stored both as an extra for the activity and in the bigImage field.
        intent.putExtra("isBigImage", bigImage);
        this.bigImage = bigImage;
        return this;
    }

    public WBPreviewBuilder setPosition(int position) {
        intent.putExtra("position", position);
        return this;
    }

    public WBPreviewBuilder setImages(@NonNull Iconvert iconvert) {
        setImageList(iconvert.getImages());
        return this;
    }

    public <T extends ImageModelNew> WBPreviewBuilder setImageList(@NonNull List<T> imgUrls) {
        // The list travels through the WBPreviewData singleton rather than the intent;
        // WBPreviewActivity reads it and clears the holder in onCreate.
        WBPreviewData.INSTANCE.saveImageList(imgUrls);
        // REORDER_TO_FRONT brings an existing preview activity in the task to the front instead of
        // starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return this;
    }

    /**
     * Converts each ImageModel into an ImageModelNew that carries sizes, URLs and, where one is
     * found, the image's on-screen rectangle. A null or empty list saves an empty list.
     */
    public <T extends ImageModel> WBPreviewBuilder setImageListWithRects(@NonNull List<T> imgUrls,RecyclerView mRecyclerView,int viewId,ImageView imageView) {

        List<ImageModelNew> itemViewRectVos = new ArrayList<>();
        if (imgUrls != null && imgUrls.size() > 0) {
            //代表列表
            if (mRecyclerView != null) {
                for (int i = 0; i < imgUrls.size(); i++) {
                    ImageModelNew data = new ImageModelNew();
                    // Looks up the row by list index, so the list order must match the adapter
                    // positions. Rows that are off screen return null and leave rect unset.
                    View itemView = mRecyclerView.getLayoutManager().findViewByPosition(i);
                    if (itemView != null) {
                        View view = itemView.findViewById(viewId);
                        // Only an ImageView at viewId yields a rectangle; any other view type
                        // leaves rect unset.
                        if (view instanceof ImageView) {
                            ImageView image = (ImageView) itemView.findViewById(viewId);
                            Rect imageRect = new Rect();
                            // getGlobalVisibleRect fills in the screen coordinates of the visible
                            // part of the image.
                            image.getGlobalVisibleRect(imageRect);
                            data.rect = imageRect;
                        }
                    }
                    data.imgHeight = imgUrls.get(i).imgHeight;
                    data.imgWidth = imgUrls.get(i).imgWidth;
                    data.iconImgLarge = imgUrls.get(i).iconImgLarge;
                    data.iconImg = imgUrls.get(i).iconImg;
                    itemViewRectVos.add(data);
                }
            } else {
                //代表单个
                for (int i = 0; i < imgUrls.size(); i++) {
                    ImageModelNew data = new ImageModelNew();
                    Rect imageRect = new Rect();
                    // Every entry gets the same rectangle, taken from the single imageView, which
                    // must be non-null on this branch.
                    imageView.getGlobalVisibleRect(imageRect);
                    data.rect = imageRect;
                    data.imgHeight = imgUrls.get(i).imgHeight;
                    data.imgWidth = imgUrls.get(i).imgWidth;
                    data.iconImgLarge = imgUrls.get(i).iconImgLarge;
                    data.iconImg = imgUrls.get(i).iconImg;
                    itemViewRectVos.add(data);
                }
            }
        }
        setImageList(itemViewRectVos);
        return this;
    }

    public WBPreviewBuilder setDrag(boolean isDrag) {
        intent.putExtra("isDrag", isDrag);
        return this;
    }

    public WBPreviewBuilder setDragWithSensitivity(boolean isDrag, float sensitivity) {
        intent.putExtra("isDrag", isDrag);
        intent.putExtra("sensitivity", sensitivity);
        return this;
    }

    public WBPreviewBuilder setDuration(int duration) {
        intent.putExtra("duration", duration);
        return this;
    }

    public WBPreviewBuilder setFeedBigImage(boolean isFeedBigImage) {
        intent.putExtra("isFeedBigImage", isFeedBigImage);
        return this;
    }

    /**
     * Records how much of imageView is clipped at its top or bottom, using the string extras
     * "offset" and "hide". Nothing is written when either argument is null.
     */
    public WBPreviewBuilder setOffsetFromView(RecyclerView mRecyclerView, ImageView imageView){
        if (mRecyclerView != null && imageView != null) {
            int height = imageView.getHeight();//原始高度
            Rect rect = new Rect();
            // getLocalVisibleRect gives the visible part in the view's own coordinates, so
            // rect.top is the height hidden above.
            imageView.getLocalVisibleRect(rect);
            int top = rect.top;//上面隐藏的高度
            // For example, height 300 with a visible rect of top 100 and bottom 300 gives offset
            // "100" and hide "top".
            if (top > 0 && rect.left == 0 && rect.bottom == height) {
                intent.putExtra("offset", top + "");
                intent.putExtra("hide", "top");
            } else if (top == 0 && rect.left == 0 && rect.bottom < height) {
                // For example, height 300 with a visible rect of top 0 and bottom 220 gives offset
                // "80" and hide "bottom". A fully visible view, or one clipped on the left,
                // matches neither case and writes nothing.
                int offset = height - rect.bottom;
                intent.putExtra("offset", offset + "");
                intent.putExtra("hide", "bottom");
            }
        }
        return this;
    }

    public WBPreviewBuilder setFrom(String from) {
        intent.putExtra("from", from);
        this.from = from;
        return this;
    }

    public WBPreviewBuilder setAnimation(boolean noUse) {
        // WBPreviewActivity reads this as "Animation", and the field also makes start use the
        // slide transition.
        intent.putExtra("Animation", noUse);
        this.animation = noUse;
        return this;
    }

    public WBPreviewBuilder setIndicatorShown(boolean isShow) {
        intent.putExtra("isShow", isShow);
        return this;
    }

    public WBPreviewBuilder setSingleFling(boolean isSingleFling) {
        intent.putExtra("isSingleFling", isSingleFling);
        return this;
    }

    public WBPreviewBuilder setFragmentClass(@NonNull Class<? extends WBPhotoFragment> className) {
        intent.putExtra("className", className);
        return this;
    }

    public WBPreviewBuilder setActivityClass(@NonNull Class className) {
        this.className = className;
        intent.setClass(activity, className);
        return this;
    }
    private Class className;

    public void start() {
        // Without setActivityClass, the default preview activity is used.
        if (className == null) {
            intent.setClass(activity, WBPreviewActivity.class);
        } else {
            intent.setClass(activity, className);
        }
        activity.startActivity(intent);
        // Uses the slide transition for "game" or "comment" sources, or when animation was set.
        // Otherwise 0,0 suppresses the default window animation.
        if ("game".equals(from) || "comment".equals(from) || animation) {
            activity.overridePendingTransition(R.anim.galler_in_anim, R.anim.galler_out_anim);
        } else {
            activity.overridePendingTransition(0,0);
        }
        // Set to null after launch, so a builder cannot be reused for another setter call or
        // start.
        intent = null;
        activity = null;
    }
}
