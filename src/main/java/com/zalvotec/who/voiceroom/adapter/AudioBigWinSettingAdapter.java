/*
 * Shows each big-win setting as a fixed-width tile with a cost number, sized so three tiles fit
 * across the screen. Tapping a tile clears every item's selected flag, selects that item, redraws
 * the whole list and reports its location id to the listener. The adapter keeps the caller's list
 * itself, not a copy, and writes the selected flags back into it.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.BigWinSettingBean;

import java.util.ArrayList;

public class AudioBigWinSettingAdapter extends RecyclerView.Adapter<AudioBigWinSettingAdapter.AudioBigWinSettingHolder> {

    private Context context;

    // item的宽度
    private final int itemWidth;

    private OnBigWinSettingSelectListener selectListener;

    private ArrayList<BigWinSettingBean.BigWinSettingData> settingData;

    public AudioBigWinSettingAdapter(Context context) {
        this.context = context;
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // Three tiles with 10dp gaps between them fill the screen less 40dp. For example, on a
        // 1080px screen at density 3, (1080 - 120 + 30) / 3 - 30 = 300, and 300 + 30 + 300 + 30 +
        // 300 = 960 = 1080 - 120.
        itemWidth = (screenWidth - DisplayUtil.dip2px(context, 40f) + DisplayUtil.dip2px(context,
                10f)) / 3 - DisplayUtil.dip2px(context, 10f);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return settingData == null ? 0 : settingData.size();
    }

    @NonNull
    @Override
    public AudioBigWinSettingHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_bigwin_setting_item,
                null);
        AudioBigWinSettingHolder holder = new AudioBigWinSettingHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AudioBigWinSettingHolder holder, int i) {
        // Guards against a bind before setSettingData is called.
        if (settingData == null) {
            return;
        }

        // 设置item的宽度
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        // The cast above requires the container to sit inside a RelativeLayout. The width is set
        // on every bind because holders are recycled.
        layoutParams.width = itemWidth;

        // 重新设置每一项的右间距
        if (i == settingData.size() - 1) {
            // 设置最后一个item的右间距为0
            layoutParams.setMarginEnd(0);
        } else {
            // Restores the gap on every bind, because a recycled holder may have held the last
            // item and lost its margin.
            layoutParams.setMarginEnd(DisplayUtil.dip2px(context, 10f));
        }
        holder.container.setLayoutParams(layoutParams);

        BigWinSettingBean.BigWinSettingData item = settingData.get(i);

        if (item != null) {
            if (item.isSelected()) {
                // The background follows the item's selected flag on each bind, so a refresh after
                // a tap redraws every tile's state.
                holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.audio_bigwin_setting_selected));
            } else {
                holder.container.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.audio_bigwin_setting_unselect));
            }

            holder.numText.setText(item.getCostNum());

            // A new listener on each bind captures this row's item, so a recycled view reports the
            // item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Resets every item so that only the tapped one remains selected.
                    for (int i = 0; i < settingData.size(); i ++) {
                        settingData.get(i).setSelected(false);
                    }

                    item.setSelected(true);
                    // A full refresh is needed because the tile that was selected before can be
                    // anywhere in the list.
                    notifyDataSetChanged();

                    if (selectListener != null) {
                        // The listener is optional; with none set, the tap only changes the
                        // selection.
                        selectListener.onSettingSelected(item.getLocationId());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    public void setSettingData(ArrayList<BigWinSettingBean.BigWinSettingData> settingData) {
        // Stores the caller's list by reference, so selection changes made here show up in it.
        this.settingData = settingData;
        notifyDataSetChanged();
    }

    public void setOnBigWinSettingSelectListener(OnBigWinSettingSelectListener settingSelectListener) {
        this.selectListener = settingSelectListener;
    }

    static class AudioBigWinSettingHolder extends RecyclerView.ViewHolder {
        private final LinearLayout container;
        private final TextView numText;

        AudioBigWinSettingHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            numText = itemView.findViewById(R.id.tv_num);
        }
    }

    /**
     * Receives the location id of the tapped setting.
     */
    public interface OnBigWinSettingSelectListener {
        public void onSettingSelected(String locationId);
    }
}
