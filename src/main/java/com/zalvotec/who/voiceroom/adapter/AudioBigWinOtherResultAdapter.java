/*
 * RecyclerView adapter that lists big-win award rows, each with an icon, a name and an amount. It
 * keeps its own list, which setAwards replaces with the given entries before a full refresh. A
 * null or empty argument leaves the list empty.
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
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioBigWinEndBean;

import java.util.ArrayList;

public class AudioBigWinOtherResultAdapter extends RecyclerView.Adapter<AudioBigWinOtherResultAdapter.AudioBigWinResultHolder> {

    private Context context;

    /**
     * Owned by the adapter and never null; its elements may be null.
     */
    private ArrayList<AudioBigWinEndBean.AudioBigWinnerAward> awards;

    public AudioBigWinOtherResultAdapter(Context context) {
        this.awards = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public AudioBigWinResultHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout params of the item's XML root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.audio_bigwin_result_other_item, null);
        AudioBigWinResultHolder holder = new AudioBigWinResultHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AudioBigWinResultHolder audioBigWinResultHolder, int i) {
        AudioBigWinEndBean.AudioBigWinnerAward awardItem = awards.get(i);
        // A null entry is skipped without touching the holder's views.
        if (awardItem != null) {
            ImageLoaderUtils.loadUrl(context, awardItem.getIcon(), audioBigWinResultHolder.icon);
            audioBigWinResultHolder.titleText.setText(awardItem.getName());
            audioBigWinResultHolder.diamondNumText.setText(awardItem.getNum());
        }
    }

    @Override
    public int getItemCount() {
        return awards.size();
    }

    public void setAwards(ArrayList<AudioBigWinEndBean.AudioBigWinnerAward> awards) {
        // Clearing first and then copying entries means later changes to the caller's list do not
        // reach the adapter.
        this.awards.clear();
        if (awards != null && awards.size() > 0) {
            this.awards.addAll(awards);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the three views once per holder so binding does no view searches.
     */
    static class AudioBigWinResultHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView titleText;
        private final TextView diamondNumText;

        AudioBigWinResultHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_gift);
            titleText = itemView.findViewById(R.id.tv_gift_title);
            diamondNumText = itemView.findViewById(R.id.tv_diamond_num);
        }
    }
}
