/*
 * Renders missions in a RecyclerView, one row each, with a bold title, optional progress text and
 * a divider under every row except the last. A mission whose description equals the sign-in
 * mission string gets a subtitle and an enter button; any other mission gets a reward grid and an
 * action button styled by its status. Both buttons forward to one OnMissionClickListener and
 * report the click to Sensors Data. Long-press handling is attached only when the adapter was
 * built with type 2. The adapter keeps its own copy of the missions, which setMissions refills and
 * removeMission shrinks.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.MissionData;
import com.zalvotec.who.App;
import com.zalvotec.who.R;
import com.zalvotec.widget.FakeBoldSpan;
import com.zalvotec.widget.Spanny;

import java.util.ArrayList;
import java.util.List;

public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.ViewHolder> {
    private Context                        context;
    /**
     * Filled by copying, so the caller's list is not shared; the constructor and setMissions both
     * add into this same ArrayList.
     */
    private List<MissionData.Mission> missions  = new ArrayList<>();
    OnMissionClickListener         missionClickListener;
    OnItemViewLongClickListener itemViewLongClickListener;
    /**
     * Only the value 2 changes behaviour: it turns on the long-press listeners in
     * onBindViewHolder.
     */
    private int                            type;

    public MissionAdapter(Context context, List<MissionData.Mission> missions, int type) {
        this.context = context;
        this.missions.addAll(missions);
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return missions == null ? 0 : missions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MissionData.Mission mission = missions.get(position);
        // A null entry leaves the recycled row showing whatever it displayed before.
        if(null == mission){
            return;
        }

        // Visibility is set in both branches because holders are recycled. For example, with 3
        // missions only position 2 hides its divider.
        if(position == (missions.size() - 1)){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);

        }

        holder.nameView.setText(new Spanny().appendSpan(mission.getDesc(), new FakeBoldSpan()));

        // An empty or null progress hides the view instead of showing blank text.
        if (TextUtils.isEmpty(mission.getProgress())) {
            holder.progressView.setVisibility(View.GONE);
        } else {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setText(mission.getProgress());
        }


        // The row layout is chosen by comparing the description with a localized string, so the
        // match follows the current locale's resource.
        if (TextUtils.equals(mission.getDesc(), context.getString(R.string.str_welfare_sign_mission))) {
            holder.buttonLayout.setVisibility(View.GONE);
            holder.enterButton.setVisibility(View.VISIBLE);
            holder.subNameView.setVisibility(View.VISIBLE);

            holder.rewardList.setVisibility(View.GONE);
            holder.subNameView.setText(mission.getSubDesc());

            holder.enterButton.setBackgroundResource(R.drawable.mission_btn_blue_bg);
            holder.enterButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.enterButton.setVisibility(View.GONE);
            holder.subNameView.setVisibility(View.GONE);

            holder.rewardList.setVisibility(mission.getReward() != null ? View.VISIBLE : View.GONE);
            if (mission.getReward() != null) {
                // A new 4-column grid and a new MissionRewardAdapter are set on every bind of a
                // mission that has rewards.
                GridLayoutManager layoutManager = new GridLayoutManager(App.getContext(), 4);
                holder.rewardList.setLayoutManager(layoutManager);
                holder.rewardList.setAdapter(new MissionRewardAdapter(mission.getReward()));
            }

            int status = mission.getStatus();
            // Status 1 shows the go-do label in dark text. Statuses 2 and 3 share the white-on-red
            // done style. Any other status leaves the button's text and style from the last bind.
            switch (status) {
                case 1:
                    holder.doButton.setText(R.string.str_do_mission);
                    holder.doButton.setTextColor(context.getResources().getColor(R.color.base_color_333333));
                    holder.doButton.setBackgroundResource(R.drawable.bg_goto_mission);
                    break;
                case 2:
                case 3:
                    holder.doButton.setText(R.string.str_done_get);
                    holder.doButton.setTextColor(context.getResources().getColor(R.color.white));
                    holder.doButton.setBackgroundResource(R.drawable.mission_btn_red_bg);
                default:
                    break;
            }
        }

        // Listeners are set again on every bind so they capture this row's mission and position.
        holder.doButton.setOnClickListener(view -> onDoButtonClick(mission, position, view));
        holder.enterButton.setOnClickListener(view -> onEnterButtonClick(mission, position, view));

        // Long presses on the reward grid and on the whole row both reach
        // itemViewLongClickListener, which must be set before rows are bound when type is 2.
        if (type == 2) {
            holder.rewardList.setOnLongClickListener(view -> onRewardListLongClick(mission, position, view));
            holder.itemView.setOnLongClickListener(view ->onItemLongClick(mission, position, view)); //任务长按
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView attaches the
        // row and supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mission_list, parent, false);
        return new ViewHolder(view);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;     // 任务名称
        TextView subNameView;  // 任务副标题
        TextView progressView; // 任务进度
        RecyclerView rewardList;  // 奖励列表
        TextView doButton;     // 去做任务
        RelativeLayout buttonLayout;
        TextView enterButton;  // 任务进入按钮

        View      divider;
        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            subNameView = (TextView) itemView.findViewById(R.id.tv_subname);
            progressView = (TextView) itemView.findViewById(R.id.tv_progress);
            rewardList = (RecyclerView) itemView.findViewById(R.id.list_reward);
            doButton = (TextView) itemView.findViewById(R.id.btn_do);
            buttonLayout = (RelativeLayout) itemView.findViewById(R.id.layout_btn);
            enterButton = (TextView) itemView.findViewById(R.id.btn_enter);
            divider = itemView.findViewById(R.id.item_divider);

        }
    }

    @SensorsDataInstrumented
    private void onDoButtonClick(MissionData.Mission mission, int position, View view) {
        if (missionClickListener != null) {
            missionClickListener.onClick(mission, position);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onEnterButtonClick(MissionData.Mission mission, int position, View view) {
        if (missionClickListener != null) {
            missionClickListener.onClick(mission, position);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    private boolean onRewardListLongClick(MissionData.Mission mission, int position, View view){
        // Returning true consumes the long press, so no ordinary click follows it.
        itemViewLongClickListener.onLongClick(mission, position);
        return  true;
    }

    private boolean onItemLongClick(MissionData.Mission mission, int position, View view){
        itemViewLongClickListener.onLongClick(mission, position);
        return true;
    }

    public void removeMission(MissionData.Mission mission) {
        // indexOf relies on Mission's equals, so only the first match is removed, and a mission
        // not in the list is ignored. notifyItemRemoved updates just that slot instead of
        // rebinding every row.
        int pos = missions.indexOf(mission);
        if (pos != -1) {
            missions.remove(pos);
            notifyItemRemoved(pos);
        }
    }


    public void setMissions(List<MissionData.Mission> missions){
        // Replaces the contents in place and then redraws every row.
        this.missions.clear();
        this.missions.addAll(missions);
        notifyDataSetChanged();
    }

    public void setItemViewLongClickListener(OnItemViewLongClickListener itemViewActionListener){
        itemViewLongClickListener = itemViewActionListener;
    }


    public void setMissionClickListener(OnMissionClickListener missionClickListener) {
        this.missionClickListener = missionClickListener;
    }

    public interface OnMissionClickListener {
        void onClick(MissionData.Mission mission, int position);
    }


    public interface OnItemViewLongClickListener{
        void onLongClick(MissionData.Mission mission, int position);
    }


}
