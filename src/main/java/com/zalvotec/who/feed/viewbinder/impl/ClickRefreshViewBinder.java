/*
 * Renders the grey "refresh" row of the feed and the footer row that ends the list. A row is
 * treated as the footer when it is the adapter's last item. The footer shows bottomText, is styled
 * white on first load, and otherwise shows refreshText. Any other position shows readText with the
 * refresh icon. Taps go through handleClick to the listener registered with setListener, except on
 * the first-load footer.
 */
package com.zalvotec.who.feed.viewbinder.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.feed.R;
import com.zalvotec.who.feed.bean.FeedModel;

public class ClickRefreshViewBinder extends ItemViewBinder<FeedModel, ClickRefreshViewBinder.ViewHolder> {

    private Context context;
    private ClickRefereshItemListener listener;

    public ClickRefreshViewBinder setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final FeedModel item) {
        // Position and size are read at bind time for display and read again on click. Example: with
        // 5 items, only position 4 is the footer.
        final int position = getPosition(holder);
        final int size = getAdapter().getItems().size();
        // The grey background is restored on every bind because the first-load footer switches it
        // to white, and recycled rows would keep that.
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        if (position == size - 1) {
            holder.newContentText.setText(item.bottomText);
            if (item.isFirstLoad) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.newContentText.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.refreshImage.setVisibility(View.GONE);
                holder.refreshText.setVisibility(View.GONE);
            } else {
                holder.newContentText.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.refreshImage.setVisibility(View.GONE);
                holder.refreshText.setVisibility(View.VISIBLE);
                holder.refreshText.setText(item.refreshText);
            }
        } else {
            holder.newContentText.setTextColor(context.getResources().getColor(R.color.color_FF5A2));
            holder.refreshImage.setVisibility(View.VISIBLE);
            holder.newContentText.setText(item.readText);
            holder.refreshText.setVisibility(View.GONE);
        }
        // handleClick gets values read at tap time, so a row that has since become the last item
        // is judged as the footer.
        holder.itemView.setOnClickListener(v -> handleClick(getPosition(holder), getAdapter().getItems().size(), item, v));
    }

    @SensorsDataInstrumented
    private void handleClick(int position, int size, FeedModel item, View v) {
        // Only the footer during first load ignores taps. Every other tap is forwarded with its
        // current position, and the click is tracked even when no listener is set.
        if (position == size - 1 && item.isFirstLoad) {
            //ignore
        } else {
            if (listener != null) {
                listener.onClickRefresh(item, position);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_recommend_click_refresh, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView newContentText;
        private ImageView refreshImage;
        private TextView refreshText;

        ViewHolder(View itemView) {
            super(itemView);
            newContentText = (TextView) itemView.findViewById(R.id.new_content);
            refreshImage = (ImageView) itemView.findViewById(R.id.refresh_img);
            refreshText = (TextView) itemView.findViewById(R.id.refresh);
        }
    }

    /**
     * Holds a single listener. A later call replaces the earlier one, and null turns forwarding
     * off.
     */
    public void setListener(ClickRefereshItemListener listener) {
        this.listener = listener;
    }

    public interface ClickRefereshItemListener {
        void onClickRefresh(FeedModel model, int position);
    }
}
