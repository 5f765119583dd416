/*
 * Binds search results to a horizontal row of image cells. Each cell loads the first non-empty URL
 * among the GIF thumbnail, the still thumbnail and the main URL, and forwards throttled taps to a
 * single listener. The list is the same instance the popup fills and clears, so the popup calls
 * notifyDataSetChanged after each change.
 */
package com.zalvotec.sdk.widget.gif;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class GifSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned and mutated by the popup; the constructor stores the reference as given.
     */
    private List<GifsSearchModel> gifs;
    private Context               context;
    private OnItemClickListener   itemClickListener;

    public GifSearchAdapter(List<GifsSearchModel> gifs, Context context) {
        this.gifs = gifs;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        final GifsSearchModel model = gifs.get(position);
        // Order of preference is the GIF thumbnail, then the static thumbnail through the plain
        // loader, then the main URL. When all three are empty, no load starts and this method
        // leaves the cell's image as it was.
        if (!TextUtils.isEmpty(model.getGifThumb())) {
            ImageLoaderUtils.loadUrlNoAnimationCached(context, model.getGifThumb(), ((GifViewHolder) holder).imageView);
        } else if (!TextUtils.isEmpty(model.getThumb())) {
            ImageLoaderUtils.loadUrl(context, model.getThumb(), ((GifViewHolder) holder).imageView);
        } else if (!TextUtils.isEmpty(model.getMainUrl())) {
            ImageLoaderUtils.loadUrlNoAnimationCached(context, model.getMainUrl(), ((GifViewHolder) holder).imageView);
        }
        // Only the first tap in any 500 ms window reaches the listener, which filters out double
        // taps. The model is captured at bind time, so the tap reports the item bound to that
        // cell.
        RxView.clicks(holder.itemView).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(model);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GifViewHolder(View.inflate(context, R.layout.item_popup_window_gif, null));
    }


    interface OnItemClickListener{
        public void onItemClick(GifsSearchModel gifsItem);
    }

    /**
     * Holds the cell's ImageView, looked up once per inflated view.
     */
    public static class GifViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GifViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.gifview);
        }
    }
}
