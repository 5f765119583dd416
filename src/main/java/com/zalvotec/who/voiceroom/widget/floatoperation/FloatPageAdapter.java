/*
 * Binds banner images for the floating carousel. For two or more banners it reports
 * Integer.MAX_VALUE items so the pager can scroll almost endlessly, and reduces each position
 * modulo the banner count. A click opens the banner's opt route through WBRouter and records an
 * analytics click event.
 */
package com.zalvotec.who.voiceroom.widget.floatoperation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.who.voiceroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * banner图数据适配器
 */
class FloatPageAdapter extends RecyclerView.Adapter<FloatPageAdapter.ViewHolder> {
    Context context;
    /**
     * The adapter's own copy of the banners, filled only by updateData.
     */
    List<FloatDataBean> items = new ArrayList<>();  //图片数据

    FloatPageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps an adapter position to a banner index; for example, position 7 with 3 banners gives 1,
     * and with no banners it returns 0.
     */
    int getRealPosition(int position) {
        int realPosition = 0;
        if (items.size() > 0) {
            realPosition = position % items.size();
        }
        return realPosition;
    }

    @Override
    public int getItemCount() {
       // A single banner gives a count of 1, so there is no other page to scroll to.
       return items.size()>1?Integer.MAX_VALUE:items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (items.size() > 0) {
            int realPosition = getRealPosition(position);
            holder.realPosition = realPosition;
            holder.data = items.get(realPosition);
            ImageLoaderUtils.loadUrl(context, holder.data.getImgUrl(), holder.image);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_operation, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Reads holder.data at click time, so it follows whichever banner the holder was last
        // bound to; the tracking call runs whether or not there is a route.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(holder.data.getOpt()))
                    WBRouter.navigate(FloatPageAdapter.this.context, holder.data.getOpt());
                new SensorsAnalyticsUitl.Helper()
                        .clickEvent().pageName("home").buttonName("skip").moduleName("home_floating").track(FloatPageAdapter.this.context);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return holder;
    }

    /**
     * Copies the given entries instead of keeping the list; notifyDataSetChanged then rebinds
     * every visible page.
     */
    public void updateData(List<FloatDataBean> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FloatDataBean data;
        /**
         * Banner index recorded at bind time.
         */
        int realPosition;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_iv);
        }
    }


}
