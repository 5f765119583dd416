/*
 * Shows a row of players, each cell with a square avatar and the username. Every cell and avatar
 * is resized from the screen width on each bind.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvotec.bean.HomeTogetPlayer;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.who.R;

public class HomeTogetRecyclerAdapter extends BaseAdapter<HomeTogetPlayer.TogetUser> {
    public HomeTogetRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeTogetPlayer.TogetUser dataInfo, int position) {
        // Each cell gets a fifth of the screen width after 6 dp on each side. On a 1080 px screen
        // at density 3 this is (1080 - 36) / 5 = 208.8, truncated to 208 px.
        int width = (int) ((DisplayUtil.getScreenWidth(getContext()) - (ViewUtils.dip2px(context, 6) * 2)) / 5f);
        ViewUtils.setViewSize(holder.itemView, getContext(), width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The avatar is a square a fifth of the screen width minus six 24 dp gaps. At 1080 px and
        // density 3 this is (1080 - 432) / 5 = 129.6, so 129 px.
        int tempWidth = (int) ((DisplayUtil.getScreenWidth(context) - ViewUtils.dip2px(context, 24) * 6) / (5f));
        ViewUtils.setViewSize(holder.findView(R.id.room_avatar), context, tempWidth, tempWidth);
        // The username goes into room_num and the icon into room_avatar.
        holder
                .setText(R.id.room_num, dataInfo.username)
                .loadImage(R.id.room_avatar, dataInfo.iconImg);
    }

    @Override
    protected int getItemLayoutId(int viewType, HomeTogetPlayer.TogetUser dataInfo) {
        // Every view type uses the same row layout.
        return R.layout.item_room;
    }
}
