/*
 * Binds a grid of plugin buttons over a list supplied by the caller. Status 0 shows the normal
 * icon and name, and any other status shows the gray icon and close name. A click records an
 * analytics event and then passes the item's option, action and status to
 * BottomButtonFunction.handleButtonAction.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.VoicePlusItemModel;
import com.zalvotec.who.voiceroom.manager.BottomButtonFunction;

import java.util.List;

public class PluginAdapter extends RecyclerView.Adapter<PluginAdapter.VH> {
    /**
     * The caller's list is stored by reference, not copied, so edits to it appear only after the
     * caller notifies the adapter.
     */
    private final List<VoicePlusItemModel> items;
    private final Context context;
    private final long pkId;

    public PluginAdapter(Context context, List<VoicePlusItemModel> data, long pkId) {
        items = data;
        this.context = context;
        this.pkId = pkId;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        final VoicePlusItemModel item = items.get(position);
        // Any non-zero status selects the gray icon and close name.
        if (item.getStatus() == 0) {
            ImageLoaderUtils.loadUrl(context, item.getIcon(), holder.iconView);
            holder.nameView.setText(item.getFuncName());
        } else {
            ImageLoaderUtils.loadUrl(context, item.getIconGray(), holder.iconView);
            holder.nameView.setText(item.getFuncCloseName());
        }

        // The listener is replaced on every bind, so a recycled holder always acts on the item it
        // now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The analytics event uses the normal function name even when the close name is
                // displayed.
                SensorsAnalyticsUitl.clickPageButton(context, "live_room_plus_page", item.getFuncName());
                // The current status is forwarded so the handler receives the same state the row
                // displays.
                BottomButtonFunction.handleButtonAction(context , item.getOption(), item.getAction(), false,item.getStatus());
            }
        });
    }


    @Override
    @NonNull
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plugin_item_layout, parent, false));
    }


    public static class VH extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public VH(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.plugin_icon);
            nameView = (TextView) itemView.findViewById(R.id.plugin_name);
        }
    }
}
