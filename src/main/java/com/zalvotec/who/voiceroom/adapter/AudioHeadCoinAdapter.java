/*
 * Shows a row of selectable coin amounts where one item at a time is highlighted. setCoinList
 * hands in the caller's list of HeadSettingCoinData and triggers a full rebind. onBindViewHolder
 * sizes each cell from a width fixed in the constructor, paints it by the item's selected flag and
 * formats the amount. A tap clears the flag on every item, sets it on the tapped one, rebinds the
 * whole list and then calls the registered OnHeadCoinSelectListener, so the listener can read the
 * new selection straight from the list.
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

import java.math.BigDecimal;
import java.util.ArrayList;

public class AudioHeadCoinAdapter extends RecyclerView.Adapter<AudioHeadCoinAdapter.AudioHeadCoinSettingHolder> {

    private Context context;
    private ArrayList<HeadGameSettingBean.HeadSettingCoinData> coinList;
    /**
     * Cell width in pixels, computed once so every cell in the row gets the same size.
     */
    private final int itemWidth;

    private OnHeadCoinSelectListener selectListener;


    public AudioHeadCoinAdapter(Context context) {
        this.context = context;
        int screenWidth = DisplayUtil.getScreenWidth(context);
        int contentWidth = screenWidth * 4 / 5;
        // Takes four-fifths of the screen, subtracts 80dp and splits the rest into four columns;
        // e.g. a 1080 px screen at density 3 gives (864 - 240) / 4 = 156 px per cell.
        itemWidth = (contentWidth - ViewUtils.dp2px(context, 80)) / 4;
    }

    @Override
    public int getItemCount() {
        return coinList == null ? 0 : coinList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AudioHeadCoinSettingHolder holder, int position) {
        if(coinList == null){
            return;
        }
        // The cast needs the tv_coin_num view to sit inside a RelativeLayout in
        // audio_head_coin_item.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.numberText.getLayoutParams();
        params.width = itemWidth;
        // Outer edges get no margin and inner sides get 5dp, so neighbouring cells end up 10dp
        // apart; a one-item list takes the first branch and keeps a 5dp end margin.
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

            if (coin.isSelected()) {
                holder.numberText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_audio_head_coin_selected_item));
                holder.numberText.setTextColor(Color.parseColor("#FF000000"));
            } else {
                holder.numberText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_audio_head_coin_normal_item));
                holder.numberText.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
            // Amounts from 10000 up are shown in thousands with the fraction dropped, so 12500
            // reads 12K while 9999 is shown in full.
            if (coin.getNumber() < 10000) {
                holder.numberText.setText(String.valueOf(coin.getNumber()));
            } else {
                BigDecimal b = new BigDecimal(coin.getNumber() / 1000);
                holder.numberText.setText(b.setScale(0, BigDecimal.ROUND_DOWN) + "K");
            }


            // The listener is set again on every bind, so a recycled view always acts on the coin
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(coinList != null){
                        // Every flag is cleared before one is set, which keeps the
                        // single-selection rule; the flags live on the caller's objects because
                        // setCoinList keeps the list reference.
                        for (int i = 0; i < coinList.size(); i++) {
                            coinList.get(i).setSelected(false);
                        }
                        coin.setSelected(true);
                        // Rebinding the whole list repaints both the old and the new selection
                        // before the listener runs.
                        notifyDataSetChanged();

                        if(selectListener != null){
                            selectListener.onCoinSelected();
                        }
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


    public void setOnHeadCoinSelectListener(OnHeadCoinSelectListener selectListener){
        this.selectListener = selectListener;
    }

    public void setCoinList(ArrayList<HeadGameSettingBean.HeadSettingCoinData> coinList){
        // Stores the reference as given; while the list is null the adapter shows no rows and
        // binds return early.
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

    /**
     * Called after a tap has moved the selection; it passes no arguments, so the receiver must
     * find the selected item in the list itself.
     */
    public interface OnHeadCoinSelectListener{
        void onCoinSelected();
    }
}
