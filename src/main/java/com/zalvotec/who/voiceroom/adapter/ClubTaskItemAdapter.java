/*
 * Binds club tasks to rows with name, description, icon and a status label, where a state of 1
 * both shows the label and marks the row selected.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioClubInfo;

public class ClubTaskItemAdapter extends BaseAdapter<AudioClubInfo.ClubTask> {

    public ClubTaskItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioClubInfo.ClubTask item, int pos) {
        // Any state other than 1 hides the status label and clears the selection, so a recycled
        // row drops the previous task's state.
        holder.setText(R.id.club_task_txt_tv, item.name)
                .setText(R.id.club_task_score_tv, item.desc)
                .loadImageIfValid(R.id.club_task_icon_iv, item.icon)
                .setVisible(R.id.club_task_status_tv, item.state == 1);
        holder.itemView.setSelected(item.state == 1);
    }

    @Override
    protected int getItemLayoutId(int i, AudioClubInfo.ClubTask clubTask) {
        return R.layout.club_task_item_layout;
    }
}
