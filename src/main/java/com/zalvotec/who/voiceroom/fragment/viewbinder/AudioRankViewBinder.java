/*
 * Binds a rank card whose content depends on how many rank entries there are. Exactly one entry
 * gets a single static AudioRankLayout. Any other count, including zero, gets a RollPagerView over
 * the whole list. The card is as wide as the screen less 14dp on each side, with its height at a
 * 56:347 ratio.
 */
package com.zalvotec.who.voiceroom.fragment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.sdk.widget.rollpager.RollPagerView;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.adapter.AudioRankAdapter;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.widget.AudioRankLayout;

public class AudioRankViewBinder extends ItemViewBinder<AudioRoomRecommendBean.ListBean, MainViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder holder, @NonNull AudioRoomRecommendBean.ListBean item) {
        int width = DisplayUtil.getScreenWidth(holder.getContext()) - 2 * ViewUtils.dp2px(holder.getContext(), 14);
        // For example, a 1080px screen at 3x density gives 1080 − 84 = 996 wide, and 996 × 56 /
        // 347.0 ≈ 160.7 truncates to 160 high.
        ViewUtils.setViewSize(holder.itemView, width, (int) (width * 56 / 347.0f));
        FrameLayout layout = (FrameLayout) holder.findView(R.id.layout_content);
        if (item.getShowMap().getRankList().size() == 1) {
            // The container is emptied on every bind because a new child view is built each time.
            // Without this, recycled rows would stack old children.
            layout.removeAllViews();
            AudioRankLayout audioRankLayout = new AudioRankLayout(holder.getContext());
            layout.addView(audioRankLayout);
            audioRankLayout.setData(item.getShowMap().getRankList().get(0), 1);
        } else {
            layout.removeAllViews();
            RollPagerView rollPagerView = new RollPagerView(holder.getContext());
            AudioRankAdapter rankAdapter = new AudioRankAdapter(rollPagerView, item.getShowMap().getRankList());
            // The duration is multiplied by 1000 to give the play delay, so a duration of 3
            // becomes 3000.
            rollPagerView.setPlayDelay(item.getShowMap().getDuration() * 1000);
            rollPagerView.setAnimationDurtion(500);
            rollPagerView.setAdapter(rankAdapter);
            layout.addView(rollPagerView);
        }
    }

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.rank_item_layout, parent, false);
        return new MainViewHolder(root);
    }
}
