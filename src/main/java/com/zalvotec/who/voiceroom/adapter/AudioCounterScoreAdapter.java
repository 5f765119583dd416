/*
 * Binds score choices as text tiles sized from the screen width so that four fit per row. The
 * selected tile uses its selected state with white text, and the others use dark gray text.
 */
package com.zalvotec.who.voiceroom.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.bean.CounterScoreBean;

public class AudioCounterScoreAdapter extends BaseAdapter<CounterScoreBean> {

    /**
     * Set once in the constructor and read on every bind.
     */
    int screenWidth ;

    @Override
    protected void convert(BaseViewHolder helper, CounterScoreBean item, int position) {
        // Takes three 10dp and two 18dp spacings from the width and divides by four. For example,
        // with 1080px at density 3, (1080 - 90 - 108) / 4 = 220, and the height is 220 * 30 / 78 =
        // 84 after truncation, which keeps a 78:30 aspect.
        int realWith = (screenWidth -
                (3 * ViewUtils.dip2px(context,10)) -
                (2 *  ViewUtils.dip2px(context,18))) / 4;
        helper.setSize(R.id.score_tv, realWith, (int) ((float)(realWith * 30) / 78))
                .setSelected(R.id.score_tv, item.isSelected)
                .setTextColor(R.id.score_tv, item.isSelected
                        ? context.getResources().getColor(R.color.white)
                        : context.getResources().getColor(R.color.color_333333))
                .setText(R.id.score_tv, "" + item.secore);
    }

    public AudioCounterScoreAdapter(Context context) {
        super(context);
        screenWidth = DisplayUtil.getScreenWidth(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, CounterScoreBean data) {
        return R.layout.audio_count_item_layout;
    }
}
