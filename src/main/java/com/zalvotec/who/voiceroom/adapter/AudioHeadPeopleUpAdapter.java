/*
 * Lays out the same single-select row of numbered cells as the coin picker, reusing its item
 * layout and drawables, but shows each number in full and reports nothing outward. The caller
 * passes a list through setCoinList, and each bind sizes and colours a cell from the item's
 * selected flag. A tap moves the selected flag onto the tapped item and rebinds everything. The
 * selection is read back from the caller's own list objects, since no listener is exposed.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.HeadGameSettingBean;

import java.util.ArrayList;

public class AudioHeadPeopleUpAdapter extends RecyclerView.Adapter<AudioHeadPeopleUpAdapter.AudioHeadCoinSettingHolder> {

    private Context context;
    private ArrayList<HeadGameSettingBean.HeadSettingCoinData> coinList;

    private final int itemWidth;


    public AudioHeadPeopleUpAdapter(Context context) {
        this.context = context;
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int contentWidth = screenWidth * 4 / 5;
        // Same width rule as the coin row: four columns across four-fifths of the screen less
        // 80dp, e.g. 1080 px at density 3 gives 156 px.
        itemWidth = (contentWidth - ViewUtils.dp2px(context, 80)) / 4;
    }

    @Override
    public int getItemCount() {
        return coinList == null ? 0 : coinList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AudioHeadCoinSettingHolder holder, int position) {
        // Guards a bind that arrives before setCoinList has been called.
        if(coinList == null){
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.numberText.getLayoutParams();
        params.width = itemWidth;
        // The first cell drops its start margin and the last drops its end margin; middle cells
        // get 5dp on each side.
        if(position == 0){
            params.setMarginStart(0);
            params.setMarginEnd(ViewUtils.dp2px(context, 5));
        }else if(position == coinList.size() - 1){
            params.setMarginStart(ViewUtils.dp2px(context, 5));
            params.setMarginEnd(0);
        }else{
            params.setMarginStart(ViewUtils.dp2px(context, 5));
            params.setMarginEnd(ViewUtils.dp2px(context, 5));
        }
        holder.numberText.setLayoutParams(params);

        HeadGameSettingBean.HeadSettingCoinData coin = coinList.get(position);
        if (coin != null) {

            // Selected cells use the highlighted background with opaque black text; the others use
            // the normal background with opaque white text.
            if (coin.isSelected()) {
                holder.numberText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_audio_head_coin_selected_item));
                holder.numberText.setTextColor(Color.parseColor("#FF000000"));
            } else {
                holder.numberText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_audio_head_coin_normal_item));
                holder.numberText.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            // Unlike the coin row there is no shortening to thousands, so 12500 shows as 12500.
            holder.numberText.setText(""+coin.getNumber());


            // Re-registered on every bind so a recycled view targets the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(coinList != null){
                        // Unsets every item first so only the tapped one stays selected, then
                        // rebinds all rows to repaint both.
                        for (int i = 0; i < coinList.size(); i++) {
                            coinList.get(i).setSelected(false);
                        }
                        coin.setSelected(true);
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @NonNull
    @Override
    public AudioHeadCoinSettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_head_coin_item, null);
        return new AudioHeadCoinSettingHolder(view);
    }


    public void setCoinList(ArrayList<HeadGameSettingBean.HeadSettingCoinData> coinList){
        // Keeps the caller's list, so selection changes made here are visible to whoever passed it
        // in.
        this.coinList = coinList;
        notifyDataSetChanged();
    }


    static class AudioHeadCoinSettingHolder extends RecyclerView.ViewHolder {

        private final TextView numberText;

        AudioHeadCoinSettingHolder(@NonNull View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.tv_coin_num);
        }
    }


}
