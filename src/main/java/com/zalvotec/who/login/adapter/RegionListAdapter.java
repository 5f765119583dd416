/*
 * Renders a mixed list of text rows and region rows from RegionListViewBean items, using each
 * bean's type as the RecyclerView view type. onCreateViewHolder picks the layout and holder from
 * that type, and onBindViewHolder fills whichever holder it receives. Text rows show a title and
 * an optional description. Region rows show a rounded country image, the country name and a check
 * mark when chosen. Only region rows react to taps, passing their bean to the listener set through
 * setItemClickListener.
 */
package com.zalvotec.who.login.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.login.R;
import com.zalvotec.who.login.bean.RegionListViewBean;

import java.util.List;

public class RegionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<RegionListViewBean> regions;

    private OnRegionItemClickListener itemClickListener;

    /**
     * The list is kept by reference, so the caller's later edits show up once the caller notifies
     * the adapter; no listener exists until setItemClickListener is called.
     */
    public RegionListAdapter(Context context, List<RegionListViewBean> datas) {
        this.regions = datas;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    /**
     * Returns the bean's own type, 100 for text and 101 for region, which onCreateViewHolder then
     * receives as its type argument.
     */
    @Override
    public int getItemViewType(int position) {
        return regions.get(position).type;
    }

    public void setItemClickListener(OnRegionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final RegionListViewBean item = regions.get(position);
        if (viewHolder instanceof TextViewHolder) {
            TextViewHolder h = (TextViewHolder) viewHolder;
            h.titleView.setText(item.title);
            // Both branches set visibility because holders are reused; a row without a description
            // could otherwise keep a visible one from an earlier row. TextUtils.isEmpty treats
            // null and "" alike.
            if (TextUtils.isEmpty(item.des)) {
                h.desView.setVisibility(View.GONE);
            } else {
                h.desView.setVisibility(View.VISIBLE);
                h.desView.setText(item.des);
            }
        } else if (viewHolder instanceof RegionViewHolder) {
            RegionViewHolder h = (RegionViewHolder) viewHolder;
            // The corner radius is 3 dp, turned into pixels for the current screen density.
            ImageLoaderUtils.loadRoundedBitmap(
                    context,
                    item.data.getCountryImage(),
                    h.iconView,
                    DisplayUtil.dpToPx(context, 3));
            h.nameView.setText(item.data.getCountry());
            // Set in both directions so that a recycled holder does not keep another row's check
            // mark.
            if (item.choosed) {
                h.chooseView.setVisibility(View.VISIBLE);
            } else {
                h.chooseView.setVisibility(View.GONE);
            }
            h.rootView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives clicks; with none set, the tap is only tracked.
                    if (null != itemClickListener) {
                        itemClickListener.onRegionClick(item);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder h;
        // Any type other than VIEW_TYPE_REGION falls back to the text layout.
        if (type != RegionListViewBean.VIEW_TYPE_REGION) {
            View view = inflater.inflate(R.layout.item_region_list_text, viewGroup, false);
            h = new TextViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_region_list_region, viewGroup, false);
            h = new RegionViewHolder(view);
        }
        return h;
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView titleView;
        TextView desView;

        TextViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.text_root);
            titleView = itemView.findViewById(R.id.text_title);
            desView = itemView.findViewById(R.id.text_des);

        }
    }

    static class RegionViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView iconView;
        TextView nameView;
        ImageView chooseView;

        RegionViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.region_root);
            iconView = itemView.findViewById(R.id.region_icon);
            nameView = itemView.findViewById(R.id.region_name);
            chooseView = itemView.findViewById(R.id.region_choose);
        }
    }

    public interface OnRegionItemClickListener {
        void onRegionClick(RegionListViewBean regionListViewBean);
    }

}
