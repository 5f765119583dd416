/*
 * Binds each share option in a list to the item_share row, showing the platform's icon resource
 * and its display name. The base adapter supplies the holder and asks for the layout per item.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.support.share.bean.ShareModel;
import com.zalvotec.who.R;

public class ShareDialogAdapter extends BaseAdapter<ShareModel> {

    public ShareDialogAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShareModel shareModel, int position) {
        // Both calls return the holder, so the image and the name are set in one chain on the same
        // row.
        holder.loadImageRes(R.id.item_img, shareModel.getPlatformResId())
                .setText(R.id.item_name, shareModel.getPlatformName());
    }

    @Override
    protected int getItemLayoutId(int viewType, ShareModel shareModel) {
        return R.layout.item_share;
    }
}
