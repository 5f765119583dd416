/*
 * Supplies the products of one coin product group to a list-style adapter view. The caller passes
 * a group to setProductGroup, which triggers a redraw. getCount, getItem and getView all read that
 * group's product list. getView reuses item views by keeping a ViewHolder in each view's tag.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.support.pay.module.CoinProductList;
import com.zalvotec.sdk.support.pay.module.ProductList;
import com.zalvotec.who.R;

public class CoinItemGridViewAdapter extends BaseAdapter {
    private Context context;

    /**
     * The current group. It is null until setProductGroup is called, and getCount then reports
     * zero.
     */
    private CoinProductList.ProduceGroup productGroup;



    public CoinItemGridViewAdapter(Context context) {
        this.context = context;
    }



    public void setProductGroup(CoinProductList.ProduceGroup produceGroup) {
        this.productGroup = produceGroup;
        // Makes the attached view ask again for the count and the rows of the new group.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null group and a null product list both count as empty, so no rows are shown.
        if(productGroup != null && productGroup.product != null){
            return productGroup.product.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return productGroup.product.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow positions and not products.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated and bound only when none is offered for reuse. A reused view already
        // carries its holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the layout parameters of the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_item_layout, null,false);
            ButterKnife.bind(viewHolder,convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ProductList.Produce produce = productGroup.product.get(position);

        // Only the product image, corner mark, count and count description are set here. The other
        // holder views are left as the layout defines them.
        ImageLoaderUtils.loadUrl(context,produce.productImage,viewHolder.item_image);
        ImageLoaderUtils.loadUrl(context,produce.cornerMarkImage,viewHolder.corner_iamge);
        viewHolder.item_desc.setText(produce.productCountDesc);
        viewHolder.item_text.setText(produce.productCount);
        return convertView;
    }


    /**
     * Holds one item's views. ButterKnife.bind fills each field from the view with the matching
     * id.
     */
    public static  class ViewHolder{
        @BindView(R.id.corner_iamge)
        ImageView corner_iamge;
        @BindView(R.id.item_image)
        ImageView item_image;
        @BindView(R.id.buy_desc_iamge)
        ImageView buy_desc_iamge;
        @BindView(R.id.item_text)
        TextView item_text;
        @BindView(R.id.item_desc)
        TextView item_desc;
        @BindView(R.id.buy_price)
        TextView buy_price;
        @BindView(R.id.buy_desc)
        TextView buy_desc;

    }
}
