/*
 * Binds each Rose item into an item_rose row: the root view's activated state follows the item's
 * selection flag, the icon and an optional tag image load from URLs, and quantity and description
 * fill two text views. BaseAdapter asks getItemLayoutId for the row layout and calls convert once
 * per bound position.
 */
package com.zalvotec.who.friend.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.who.friend.R;
import com.zalvotec.who.friend.bean.Rose;

import java.util.List;

public class RoseAdapter extends BaseAdapter<Rose> {
    public RoseAdapter(Context context, List<Rose> mData) {
        super(context, mData);
    }

    @Override
    protected void convert(BaseViewHolder holder, Rose bean, int position) {
        // Activated is set on every bind, both true and false, so a reused row does not keep the
        // highlight of the item it showed before.
        holder.findView(R.id.rose_root).setActivated(bean.isSelected());
        ImageView icon = (ImageView) holder.findView(R.id.rose_icon);
        ImageLoaderUtils.loadUrl(getContext(), bean.getIcon(), icon);
        ImageView giftTag = (ImageView) holder.findView(R.id.gift_tag);
        // A null or empty mystery URL hides the tag with GONE, so it takes no space; otherwise the
        // tag is made visible and loaded. Both branches set visibility so a reused row never keeps
        // a previous item's tag.
        if (TextUtils.isEmpty(bean.getMysteryUrl())) {
            giftTag.setVisibility(View.GONE);
        } else {
            giftTag.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadUrl(getContext(), bean.getMysteryUrl(), giftTag);

        }
        holder.setText(R.id.quantity, bean.getQuantity());
        holder.setText(R.id.desc, bean.getDesc());
    }

    @Override
    protected int getItemLayoutId(int viewType, Rose item) {
        return R.layout.item_rose;
    }

    private static final String TAG = "RoseAdapter";
}
