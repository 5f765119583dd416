/*
 * Shows diamond products in groups. Each row has an optional title and a nested three-column grid
 * drawn by a ShopDiamondAdapter in diamond mode. The buy listener set here is passed to each
 * nested adapter when that adapter is created, and taps on products then reach that listener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.support.pay.module.DiamondProductList;
import com.zalvotec.sdk.widget.recycler.GridDivItemDecoration;
import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public class ShopDiamondV2Adapter extends BaseAdapter<DiamondProductList> {

    /**
     * Copied into a nested adapter only at its creation, so it must be set before the group rows
     * are bound.
     */
    private ShopDiamondAdapter.OnBuyClickListener buyClickListener;

    public ShopDiamondV2Adapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, DiamondProductList data, final int position) {

        // An empty or null group name hides the title. The else branch shows it again, because a
        // recycled row may have hidden it.
        if(TextUtils.isEmpty(data.getName())){
            holder.findView(R.id.group_name).setVisibility(View.GONE);
        }else{
            holder.findView(R.id.group_name).setVisibility(View.VISIBLE);
            holder.setText(R.id.group_name, data.getName());
        }

        WBRecyclerView recyclerView = (WBRecyclerView) holder.findView(R.id.group_GridView);

        // A new grid layout manager replaces the old one at every bind of the row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The 7 dp divider is added only on the row's first bind, when no adapter is attached yet,
        // so recycled rows do not stack dividers.
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new GridDivItemDecoration(ViewUtils.dpToPx(7)));
        }
        ShopDiamondAdapter adapter = (ShopDiamondAdapter) recyclerView.getAdapter();
        // A nested adapter that is reused keeps the listener it was created with.
        if (adapter == null) {
            adapter = new ShopDiamondAdapter(context);
            adapter.setOnBuyClickListener(buyClickListener);
            recyclerView.setAdapter(adapter);
        }
        // Diamond mode is forced before the data is set, so a cell shows a price and taps go to
        // the buy listener.
        adapter.setCoin(false);
        adapter.setData(data.getList());
    }

    @Override
    protected int getItemLayoutId(int viewType, DiamondProductList shopDiamondModel) {
        return R.layout.shop_coin_item_layout;
    }

    public void setOnBuyClickListener(ShopDiamondAdapter.OnBuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

}
