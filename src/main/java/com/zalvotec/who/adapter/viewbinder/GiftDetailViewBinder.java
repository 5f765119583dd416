/*
 * Binds one received-gift record: sender avatar, sender name, a count-and-name line, a formatted
 * time, and a row of award items. Each award adds a "+count" label and an icon. onCreateViewHolder
 * must run before any bind, because it stores the Context that bindGiftProps inflates with.
 */
package com.zalvotec.who.adapter.viewbinder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailRecords;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;
import com.zalvotec.who.R;

import java.util.List;

public class GiftDetailViewBinder extends ItemViewBinder<GiftDetailRecords.GiftRecordListBean, MainViewHolder> {

    /**
     * Set in onCreateViewHolder from the inflated layout and reused for every later bind.
     */
    Context context;

    /**
     * Removes the old children first, since holders are recycled; otherwise awards from an earlier
     * record would pile up. Each entry adds one inflated row, and an empty list leaves the layout
     * empty.
     */
    private void bindGiftProps(LinearLayout props_gift_layout, List<GiftDetailRecords.GiftRecordListBean.RecvAwardBagBean> giftProps) {
        props_gift_layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (GiftDetailRecords.GiftRecordListBean.RecvAwardBagBean props : giftProps) {
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied; addView supplies defaults.
            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.layout_gift_props_item, null);
            TextView props_count = item.findViewById(R.id.props_count);
            ImageView props_icon = item.findViewById(R.id.props_icon);
            props_count.setTextSize(16);
            props_count.setText("+" + StringUtil.formatCount(props.getNum()));
            // An empty URL only makes the icon visible and loads nothing, so the icon shows
            // whatever the layout or a prior load gave it.
            if(TextUtils.isEmpty(props.getUrl())){
                props_icon.setVisibility(View.VISIBLE);
            }else {
                ImageLoaderUtils.loadUrl(context,props.getUrl(),props_icon);
            }
            props_gift_layout.addView(item);
        }

    }

    @Override
    protected void onBindViewHolder(@NonNull MainViewHolder viewHolder, @NonNull GiftDetailRecords.GiftRecordListBean giftRecordListBean) {
        viewHolder.loadImageIfValid(R.id.header_icon, giftRecordListBean.getIcon());
        viewHolder.setText(R.id.sender_name, giftRecordListBean.getSenderName());
        // Builds the text as the count, then a string resource, then the gift name.
        viewHolder.setText(R.id.gift_count, giftRecordListBean.getCount()+ WBContext.getAppContext().getString(R.string.app_str_auto_2043)+giftRecordListBean.getName());
        viewHolder.setText(R.id.time,TimeFormatter.formatDate(giftRecordListBean.getTime()));
        LinearLayout props_gift_layout = viewHolder.findView(R.id.props_gift);
        bindGiftProps(props_gift_layout,giftRecordListBean.getRecvAwardBag());
    }


    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.layout_gift_receive_record, parent, false);
        // Captures the Context for bindGiftProps.
        context = layout.getContext();
        return new MainViewHolder(layout);
    }
}
