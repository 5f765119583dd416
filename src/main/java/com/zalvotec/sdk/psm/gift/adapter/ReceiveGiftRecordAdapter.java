/*
 * Lists received gift records. Each row shows the sender's avatar, the sender's name, the count
 * with the gift name, the formatted time, and a strip of award items that came with the gift. The
 * sender name comes from the asynchronous remark lookup. addPropsViews rebuilds the award strip on
 * every bind because rows are reused.
 */
package com.zalvotec.sdk.psm.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.db.cache.DWCallBack;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWDataResult;
import com.zalvotec.sdk.core.storage.db.cache.remark.RemarkDWManager;
import com.zalvotec.sdk.psm.common.util.StringUtil;
import com.zalvotec.sdk.psm.common.util.TimeFormatter;
import com.zalvotec.sdk.psm.gift.bean.GiftDetailRecords;

import java.util.List;

public class ReceiveGiftRecordAdapter extends BaseAdapter<GiftDetailRecords.GiftRecordListBean> {

    public ReceiveGiftRecordAdapter(Context context) {
        super(context);
        context3 = context;
    }

    public ReceiveGiftRecordAdapter(Context context, List<GiftDetailRecords.GiftRecordListBean> datas) {
        super(context, datas);
        context3 = context;
    }

    private Context context3;

    @Override
    protected void convert(final BaseViewHolder holder, final GiftDetailRecords.GiftRecordListBean data, int position) {
        holder.loadImageIfValid(R.id.header_icon, data.getIcon());
        RemarkDWManager.getInstance().loadRemark(data.getSendUid(), data.getSenderName(), new DWCallBack<RemarkDWDataResult>() {
            @Override
            public void onResult(RemarkDWDataResult dataResult) {
                // The shown name is the lookup's remark, shortened by truncateWithEllipsis with a
                // limit of 5.
                holder.setText(R.id.sender_name, StringUtil.truncateWithEllipsis(dataResult.remark, 5));
            }
        });
        // For example, count 3 and name Rose give "3个Rose".
        holder.setText(R.id.gift_count, data.getCount() + "个" + data.getName());
        holder.setText(R.id.time, TimeFormatter.formatDate(data.getTime()));
        addPropsViews((LinearLayout) holder.findView(R.id.props_gift), data.getRecvAwardBag());
    }

    private void addPropsViews(LinearLayout layout, List<GiftDetailRecords.GiftRecordListBean.RecvAwardBagBean> recvAwardBagBeans) {
        // The strip is cleared first so that awards from the row's previous record don't remain.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GiftDetailRecords.GiftRecordListBean.RecvAwardBagBean bagBean : recvAwardBagBeans) {
            // With a null parent, the layout params declared on the item's root are not applied
            // when it is added to the strip.
            LinearLayout ll_v = (LinearLayout) inflater.inflate(R.layout.layout_gift_props_item, null);
            TextView props_count = (TextView) ll_v.findViewById(R.id.props_count);
            ImageView props_icon = (ImageView) ll_v.findViewById(R.id.props_icon);
            // setTextSize(float) takes scaled pixels, so this is 16sp.
            props_count.setTextSize(16);
            // The amount is shown with a leading plus, after formatCount.
            props_count.setText("+" + StringUtil.formatCount(bagBean.getNum()));
            // With no URL, the icon keeps the drawable from the item layout and is made visible.
            // Otherwise Glide loads the URL into it.
            if (TextUtils.isEmpty(bagBean.getUrl())) {
                props_icon.setVisibility(View.VISIBLE);
            } else {
                Glide.with(getContext())
                        .load(bagBean.getUrl())
                        .into(props_icon);
            }
            layout.addView(ll_v);
        }
    }

    @Override
    protected int getItemLayoutId(int position, GiftDetailRecords.GiftRecordListBean data) {
        return R.layout.layout_gift_receive_record;
    }

    @Override
    public int getItemViewType(int position) {
        // This simply returns the base class's view type, so every row uses the same layout from
        // getItemLayoutId.
        return super.getItemViewType(position);
    }
}
