/*
 * Lists the rewards of a chest that is not yet opened, showing an icon, a title and a description
 * per row from the unopened-chest row layout. The icon comes from the reward's URL through
 * ImageLoaderUtils and shows the gold-coin drawable as a placeholder. The title passes through
 * String.valueOf. The reward list is kept by reference. A null list yields zero rows, and a null
 * entry returns early, leaving the reused row as it was.
 */
package com.zalvotec.who.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.MissionActivityInfo;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.App;
import com.zalvotec.who.R;

import java.util.List;

public class MissionChestUnOpenDialogAdapter  extends RecyclerView.Adapter<MissionChestUnOpenDialogAdapter.ViewHolder> {
    private  List<MissionActivityInfo.InfoReward> rewards;

    public MissionChestUnOpenDialogAdapter(List<MissionActivityInfo.InfoReward> rewards){
        this.rewards = rewards;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind reads the current element from the held list, so changes to it show after the
        // adapter is notified.
        MissionActivityInfo.InfoReward ir = rewards.get(position);
        if(ir == null){
            return ;
        }

        ImageLoaderUtils.loadUrlWithIntPlaceholder(App.getContext(),ir.getIcon(),R.drawable.icon_gold_coin,holder.iconView);
        holder.nameView.setText(String.valueOf(ir.getTitle()));
        holder.validityView.setText(ir.getDesc());
    }



    @Override
    public int getItemCount() {
        return rewards==null?0:rewards.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mission_info_chest_unopen_dialog, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout rootLayout;
        ImageView iconView;
        TextView nameView;
        TextView validityView;

        /**
         * All view lookups happen once here, so each later bind only fills in content.
         */
        ViewHolder(View itemView){
            super(itemView);
            this.rootLayout = (LinearLayout)itemView.findViewById(R.id.item_root);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_reward_name);
            this.validityView = (TextView) itemView.findViewById(R.id.tv_reward_validity);

        }
    }
}
