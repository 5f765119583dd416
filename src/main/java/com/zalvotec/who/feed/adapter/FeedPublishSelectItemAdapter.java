/*
 * Binds the rows of a publish-type picker. Each row is an OptionItem label with an optional badge
 * image. The row whose label equals one string resource shows a badge loaded from the label URL in
 * the user's stored info. Every other row has its badge cleared. Vertical padding depends on where
 * the row sits in the list, so the outer rows keep padding only on their inner side.
 */
package com.zalvotec.who.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.who.feed.R;

import java.util.List;

public class FeedPublishSelectItemAdapter extends BaseAdapter<OptionItem> {
    /**
     * Holds the same context passed to the base class; it is used only for the dp-to-px
     * conversions.
     */
    private Context context11;

    public FeedPublishSelectItemAdapter(Context context, List<OptionItem> data) {
        super(context,data);
        this.context11 = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OptionItem data, int position) {
        TextView labelTv = (TextView) holder.findView(R.id.label_tv);
        ImageView labeliv= (ImageView) holder.findView(R.id.m_feed_audio_label);
         if (!TextUtils.isEmpty(data.label)&&TextUtils.equals(data.label , WBContext.getAppContext().getString(R.string.m_biz_feed_str_auto_1700))) {
             // Only the row whose label matches this resource string gets the badge.
             Glide.with(context).load(UserInfoSPManager.getInstance().getLabelUrl()).into( labeliv);
        } else {
             // Clearing both the request and the drawable stops a recycled row from keeping
             // another row's badge.
             Glide.with(context).clear(labeliv);
             labeliv.setImageDrawable(null);
        }
        int count =getData().size();
        // The first or only row gets 13dp below, the last row 13dp above, and middle rows both.
        // With three rows: row 0 bottom only, row 1 both, row 2 top only.
        if (position==0||count==1){
            labelTv.setPaddingRelative(DisplayUtil.dip2px(context11,10), 0,0, DisplayUtil.dip2px(context11,13));
        }else if (position==count-1){
            labelTv.setPaddingRelative(DisplayUtil.dip2px(context11,10), DisplayUtil.dip2px(context11,13),0,0);
        }else {
            labelTv.setPaddingRelative(DisplayUtil.dip2px(context11,10), DisplayUtil.dip2px(context11,13),0, DisplayUtil.dip2px(context11,13));
        }
        holder.setText(R.id.label_tv,data.label);
    }

    @Override
    protected int getItemLayoutId(int viewType, OptionItem data) {
        return R.layout.item_select_feed_publish_type;
    }
}
