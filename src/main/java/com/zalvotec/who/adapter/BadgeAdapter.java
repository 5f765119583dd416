/*
 * Binds a mixed list of group headers and badge entries into list rows. getItemLayoutId picks the
 * header layout for HonorData.HonorGroupsBean items and the badge layout for any other item, and
 * convert fills the row to match. A badge row shows a gray or lit image and its indicator icons
 * according to the badge status. The ownership flag from setOwner is checked after the status
 * step, so it can hide the count label again. Row clicks go to the listener with the bean and its
 * position.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.HonorData;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ActivityUtils;
import com.zalvotec.sdk.psm.user.bean.HonorsBean;
import com.zalvotec.who.R;

public class BadgeAdapter extends BaseAdapter<Object> {

    /**
     * Context saved from the constructor; convert passes it to loadBadgeImage for every badge row.
     */
    private Context context5;
    public interface OnBadgeClickListener{
        void onBadgeClick(HonorsBean bean,int index);
    }

    private OnBadgeClickListener onBadgeClickListener;
    private boolean isOwner = false;

    public BadgeAdapter(Context context) {
        super(context);
        this.context5 = context;
    }

    @Override
    protected int getItemLayoutId(int position, Object o) {
        // Any item that is not a group header gets the badge layout, including objects that
        // convert leaves unbound.
        if (o instanceof HonorData.HonorGroupsBean) {
            return R.layout.header_mission;
        }
        return R.layout.item_badge;
    }

    /**
     * 设置是否是自己
     * @param isOwner
     */
    public void setOwner(boolean isOwner){
        this.isOwner = isOwner;
    }

    public void loadBadgeImage(Context context, String url, ImageView imageView) {
        // Returns without loading when the context is no longer alive.
        if(!ActivityUtils.isContextAlive(context)) return;
        // Clearing first cancels any earlier request for this recycled ImageView, so that request
        // cannot finish later over the new badge.
        Glide.with(context).clear(imageView);
        // The image is requested at a fixed 150 by 150 size whatever the view measures.
        Glide.with(context).load(url).override(150, 150).into(imageView);
    }

    public void setOnBadgeClickListener(OnBadgeClickListener onBadgeClickListener) {
        this.onBadgeClickListener = onBadgeClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object honorsBean, final int position) {
        if (honorsBean instanceof HonorData.HonorGroupsBean) {
            holder.setText(R.id.mission_name,((HonorData.HonorGroupsBean)honorsBean).getTitle());
        } else if(honorsBean instanceof HonorsBean){
            final HonorsBean honorsBean1 = (HonorsBean) honorsBean;
            // The label is the achieve points followed by a string resource read from the app
            // context, so 30 points gives "30" plus that text.
            holder.setText(R.id.badge_desc, honorsBean1.getAchievePoints()+ WBContext.getAppContext().getString(R.string.app_str_auto_1953));
            // A new listener is set on every bind, replacing the one from the row's earlier use,
            // so it captures this bean and this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(onBadgeClickListener!=null){
                        onBadgeClickListener.onBadgeClick(honorsBean1,position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Status 1 shows the gray image, 2 the lit image with the "got" icon, and 3 the lit
            // image with the count label only when takeOnStatus is 1. Any other status leaves the
            // image and both icons as they are.
            switch (honorsBean1.getStatus()) {
                case 1:
                    loadBadgeImage(context5, honorsBean1.getGrayImg(), (ImageView) holder.findView(R.id.badge_iv));
                    holder.setVisible(R.id.badge_get_icon,false);
                    holder.setVisible(R.id.badge_count_tv,false);
                    break;
                case 2:
                    loadBadgeImage(context5, honorsBean1.getLightImg(), (ImageView) holder.findView(R.id.badge_iv));
                    holder.setVisible(R.id.badge_get_icon,true);
                    holder.setVisible(R.id.badge_count_tv,false);
                    break;
                case 3:
                    loadBadgeImage(context5, honorsBean1.getLightImg(), (ImageView) holder.findView(R.id.badge_iv));
                    holder.setVisible(R.id.badge_get_icon,false);
                    holder.setVisible(R.id.badge_count_tv,false);
                    if(honorsBean1.getTakeOnStatus()==1) {
                        holder.setVisible(R.id.badge_count_tv,true);
                    }
                    break;
            }
            // This runs after the switch, so for a non-owner it hides the count label that case 3
            // may just have shown.
            if(!isOwner){
                holder.setVisible(R.id.badge_count_tv,false);
            }
        }
    }
}
