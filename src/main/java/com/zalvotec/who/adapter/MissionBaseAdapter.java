/*
 * Binds a mixed list of mission group headers and missions through BaseAdapter, which asks
 * getItemLayoutId for a layout per entry and then calls convert to fill it. Group entries get a
 * title and an optional description. Other non-null entries are treated as missions, with icon,
 * texts, progress bar, status icon and red dot. lineView carries the divider of the last mission
 * row bound, so that binding a group header next hides it. Taps on the mission's status icon go to
 * the OnMissionClickListener with the mission and its adapter position.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.zalvotec.bean.MissionData;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.Validator;
import com.zalvotec.who.R;

public class MissionBaseAdapter extends BaseAdapter<Object> {

    /**
     * Divider view of the most recently bound mission row, shared across convert calls; null until
     * a mission is bound.
     */
    private View lineView;

    @Override
    protected void convert(BaseViewHolder holder, final Object object, int count) {
        if (object instanceof MissionData.MissionGroupsBean) {
            MissionData.MissionGroupsBean bean = (MissionData.MissionGroupsBean) object;
            holder.setText(R.id.mission_name, bean.getTitle());

            if (lineView != null) {
                lineView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getDesc())) {
                holder.setVisible(R.id.header_timelinearlayoutid, true);
                holder.setText(R.id.mission_desc, bean.getDesc());
            } else {
                holder.setVisible(R.id.header_timelinearlayoutid, false);
            }

        } else {
            if (object == null) return;

            lineView = holder.findView(R.id.line);
            // The last data row, the one just before any footers, hides its divider; for example,
            // with 10 items and 1 footer that is count 8.
            if (getItemCount() - 1 - getFooterCount() == count && lineView != null) {
                lineView.setVisibility(View.GONE);
            } else if (lineView != null) {
                lineView.setVisibility(View.VISIBLE);
            }
            // Any entry that is not a group header is cast to Mission, so the list must hold only
            // these two kinds besides null.
            final MissionData.Mission mission = (MissionData.Mission) object;
            holder.loadImage(R.id.mission_pictureid, mission.getIcon());
            // An empty progress string clears the text view.
            if (!TextUtils.isEmpty(mission.getProgress())) {
                holder.setText(R.id.mission_progressnameid, mission.getProgress());
            } else {
                holder.setText(R.id.mission_progressnameid, "");
            }
            holder.setText(R.id.mission_renwu_nameid, mission.getDesc());
            holder.setOnClickListener(R.id.mission_righttupid, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMissionClick(mission, holder.getAdapterPosition());
                    }
                }
            });
            ProgressBar progressbar = (ProgressBar) holder.findView(R.id.mission_progressid);
            // Target is set before current so the progress is measured against this mission's own
            // maximum.
            progressbar.setMax(mission.getTarget());
            progressbar.setProgress(mission.getCur());
            holder.setText(R.id.mission_picturenameid, mission.getSubDesc());
            // Status 1 hides the red dot and shows the action icon only when the mission has an
            // action. Status 2 shows the other icon with the red dot, and status 3 shows that icon
            // without it. Other values leave the views as the reused row had them.
            switch (mission.getStatus()) {
                case 1:
                    holder.setVisible(R.id.iv_reddot, false);
                    if (Validator.isNotEmpty(mission.getAction())) {
                        holder.setImageRes(R.id.mission_righttupid, R.drawable.miss_zrw).setVisible(R.id.mission_righttupid, true);
                    } else {
                        holder.setVisible(R.id.mission_righttupid, false);
                    }
                    break;
                case 2:
                    holder.setImageRes(R.id.mission_righttupid, R.drawable.miss_lq).setVisible(R.id.mission_righttupid, true);
                    holder.setVisible(R.id.iv_reddot, true);
                    break;
                case 3:
                    holder.setVisible(R.id.iv_reddot, false);
                    holder.setImageRes(R.id.mission_righttupid, R.drawable.miss_lq).setVisible(R.id.mission_righttupid, true);
                    break;
            }
        }
    }

    @Override
    protected int getItemLayoutId(int viewType, Object bean) {
        if (bean instanceof MissionData.MissionGroupsBean) {
            return R.layout.header_mission;
        } else {
            return R.layout.item_mission;
        }
    }

    public MissionBaseAdapter(Context context) {
        super(context);
    }

    OnMissionClickListener itemClickListener;
    public interface OnMissionClickListener {
        void onMissionClick(MissionData.Mission mission, int position);
    }

    public void setOnMissionClickListener(OnMissionClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }
}
