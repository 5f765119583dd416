/*
 * Quick-reply list adapter: each item uses one row layout and shows its content text in the msg_tv
 * view.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.QuickChatBean;

/**
 * 快速回復
 */
public class QuickSendMsgAdapter extends BaseAdapter<QuickChatBean.QuickChatListBean> {

    public QuickSendMsgAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, QuickChatBean.QuickChatListBean data, int position) {
        // A null item leaves the recycled row's previous text in place.
        if (data != null) {
            holder.setText(R.id.msg_tv, data.getContent());
        }
    }

    @Override
    protected int getItemLayoutId(int position, QuickChatBean.QuickChatListBean data) {
        // Every position returns the same layout, so all rows share one view type.
        return R.layout.item_quick_send_msg;
    }
}
