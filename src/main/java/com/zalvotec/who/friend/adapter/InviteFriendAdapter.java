/*
 * Feeds a RecyclerView of invite targets. Cell 0 is a fixed friends entry, and the cells after it
 * each show one share target from the list. The cell count is capped at five, so at most the first
 * four targets appear. A click passes the position and the matching ShareModel, which is null for
 * cell 0, to an optional listener, then reports the click to SensorsData tracking.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.friend.R;

import java.util.List;

public class InviteFriendAdapter extends RecyclerView.Adapter<InviteFriendAdapter.InviteViewHolder> {
    private List<ShareModel> shareList;

    private OnItemClickListener listener;

    private LayoutInflater inflater;

    private Context context;

    /**
     * The list reference is kept, not copied. The inflater is built once here and reused for every
     * cell.
     */
    public InviteFriendAdapter(List<ShareModel> mList, Context mContext){
        this.shareList = mList;
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getItemCount() {
        // The friends cell adds one to the list size, capped at five. For example, an empty list
        // gives 1, two targets give 3, and seven targets give 5.
        return shareList.size() + 1 < 5 ? (shareList.size() + 1) : 5;
    }

    @Override
    public void onBindViewHolder(InviteViewHolder holder, final int position) {
        // Cell 0 has no model, so cell n reads shareList at index n - 1.
        if (position == 0){
            holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.rd_contact_light),null,null);
            holder.textView.setText(context.getResources().getString(R.string.str_friends));
        }
        else{
            // shareToType 1 through 5 each pick a drawable and label. Any other value sets
            // nothing, so the cell keeps whatever a previous bind put there.
            switch (shareList.get(position - 1).shareToType){
                case 1:
                    holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.rd_wechat_time_line_light),null,null);
                    holder.textView.setText(context.getResources().getString(R.string.wx_friends));
                    break;
                case 2:
                    holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.rd_wecha_light),null,null);
                    holder.textView.setText(context.getResources().getString(R.string.wx));
                    break;
                case 3:
                    holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.rd_weibo_light),null,null);
                    holder.textView.setText(context.getResources().getString(R.string.sine));
                    break;
                case 4:
                    holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.rd_qq_light),null,null);
                    holder.textView.setText(context.getResources().getString(R.string.qq));
                    break;
                case 5:
                    holder.textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,context.getResources().getDrawable(R.drawable.rd_qzone_light),null,null);
                    holder.textView.setText(context.getResources().getString(R.string.umeng_socialize_text_qq_zone_key));
                    break;
            }
        }
        // A new listener replaces the old one on every bind, so the captured position always
        // matches the current cell.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null){
                    // The listener is read at click time, so a listener set after binding still
                    // receives clicks.
                    listener.onItemClick(position, position == 0 ? null : shareList.get(position - 1));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public InviteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the root layout's own layout_ attributes are not
        // resolved against the RecyclerView.
        View view = inflater.inflate(R.layout.invite_friends_item,null);
        InviteViewHolder holder = new InviteViewHolder(view);
        return holder;
    }

    public static class InviteViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        public InviteViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.inivte_item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(int position, ShareModel shareModel);
    }
}
