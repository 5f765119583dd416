/*
 * Shows a list of Album entries in a RecyclerView and holds the caller's list directly. Each bound
 * cell loads the small image with a placeholder and opens a full-list image preview on a throttled
 * tap. In delete mode it also shows a delete icon that passes the bound position and album to the
 * OnDeleteListener. Unlike AlbumAdapter, it opens the preview right away, without first recording
 * image sizes.
 */
package com.zalvotec.who.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.support.share.bean.ImageModelNew;
import com.zalvotec.sdk.widget.imagepreview.previewlibrary.WBPreviewBuilder;
import com.zalvotec.who.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class AlbumAdapterNew extends RecyclerView.Adapter<AlbumAdapterNew.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Album> albums;
    private String userId;
    private boolean deleteMode = false;
    private int maxCount = 100;
    private int startIndex = 0;
    private OnDeleteListener deleteListener;
    /**
     * Dereferenced on each preview tap to find the cells currently on screen.
     */
    private RecyclerView recyclerView;

    public AlbumAdapterNew(Context context, List<Album> albums, String userId, RecyclerView rv) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.userId = userId;
        recyclerView = rv;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Album album = albums.get(position);
        ImageLoaderUtils.loadUrlWithIntPlaceholder(context, album.image, R.drawable.feed_img_holder, holder.photo);
        // Only the first tap in each 1000 ms window opens the preview; e.g. taps at 0, 300 and
        // 1100 ms open it twice.
        RxView.clicks(holder.itemView)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The context is cast to Activity, so the adapter must be built with an
                        // activity context.
                        WBPreviewBuilder.withActivity((Activity) context).setPosition(position).setImages(new WBPreviewBuilder.Iconvert() {
                            @Override
                            public ArrayList<ImageModelNew> getImages() {
                                ArrayList<ImageModelNew> list=new ArrayList<>();
                                // Builds one entry per album in list order; only cells that are
                                // currently laid out get their visible screen rect.
                                for(int i=0;i<albums.size();i++){
                                    ImageModelNew imn=new ImageModelNew();
                                    imn.iconImg=albums.get(i).image;
                                    imn.iconImgLarge=albums.get(i).imageLarge;
                                    View v=recyclerView.getLayoutManager().findViewByPosition(i);
                                    if(v!=null) {
                                        if(v.findViewById(R.id.photo) instanceof ImageView){
                                            Rect rect=new Rect();
                                            ((ImageView)v.findViewById(R.id.photo)).getGlobalVisibleRect(rect);
                                            imn.rect=rect;
                                        }
                                    }
                                    list.add(imn);
                                }
                                return list;
                            }
                        }).setDrag(true).setSingleFling(true).setIndicatorShown(false).setBigImage(false).setFrom("album").start();
                    }
                });

        // Both branches set visibility and the listener, since a recycled holder may still carry
        // the other mode's state.
        if (deleteMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        // Passes the position and album captured at bind time.
                        deleteListener.onDelete(position, album);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent but not attached, so the layout params come from the
        // RecyclerView.
        View convertView = inflater.inflate(R.layout.item_album, parent, false);
        return new ViewHolder(convertView);
    }

    /**
     * Only cells bound afterwards change; existing cells keep their delete state until they are
     * rebound.
     */
    public void setDeleteMode(boolean isDelete) {
        this.deleteMode = isDelete;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(int position, Album album);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        ImageView deleteView;

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            photo = (ImageView) convertView.findViewById(R.id.photo);
            deleteView = (ImageView) convertView.findViewById(R.id.delete);
        }
    }

    /**
     * Holds the id and image URLs of one photo; image is shown in the cell and imageLarge is
     * passed to the preview.
     */
    public static class Album implements Serializable {
        public String id;
        public String roseCount;
        public String image;
        public String imageLarge;

        public Album(String id, String count, String image, String imageLarge) {
            this.id = id;
            this.roseCount = count;
            this.image = image;
            this.imageLarge = imageLarge;
        }
    }
}
