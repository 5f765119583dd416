package com.zalvotec.sdk.psm.redpacket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalvotec.sdk.psm.redpacket.bean.RedPackageBean;
import com.zalvotec.sdk.widget.redpacket.RedPackageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per red packet of the room, each a RedPackageItemView. setData replaces the list and
 * rebuilds every page.
 */
public class RedPackageViewpagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<RedPackageBean.RedPackage> redPackages = new ArrayList<>();

    public RedPackageViewpagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes to the caller's list need another setData.
     */
    public void setData(ArrayList<RedPackageBean.RedPackage> data) {
        redPackages.clear();
        if (data != null) {
            redPackages.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return redPackages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RedPackageItemView itemView = new RedPackageItemView(context);
        itemView.setData(redPackages.get(position));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Every page is recreated on notifyDataSetChanged, so a changed countdown shows at once.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
