/*
 * Shows one light image for each Integer status in a vote row, with every light sized from the
 * screen width and an allPass override that lights all of them as passed.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.who.R;

/**
 * 投票灯光
 */
public class VoteLightAdapter extends BaseAdapter<Integer> {

    /**
     * When true, every light shows the pass image regardless of its status.
     */
    boolean allPass;
    int itemSize;

    public VoteLightAdapter(Context context) {
        super(context);
        itemSize = DisplayUtil.getScreenWidth(context);
    }

    @Override
    protected int getItemLayoutId(int viewType, Integer item) {
        return R.layout.vote_light_item;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item, int position) {
        // Each light is two fifths of the screen width divided by five; for example, 1080 px gives
        // 1080*2/5/5 = 86.4, truncated to 86.
        int imageSize = (int)(itemSize * 2 / 5f / 5f);
        helper.setSize(R.id.vote_item_light, imageSize, imageSize);
        if (allPass){
            helper.setImageRes(R.id.vote_item_light, R.drawable.vote_light_pass);
            return;
        }
        // Unboxing throws on a null item. The values -1, 0 and 1 select the default, not-pass and
        // pass images, and any other value leaves the image from the previous binding.
        int status = item;
        switch (status) {
            case -1:
                helper.setImageRes(R.id.vote_item_light, R.drawable.vote_light_default);
                break;
            case 0:
                helper.setImageRes(R.id.vote_item_light, R.drawable.vote_light_not_pass);
                break;
            case 1:
                helper.setImageRes(R.id.vote_item_light, R.drawable.vote_light_pass);
                break;
            default:
                break;
        }

    }

    /**
     * Refreshes every row so the override takes effect at once.
     */
    public void setAllPass(boolean allPass) {
        this.allPass = allPass;
        notifyDataSetChanged();
    }
}
