/*
 * Shows coin products in groups. Each group row has a title and a nested three-column grid drawn
 * by a ShopDiamondAdapter in coin mode. The exchange listener set on this adapter is handed to
 * each nested adapter when that adapter is created, and taps on grid items then go to that
 * listener.
 */
package com.zalvotec.who.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.support.pay.module.CoinProductList;
import com.zalvotec.sdk.widget.recycler.GridDivItemDecoration;
import com.zalvotec.who.R;
import com.zalvotec.widget.WBRecyclerView;

public class ShopCoinAdapter extends BaseAdapter<CoinProductList.ProduceGroup> {
    /**
     * Copied into every nested grid adapter when it is first created, so it must be set before the
     * rows are bound.
     */
    private ShopDiamondAdapter.OnExchangeCoinListener exchangeCoinListener;

    public ShopCoinAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, CoinProductList.ProduceGroup data, final int position) {
        holder.setText(R.id.group_name, data.groupName);

        WBRecyclerView recyclerView = (WBRecyclerView) holder.findView(R.id.group_GridView);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        // The span count of 3 is already set by the constructor, so the grid has three columns
        // either way.
        manager.setSpanCount(3);
        recyclerView.setLayoutManager(manager);
        // With no adapter yet, this is the first bind of this RecyclerView. The 7 dp divider is
        // added only then, so a recycled row does not collect more dividers each time it is bound.
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new GridDivItemDecoration(ViewUtils.dipToPx(getContext(), 7)));
        }
        ShopDiamondAdapter adapter = (ShopDiamondAdapter) recyclerView.getAdapter();
        // An existing nested adapter keeps the listener it got at creation. A listener set later
        // reaches only grids created after that.
        if(adapter==null){
            adapter = new ShopDiamondAdapter(getContext());
            adapter.setOnExchangeCoinListener(exchangeCoinListener);
            recyclerView.setAdapter(adapter);
        }
        // Coin mode is set before the data, so the cells are drawn with the coin layout when
        // setData refreshes them.
        adapter.setCoin(true);
        adapter.setData(data.product);
    }

    @Override
    protected int getItemLayoutId(int viewType, CoinProductList.ProduceGroup shopCoinModel) {
        return R.layout.shop_coin_item_layout;
    }

    public void setOnExchangeCoinListener(ShopDiamondAdapter.OnExchangeCoinListener exchangeCoinListener) {
        this.exchangeCoinListener = exchangeCoinListener;
    }
}
