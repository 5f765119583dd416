/*
 * Feeds a list of novice reward entries to an AdapterView, one row per entry, and each row shows
 * only the entry's description text.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvotec.bean.ReceiveNoviceRewardBean;
import com.zalvotec.who.R;

import java.util.List;

public class RewardDescAdapter extends BaseAdapter {


    Context context;
    /**
     * Held as passed in, not copied; getCount reads its size on each call, so the list must be
     * non-null.
     */
    List<ReceiveNoviceRewardBean.RewardBean> rewardList;

    public RewardDescAdapter(List<ReceiveNoviceRewardBean.RewardBean> data, Context context) {
        rewardList = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return rewardList.size();
    }

    @Override
    public Object getItem(int position) {
        return rewardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and its desc TextView gets the entry's getDesc
        // value.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_reward_desc_item, parent, false);
        TextView descTv = (TextView) rootView.findViewById(R.id.desc);
        descTv.setText(rewardList.get(position).getDesc());
        return rootView;
    }
}
