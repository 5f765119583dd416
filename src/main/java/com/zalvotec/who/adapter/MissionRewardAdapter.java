/*
 * Shows a list of rewards, each row with an icon loaded from its URL, a title, and a description
 * whose asterisks become multiplication signs. Pressing a row shows a popup above it with that
 * reward's title and icon, and lifting or cancelling the touch hides it again. Each holder creates
 * one popup when it is built and reuses it across bindings.
 */
package com.zalvotec.who.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.bean.MissionData;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.R;
import com.zalvotec.who.widget.TaskRewardPopWindow;

import java.util.List;

public class MissionRewardAdapter extends RecyclerView.Adapter<MissionRewardAdapter.ViewHolder> {
    private List<MissionData.Reward> rewardList;

    public MissionRewardAdapter(List<MissionData.Reward> rewardList) {
        this.rewardList = rewardList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return rewardList == null ? 0 : rewardList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final MissionData.Reward reward = rewardList.get(i);
        // A null entry is skipped, and the row's views and touch listener are left as they were.
        if (reward == null) {
            return;
        }
        ImageLoaderUtils.loadUrl(viewHolder.itemView.getContext(), reward.getIcon(), viewHolder.icon);
        viewHolder.title.setText(reward.getTitle());
        // The pattern is a regex, so the asterisk is escaped; for example "Gold*5" is shown as
        // "Gold×5".
        viewHolder.count.setText(reward.getDesc().replaceAll("\\*","\u00d7"));
        // Returning true consumes the whole gesture, so this row keeps receiving events and the UP
        // or CANCEL that closes the popup arrives here. The popup is visible only while the finger
        // is held down.
        viewHolder.itemView.setOnTouchListener((v, event) -> {
            v.performClick();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The popup belongs to the holder rather than to the reward, so its content is
                    // refreshed on every press.
                    viewHolder.popWindow.bindReward(reward.getTitle(),reward.getIcon());
                    viewHolder.popWindow.showAboveCentered(viewHolder.itemView);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    viewHolder.popWindow.dismiss();
                    break;
            }
            return true;
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mission_list_reward, viewGroup, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView count;
        TaskRewardPopWindow popWindow;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_reward_name);
            count = itemView.findViewById(R.id.tv_reward_count);
            // The popup is built once per holder from the item view's context.
            popWindow = new TaskRewardPopWindow(itemView.getContext());
        }

    }
}
