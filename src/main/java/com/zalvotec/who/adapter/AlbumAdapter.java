/*
 * Displays album photos in a RecyclerView through the shared BaseAdapter, whose data list holds
 * the items. Each cell loads its image with rounded top corners into a custom target that records
 * the image's intrinsic size on the item. A throttled tap opens an image preview for the whole
 * list, but only once that size is known, and passes each visible cell's on-screen rectangle. In
 * delete mode each cell also shows a delete button that reports the position and item to the
 * OnDeleteListener.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.model.AlbumRootBean;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.who.R;
import com.zalvotec.widget.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

public class AlbumAdapter extends BaseAdapter<AlbumRootBean.AlbumBean> {
    private Context context;
    private String userId;
    private boolean deleteMode = false;
    private int maxCount = 100;
    private int startIndex = 0;
    private OnDeleteListener deleteListener;
    /**
     * Used to find on-screen cells for the preview; when null, taps show a toast instead of
     * opening the preview.
     */
    private RecyclerView recyclerView;

    public AlbumAdapter(Context context, String userId, RecyclerView rv) {
        super(context);
        this.context = context;
        this.userId = userId;
        recyclerView = rv;
    }


    /**
     * Returns without loading if ActivityUtils reports the context as no longer alive.
     */
    private void loadImage(ImageView v, String url, RoundedCornersTransformation.CornerType cornerType, AlbumRootBean.AlbumBean item) {
        if (!ActivityUtils.isContextAlive(context)) {
            return;
        }
        // Tags the view with the item it is bound to, so a late result for an earlier item can be
        // recognised.
        v.setTag(R.id.photo, item);
        ImageLoaderUtils.loadUrlWithTransformationToTarget(context, url, new CustomTarget<Drawable>() {

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NotNull Drawable resource, Transition<? super Drawable> transition) {
                // A result that arrives after the view was rebound is not shown, but its size
                // still goes onto the item it was requested for.
                if (v.getTag(R.id.photo) != item) {
                    // The cell has been rebound to another item; only the size is kept.
                } else if (resource instanceof GifDrawable) {
                    // A GIF result is not set directly; the URL is loaded again into the view
                    // through ImageLoaderUtils.
                    ImageLoaderUtils.loadUrlNoAnimationCached(context, url, v);
                } else {
                    v.setImageDrawable(resource);
                }

                // The size is recorded only when both dimensions are positive, since the tap
                // handler treats 0 as not loaded; e.g. a drawable reporting -1 for an unknown size
                // leaves both fields unchanged.
                if (resource.getIntrinsicHeight() > 0 && resource.getIntrinsicWidth() > 0) {
                    item.imageHeight = resource.getIntrinsicHeight();
                    item.imageWidth = resource.getIntrinsicWidth();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
        }, new RoundedCornersTransformation(2, 0, cornerType));

    }

    @Override
    protected int getItemLayoutId(int viewType, AlbumRootBean.AlbumBean album) {
        return R.layout.item_album;
    }

    @Override
    protected void convert(BaseViewHolder vh, final AlbumRootBean.AlbumBean item, final int position) {
        ImageView photo = (ImageView) vh.findView(R.id.photo);
        loadImage(photo, item.getIconImg(), RoundedCornersTransformation.CornerType.TOP, item);
        // Only the first click in each 1000 ms window passes; e.g. taps at 0, 400 and 1200 ms open
        // the preview at 0 and 1200.
        RxView.clicks(vh.itemView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (recyclerView != null) {
                            // The preview opens only once the image size is known
                            if (item.imageWidth > 0 && item.imageHeight > 0) {
                                // The context is cast to Activity, so the adapter must be built
                                // with an activity context.
                                WBPreviewBuilder.withActivity((Activity) context).setPosition(position).setImages(new WBPreviewBuilder.Iconvert() {
                                    @Override
                                    public ArrayList<ImageModelNew> getImages() {
                                        // Builds one preview entry per item in current data order,
                                        // so the preview position matches the adapter position.
                                        ArrayList<ImageModelNew> list = new ArrayList<>();
                                        for (int i = 0; i < data.size(); i++) {
                                            ImageModelNew imn = new ImageModelNew();
                                            imn.iconImg =  data.get(i).getIconImg();
                                            imn.iconImgLarge =  data.get(i).getIconImgLarge();
                                            // Only cells that are currently laid out return a
                                            // view; items off screen get no rect.
                                            View v1 = recyclerView.getLayoutManager().findViewByPosition(i);
                                            if (v1 != null) {
                                                if (v1.findViewById(R.id.photo) instanceof ImageView) {
                                                    Rect rect = new Rect();
                                                    ((ImageView) v1.findViewById(R.id.photo)).getGlobalVisibleRect(rect);
                                                    imn.rect = rect;
                                                }
                                            }
                                            list.add(imn);
                                        }
                                        return list;
                                    }
                                }).setDrag(true).setSingleFling(true).setIndicatorShown(false).setBigImage(false).setFrom("album").start();
                            } else {
                                ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                            }
                        } else {
                            ToastManager.showToast(WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1651));
                        }
                    }
                });
        // Visibility and the listener are set in both branches because the cell may be recycled
        // from the other mode.
        View deleteView = vh.findView(R.id.delete);
        if (deleteMode) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // The captured position can be past the end after removals, e.g. position
                        // 4 in a list of 4 items; then an error toast is shown and nothing is
                        // reported.
                        if (position >= data.size()) {
                            ToastManager.showToast(getContext().getString(R.string.m_basic_commun_data_parse_error));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        AlbumRootBean.AlbumBean albumBean = data.get(position);
                        // The item is read from data at click time, so it is whatever now sits at
                        // that position rather than the item that was bound.
                        deleteListener.onDelete(position, albumBean);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            deleteView.setVisibility(View.GONE);
            deleteView.setOnClickListener(null);
        }

    }

    /**
     * Only cells bound afterwards change; cells already on screen keep their delete state until
     * they are rebound.
     */
    public void setDeleteMode(boolean isDelete) {
        this.deleteMode = isDelete;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(int position,AlbumRootBean.AlbumBean album);
    }
}
