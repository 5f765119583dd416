/*
 * Binds the seat cells for PK mode. Each cell is made square from a runtime width and flagged as
 * in PK. When pkType is 3 it is also assigned a camp, and it takes a score from the map set by
 * setScoreMap. The camp and score are written into the Position objects themselves.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.manager.AppRuntimeManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.AudioCamp;
import com.zalvotec.who.voiceroom.widget.VoicePlayerView;

import java.util.HashMap;

public class AudioLiveUsersAdapter extends BaseAdapter<AudioCamp.Position> {


    /**
     * The field initializer runs when the adapter is built, so later changes to the adjusted width
     * are not picked up.
     */
    int itemSize = AppRuntimeManager.getInstance().getAdjustedWidth();

    private HashMap<String, Integer> scoreMap;
    private int pkType;

    public AudioLiveUsersAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioCamp.Position data, int position) {
        // Four cells across, e.g. an adjusted width of 1000 gives cells of 250 by 250.
        int size = (int) ((float)itemSize/4);
        ViewUtils.setViewSize(holder.itemView, context, size, size);
        VoicePlayerView itemLayout = (VoicePlayerView) holder.findView(R.id.item_user_layout);
        itemLayout.inPk = true;
        // PK type 3 splits the seats into two camps
        if (pkType == 3) {
            // The first half goes to camp 1 and the rest to camp 2; with 5 seats, 5 / 2 = 2, so
            // positions 0 and 1 are camp 1 and positions 2 to 4 are camp 2.
            if (position < getItemCount() / 2) {
                data.campIndex = 1;
            } else {
                data.campIndex = 2;
            }
        }
        itemLayout.setData(data);
        // Scores are keyed by sid as a string; seats missing from the map keep the score they
        // already hold.
        if (scoreMap != null && scoreMap.containsKey(String.valueOf(data.sid))) {
            data.score = scoreMap.get(String.valueOf(data.sid));
            itemLayout.updateScore(scoreMap.get(String.valueOf(data.sid)));
        }
    }


    @Override
    protected int getItemLayoutId(int position, AudioCamp.Position data) {
        return R.layout.audio_item_user_layout;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        // Does not rebind; the new type applies on the next bind, for instance after setScoreMap.
        this.pkType = pkType;
    }

    public void setScoreMap(HashMap<String, Integer> scoreMap) {
        this.scoreMap = scoreMap;
        notifyDataSetChanged();
    }
}
