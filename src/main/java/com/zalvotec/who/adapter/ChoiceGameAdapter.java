/*
 * Binds each SecondHomeGame into choice_game_layout, loading its icon as a circle image and
 * setting its title as the game name in the same chained call on the holder.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.bean.SecondGameList;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.R;

public class ChoiceGameAdapter extends BaseAdapter<SecondGameList.SecondHomeGame>{
    public ChoiceGameAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId(int position, SecondGameList.SecondHomeGame data) {
        return R.layout.choice_game_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, SecondGameList.SecondHomeGame data, int position) {
        holder.loadCircleImage(R.id.game_icon,data.icon).setText(R.id.game_name,data.title);
    }
}
