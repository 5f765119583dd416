/*
 * Shows feed images in a RecyclerView, loading each item's large icon URL into the row's
 * ImageView. One click listener is attached per created holder rather than per bind; it reports
 * the tapped view and the holder's current adapter position to the listener given through
 * setClickListener, then passes the view to the analytics tracker.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.support.share.bean.ImageModel;
import com.zalvotec.who.R;

import java.util.List;

public class FeedLayoutAdapter extends RecyclerView.Adapter<FeedLayoutAdapter.ViewHolder> {

    private Context          context;
    private List<ImageModel> images;
    private OnclickListener  clickListener;

    public FeedLayoutAdapter(List<ImageModel> data, Context context) {
        this.context = context;
        this.images = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView requests no rows.
        return images == null ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageLoaderUtils.loadUrl(context, images.get(position).iconImgLarge, holder.image);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout attributes on the item's root in XML are not
        // applied by the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.feed_image_item, null);
        final ViewHolder holder = new ViewHolder(view);
        // The handler casts the clicked view to ImageView, which requires the root of the item
        // layout to be an ImageView.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps before a listener is set are only tracked, not forwarded.
                if (clickListener != null) {
                    // The index passed is the adapter position of the tapped row.
                    clickListener.onItemClick((ImageView) v, holder.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return holder;
    }


    public void setClickListener(OnclickListener listener) {
        this.clickListener = listener;

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.feed_item_iv);
        }
    }

    /**
     * Receives image taps; index comes from getAdapterPosition and can be RecyclerView.NO_POSITION
     * if the holder was removed just before the tap.
     */
    public interface OnclickListener {
        void onItemClick(ImageView view, int index);
    }
}
