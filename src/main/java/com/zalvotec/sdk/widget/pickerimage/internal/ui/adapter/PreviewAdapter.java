/*
 * Runs the horizontal thumbnail strip under the large preview. Each cell loads its item's image
 * with Glide and shows a highlighted background on the selected position. When setHighlight has
 * supplied a list, cells whose items are not in that list are covered by an overlay.
 * setCurrentPosition moves the selection by refreshing only the old and new cells with a payload,
 * and onBindViewHolder(holder, position, payloads) then changes just the background without
 * reloading the image. Taps are reported with the bound position through OnItemClickListener.
 */
package com.zalvotec.sdk.widget.pickerimage.internal.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.widget.pickerimage.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {

    /**
     * currentPosition and previousPosition record the last two selections so setCurrentPosition
     * can refresh exactly those two cells.
     */
    private int currentPosition;
    /**
     * -1 means no cell gets the selected background.
     */
    private int selectedPosition;
    private int previousPosition;
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<Item> items = new ArrayList<>();

    /**
     * Null until setHighlight is called; while null, the overlay visibility is left as the layout
     * sets it.
     */
    private List<Item> highlightItems;
    private boolean isAlbum = false;
    private int position;

    public PreviewAdapter(Context context) {
        this.selectedPosition = -1;
        this.currentPosition = 0;
        this.context = context;
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.preview_image_item, parent, false);
        return new PreviewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PreviewHolder holder, final int position) {
        // Items without a content URI fall back to a file URI built from their path. Caching is
        // turned off in memory and on disk, so every bind decodes the image again.
        if (items != null && items.get(position) != null) {
            Item item = items.get(position);
            Uri uri = item.getContentUri();
            if (uri == null) {
                uri = Uri.fromFile(new File(item.getPath()));
            }
            Glide.with(context)
                    .load(uri)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.previewImage);
        }

        if (selectedPosition != -1 && position == selectedPosition) {
            holder.previewContainer.setBackgroundResource(R.drawable.preview_image_item_bg);
        } else {
            holder.previewContainer.setBackgroundResource(R.drawable.preview_image_item_white_bg);
        }

        if (highlightItems != null) {
            // The overlay is hidden for items in the highlight list, or for every item when
            // isAlbum is set; all other items get the overlay.
            if (highlightItems.contains(items.get(position)) || isAlbum) {
                holder.previewBackground.setVisibility(View.GONE);
            } else {
                holder.previewBackground.setVisibility(View.VISIBLE);
            }
        }


        // The listener captures the position given at bind time, so the reported index is the one
        // from the last full bind of this holder.
        holder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.previewImage, position);
                }
                com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position, List<Object> payloads) {
        // An update that carries a payload, such as the "last" and "current" markers from
        // setCurrentPosition, only switches the background. This keeps the image from being
        // reloaded.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (selectedPosition != -1 && position == selectedPosition) {
                holder.previewContainer.setBackgroundResource(R.drawable.preview_image_item_bg);
            } else {
                holder.previewContainer.setBackgroundResource(R.drawable.preview_image_item_white_bg);
            }
        }
    }

    /**
     * The position argument is stored but not read by the shown methods. The call rebinds every
     * cell so the new overlay rule takes effect.
     */
    public void setHighlight(int position, List<Item> items, boolean isAlbum) {
        this.position = position;
        this.highlightItems = items;
        this.isAlbum = isAlbum;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void addItems(List<Item> items) {
        // The new items are appended to the existing ones rather than replacing them.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean containsItem(Item item) {
        return items.contains(item);
    }


    public int indexOfItem(Item item) {
        return items.indexOf(item);
    }

    public boolean replaceItem(Item origin, Item replacement) {
        // Collections.replaceAll swaps every equal occurrence and returns true only if at least
        // one was found. The list is refreshed either way.
        boolean isReplace = Collections.replaceAll(items, origin, replacement);
        notifyDataSetChanged();
        return isReplace;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * For example, with currentPosition 0, a call with 3 refreshes cell 0 to the plain background
     * and cell 3 to the highlighted one. Calling it with the same index refreshes that cell twice.
     */
    public void setCurrentPosition(int position) {
        this.selectedPosition = position;
        previousPosition = currentPosition;
        currentPosition = position;
        notifyItemChanged(previousPosition, "last");
        notifyItemChanged(currentPosition, "current");
    }

    public void setItems(List<Item> items) {
        // The caller's list becomes the adapter's list, and later changes to it through addItems
        // or replaceItem act on that same object.
        this.items = items;
        notifyDataSetChanged();
    }

    class PreviewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;
        public RelativeLayout previewContainer;
        public ImageView previewBackground;

        PreviewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.preview_image_item);
            previewContainer = itemView.findViewById(R.id.preview_ll);
            previewBackground = itemView.findViewById(R.id.preview_image_bg);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
