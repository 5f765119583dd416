/*
 * Supplies looping pager pages for a rank carousel, creating a new AudioRankLayout for each page
 * from the list given at construction.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.zalvotec.sdk.widget.rollpager.LoopPagerAdapter;
import com.zalvotec.sdk.widget.rollpager.RollPagerView;
import com.zalvotec.who.voiceroom.bean.AudioRoomRecommendBean;
import com.zalvotec.who.voiceroom.widget.AudioRankLayout;

import java.util.ArrayList;

public class AudioRankAdapter extends LoopPagerAdapter {

    ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank> ranks;

    public AudioRankAdapter(RollPagerView viewPager, ArrayList<AudioRoomRecommendBean.ListBean.ShowMapBeanX.Rank> ranks) {
        super(viewPager);
        this.ranks = ranks;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        AudioRankLayout layout = new AudioRankLayout(container.getContext());
        // Ranks are shown 1-based, so the item at index 0 is labelled 1.
        layout.setData(ranks.get(position), position + 1);
        return layout;
    }

    @Override
    public int getRealCount() {
        // The real count is the list size, so the list must be non-null by the time the pager asks
        // for pages.
        return ranks.size();
    }

}
