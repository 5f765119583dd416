/*
 * Shows share targets in a RecyclerView, one row per ShareItem in the list given to the
 * constructor, each row an icon and a label. onCreateViewHolder inflates item_share, and the
 * holder finds the image and text views in it. onBindViewHolder fills those views by position and,
 * if a listener is already set, passes the tapped item and its view to that listener. The click
 * field is read at bind time, so setClickListener needs to be called before rows are bound.
 */
package com.zalvotec.sdk.support.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.support.share.bean.ShareModel;

import java.util.List;

public class ShareConfAdapter extends RecyclerView.Adapter<ShareConfAdapter.ShareViewHolder> {
    private List<ShareItem> items;
    private Context context;

    public ShareConfAdapter(Context context, List<ShareItem> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller's later changes show once the adapter is
        // notified; a null list throws here.
        return items.size();
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int position) {
        final ShareItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.showName);
        // 添加点击事件
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    clickListener.onItemClick(item, view);
                    // The analytics helper records the click after the listener has run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share, null));
    }

    private ShareItemClickListener clickListener;

    public void setClickListener(ShareItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_img);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    public interface ShareItemClickListener {
        void onItemClick(ShareItem item, View view);
    }

    /**
     * The adapter shows only iconRes and showName; name, contentType and content travel with the
     * item for the listener's use.
     */
    public static class ShareItem {

        public ShareItem(int iconRes, String name, String showName, int contentType, ShareModel.ShareContent content) {
            this.iconRes = iconRes;
            this.name = name;
            this.showName = showName;
            this.contentType = contentType;
            this.content = content;
        }

        public int iconRes;
        public String name;
        public String showName;
        public int contentType;
        public ShareModel.ShareContent content;
    }
}
