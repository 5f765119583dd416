/*
 * Draws one shop product per grid cell in one of two modes. In coin mode a cell shows the product
 * name, the first buy way's cost and its icon. In diamond mode it shows the diamond count and a
 * price prefixed with the flavor name. Each cell is sized to a third of the screen width, shows an
 * optional corner badge and starts a frame animation. A throttled tap, made with the network
 * available, goes to the exchange listener in coin mode or to the buy listener otherwise.
 */
package com.zalvotec.who.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.zalvotec.sdk.core.base.adapter.BaseAdapter;
import com.zalvotec.sdk.core.base.adapter.BaseViewHolder;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.support.pay.module.ProductList;
import com.zalvotec.who.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ShopDiamondAdapter extends BaseAdapter<ProductList.Produce> {
    private OnBuyClickListener buyClickListener;
    private OnExchangeCoinListener exchangeCoinListener;
    /**
     * Chooses the cell content and which listener a tap reaches. A parent adapter sets it before
     * handing over data.
     */
    private boolean isCoin = false;

    public ShopDiamondAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final ProductList.Produce data, int position) {
        // The width leaves four 7 dp gaps across three columns. For example, on a 1080 px screen
        // at density 3 the gaps total 84 px, giving (1080 - 84) / 3 = 332 px.
        int w = (int) ((DisplayUtil.getScreenWidth(getContext()) - ViewUtils.dipToPx(getContext(), 7) * 4) / 3f);
        // The height keeps a 14:11 ratio, so a width of 332 gives 332 * 14 / 11 = 422.5, truncated
        // to 422 px.
        int h = (int) (w * 14 / 11f);
        ViewUtils.setViewSize(holder.itemView, getContext(), w, h);

        holder.loadImageGlide(R.id.item_image, data.productImage);

        if (this.isCoin) {
            holder.setText(R.id.item_text, "" + data.productNickName).setText(R.id.item_desc, data
                    .productCountDesc).setBackgroundRes(R.id.buy_layout, R.drawable
                    .coin_bg).setVisible(R.id.buy_desc_iamge, true);
            // A null or empty list of maps skips the price block, and the cell then keeps the text
            // and visibility from its last bind.
            if (data.buyWayMaps != null && data.buyWayMaps.size() > 0) {
                // Use the first buy way of the first map and remember the key it is stored under
                ProductList.BuyWay flag = null;
                Map<String, List<ProductList.BuyWay>> buyWayMap = data.buyWayMaps.get(0);
                // Takes the first list in the map's iteration order and its first element. That
                // list must be non-empty, or get(0) throws.
                for (List<ProductList.BuyWay> buyWayList : buyWayMap.values()) {
                    flag = buyWayList.get(0);
                    data.useBuyWay = flag;
                    break;
                }
                // Finds the key whose list has a first element equal to the chosen buy way. The
                // result is stored with it on the product so a later exchange knows which entry
                // was used.
                for (String key : buyWayMap.keySet()) {
                    ProductList.BuyWay buyWay = buyWayMap.get(key).get(0);
                    if (flag.equals(buyWay)) {
                        data.useBuyWayKey = key;
                        break;
                    }
                }

                // Here flag is non-null, since the map had at least one list when the loop above
                // ran. Any empty map leaves it null.
                holder.setText(R.id.buy_price, flag.consumeCount + "").loadImageIfValid(R.id
                        .buy_desc_iamge, flag.imageUrl);
                TextView desc = (TextView) holder.findView(R.id.buy_desc);
                desc.setText(flag.consumeCountDesc);
                desc.setVisibility(View.VISIBLE);
            }
        } else {
            String num = "";
            // Whole prices drop the decimal part. For example, 6.0 shows as "6" and 6.5 shows as
            // "6.5".
            if (data.price == (int) data.price) {
                num += (int) data.price;
            } else {
                num += data.price;
            }
            holder.setText(R.id.item_text, "" + data.diamondCount).setText(R.id.item_desc, data
                    .diamondCountDesc).setText(R.id.buy_price, ConfigConstant.FLAVOR_NAME + num).setText(R.id
                    .buy_desc, data.priceDesc);
            // Diamond mode hides buy_desc even though its text was just set, because a recycled
            // coin cell may have made it visible.
            holder.findView(R.id.buy_desc).setVisibility(View.GONE);
        }

        // Both branches set the badge's visibility, so a recycled cell never keeps a stale badge.
        if (!TextUtils.isEmpty(data.cornerMarkImage)) {
            holder.setVisible(R.id.corner_iamge, true);
            holder.loadImageIfValid(R.id.corner_iamge, data.cornerMarkImage);
        } else {
            holder.setVisible(R.id.corner_iamge, false);
        }

        // A new click subscription is made at each bind. The first tap passes, and any more taps
        // within 2000 ms are dropped.
        RxView.clicks(holder.itemView)
                .throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // With no network a toast is shown and no listener is called.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastManager.showToast(context.getResources().getString(R.string.tips_network_error));
                } else {
                    // isCoin is read when the tap happens, not when the cell is bound.
                    if (isCoin) {
                        if (exchangeCoinListener != null) {
                            exchangeCoinListener.onExchangeCoin(data);
                        }
                    } else {
                        if (buyClickListener != null) {
                            buyClickListener.onBuyClick(data);
                        }
                    }
                }

            }
        });
        ImageView imageView = (ImageView) holder.findView(R.id.start_anim);
        // The background of the start_anim view must be an AnimationDrawable, or the cast fails.
        // start() runs at every bind.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        drawable.start();

    }


    @Override
    protected int getItemLayoutId(int viewType, ProductList.Produce shopDiamondModel) {
        return R.layout.shop_item_layout;
    }

    /**
     * Changing the mode does not redraw cells already bound. Call it before setData so new binds
     * use it.
     */
    public void setCoin(boolean coin) {
        isCoin = coin;
    }

    public void setOnBuyClickListener(OnBuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    public interface OnBuyClickListener {
        void onBuyClick(ProductList.Produce model);
    }

    public void setOnExchangeCoinListener(OnExchangeCoinListener exchangeCoinListener) {
        this.exchangeCoinListener = exchangeCoinListener;
    }

    public interface OnExchangeCoinListener {
        void onExchangeCoin(ProductList.Produce model);
    }
}
