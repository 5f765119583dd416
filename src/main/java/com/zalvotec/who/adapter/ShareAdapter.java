/*
 * Shows share targets as icon-and-label cells built from a caller-supplied list of ShareItem
 * values, and passes the tapped item to a listener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

    /**
     * Kept as passed in; getItemCount reads its size, so the list must not be null.
     */
    private List<ShareItem> items;
    private Context context;
    private ShareItemClickListener itemClickListener;

    public ShareAdapter(Context context,List<ShareItem> data){
        this.context = context;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ShareViewHolder holder, final int position) {
        final ShareItem item = items.get(position);
        holder.icon.setImageResource(item.iconRes);
        holder.name.setText(item.showName);
        // The click handler is attached only when a listener is already set at bind time, so
        // setItemClickListener has to be called before rows are bound or their taps are ignored.
        if(itemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(item,view);
                }
            });
        }
    }


    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with no parent, so the layout root's layout parameters are not
        // applied.
        return new ShareViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share,null));
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;

        public ShareViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.item_img);
            name = (TextView)itemView.findViewById(R.id.item_name);
        }
    }

    public static class ShareItem{
        public int iconRes;
        /**
         * name is not shown on screen; it travels with the item to the click listener, while
         * showName is the displayed label.
         */
        public String name;

        public String showName;

        public ShareItem(int iconRes, String name, String showName) {
            this.iconRes = iconRes;
            this.name = name;
            this.showName = showName;
        }
    }

    public void setItemClickListener(ShareItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface ShareItemClickListener {
        /**
         * Receives the whole item, so the listener can tell targets apart by name.
         */
        void onItemClick(ShareItem item,View view);
    }
}
