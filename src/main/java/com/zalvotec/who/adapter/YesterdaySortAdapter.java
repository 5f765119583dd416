/*
 * Binds ranked users into rows that each show a resized avatar and a formatted ranking line.
 * Numbering starts at 4, so adapter position 0 is shown as rank 4. setImageSize should run before
 * binding.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalvotec.bean.SortPeopleInfo;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.R;

public class YesterdaySortAdapter extends BaseAdapter<SortPeopleInfo>{
    public int imageSize;

    public YesterdaySortAdapter(Context context){
        super(context);
    }

    public void setImageSize(int imageSize){
        this.imageSize = imageSize;
    }

    @Override
    protected void convert(BaseViewHolder holder, SortPeopleInfo sortPeopleInfo, int position) {

        TextView contentOne = (TextView) holder.findView(R.id.content_one);
        // Uses integer halving, so imageSize 121 requests a 60-pixel avatar. imageSize stays 0
        // until setImageSize is called.
        int base = imageSize / 2;
        holder.loadImageResized(R.id.user_header_one, sortPeopleInfo.getIconImgLarge(), base);
        contentOne.setText(String.format(getContext().getString(R.string.sort_tips), position + 4, sortPeopleInfo.username));

    }


    @Override
    protected int getItemLayoutId(int position, SortPeopleInfo sortPeopleInfo) {
        return R.layout.yesterday_sort_item_layout;
    }
}
