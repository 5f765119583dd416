/*
 * Shows a dialog listing payment channels and reports the one the user taps, along with the order
 * details the caller supplied. CommonBuilder collects a title, a JSON pay list and nine order
 * strings, and prepareArguments packs them into an argument Bundle. build reads them back through
 * getArguments, parses the list into PayList.Pay items for PayAdapter, and wires the list clicks.
 * A tap hands the chosen Pay and the order strings, unchanged, to the OnPayClickListener and
 * closes the dialog. The listener must be supplied through setOnPayClickListener and is cleared in
 * onDestroy.
 */
package com.zalvotec.sdk.support.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.adapter.ViewHolder;
import com.zalvotec.sdk.core.base.adapter.WanbaBaseAdapter;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.support.pay.module.PayList;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PayDialogFragment extends BaseDialogFragment {

    /**
     * Key of the array inside the pay list JSON object. It differs from the Bundle key
     * CommonBuilder.PAY_LIST, which holds the whole JSON string.
     */
    public static final String KEY_PAY_LIST = "payList";
    public static final String TAG = PayDialogFragment.class.getSimpleName();

    private PayAdapter payAdapter;
    /**
     * Held only in memory and never written to the arguments, so a recreated fragment has no
     * listener until setOnPayClickListener is called again.
     */
    private OnPayClickListener onPayClickListener;

    /**
     * Callers chain setters on the returned builder; this fragment class is handed to the base
     * builder along with the context and fragment manager.
     */
    public static CommonBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new CommonBuilder(context, fragmentManager, PayDialogFragment.class);
    }

    /**
     * Every value here comes from getArguments, so the method depends on the Bundle written by
     * CommonBuilder.prepareArguments under the same constant keys.
     */
    @Override
    protected Builder build(Builder builder) {

        View view = builder.getInflater().inflate(R.layout.dialog_pay, null);

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);

        // A null or empty title hides the title view instead of leaving a blank line.
        String title = getArguments().getString(CommonBuilder.TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // These strings are only captured for the click callback; the dialog itself never inspects
        // or changes them.
        String productId = getArguments().getString(CommonBuilder.PRODUCT_ID);
        String genVipTitle = getArguments().getString(CommonBuilder.GEN_VIP_TITLE);
        String genFeed = getArguments().getString(CommonBuilder.GEN_FEED);
        String allowComment = getArguments().getString(CommonBuilder.ALLOW_COMMENT);
        String feedContent = getArguments().getString(CommonBuilder.FEED_CONTENT);
        String buyProductId = getArguments().getString(CommonBuilder.BUY_PRODUCT_ID);
        String isConvert = getArguments().getString(CommonBuilder.IS_CONVERT);
        String orderSource = getArguments().getString(CommonBuilder.ORDER_SOURCE);
        String loveUid = getArguments().getString(CommonBuilder.LOVE_UID);

        String payStr = getArguments().getString(CommonBuilder.PAY_LIST);

        List<PayList.Pay> payList = new ArrayList<PayList.Pay>();
        // payStr must be a JSON object with an array under "payList". For example,
        // {"payList":[{"paySys":"sys","payType":"wx"},{"paySys":"sys","payType":"alipay"}]} yields
        // two Pay items in that order.
        JsonArray jarry = new JsonParser().parse(payStr).getAsJsonObject().getAsJsonArray(KEY_PAY_LIST);
        for (JsonElement element : jarry) {
            // Each element is converted separately with the shared Gson instance, so list order
            // follows JSON order and a row position maps straight to its Pay.
            PayList.Pay pay = WBGson.getGson().fromJson(element, PayList.Pay.class);
            payList.add(pay);
        }

        // A new adapter is made on each build call from the freshly parsed list; the field keeps
        // the latest one.
        payAdapter = new PayAdapter(getContext(), payList, R.layout.item_pay);

        ListView listView = (ListView) view.findViewById(R.id.pay_list_view);
        listView.setAdapter(payAdapter);
        // A tap only acts when a listener is set. Without one, the tap is ignored and the dialog
        // stays open.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onPayClickListener != null) {
                    PayList.Pay pay = (PayList.Pay) parent.getItemAtPosition(position);
                    onPayClickListener.onPayClick(pay
                            , productId
                            , genVipTitle, genFeed, allowComment, feedContent
                            , buyProductId, isConvert, orderSource, loveUid);
                    // The dialog closes only after the callback has returned.
                    dismiss();
                }
            }
        });

        builder.setContentView(view);

        return builder;
    }

    /**
     * Drops the listener reference when the fragment is destroyed, so the fragment no longer holds
     * on to the caller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onPayClickListener != null) {
            onPayClickListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnPayClickListener(OnPayClickListener l) {
        this.onPayClickListener = l;
    }

    /**
     * Each setter stores one String and returns this for chaining. Values never set stay null and
     * are still written to the Bundle as null.
     */
    @Keep
    public static class CommonBuilder extends BaseDialogBuilder<CommonBuilder> {
        /**
         * These keys are shared by prepareArguments, which writes, and build, which reads.
         * Changing a key on only one side makes build read null.
         */
        public static final String TITLE = "title";
        public static final String PAY_LIST = "pay_list";
        public static final String PRODUCT_ID = "product_id";
        public static final String GEN_VIP_TITLE = "gen_vip_title";
        public static final String GEN_FEED = "gen_feed";
        public static final String ALLOW_COMMENT = "allow_comment";
        public static final String FEED_CONTENT = "feed_content";
        public static final String BUY_PRODUCT_ID = "buy_product_id";
        public static final String IS_CONVERT = "is_convert";
        public static final String ORDER_SOURCE = "order_source";
        public static final String LOVE_UID = "love_uid";
        private String mTitle;
        private String mPayList;
        private String mProductId;
        private String mGenVipTitle;
        private String mGenFeed;
        private String mAllowComment;
        private String mFeedContent;
        private String mBuyProductId;
        private String mIsConvert;
        private String mOrderSource;
        private String mLoveUid;

        public CommonBuilder(Context context, FragmentManager fragmentManager
                , Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        /**
         * Copies all eleven builder fields into a new Bundle under the keys above. This is the
         * Bundle that build expects to get through getArguments.
         */
        @Override
        protected Bundle prepareArguments() {
            Bundle arguments = new Bundle();
            arguments.putString(TITLE, mTitle);
            arguments.putString(PAY_LIST, mPayList);
            arguments.putString(PRODUCT_ID, mProductId);
            arguments.putString(GEN_VIP_TITLE, mGenVipTitle);
            arguments.putString(GEN_FEED, mGenFeed);
            arguments.putString(ALLOW_COMMENT, mAllowComment);
            arguments.putString(FEED_CONTENT, mFeedContent);
            arguments.putString(BUY_PRODUCT_ID, mBuyProductId);
            arguments.putString(IS_CONVERT, mIsConvert);
            arguments.putString(ORDER_SOURCE, mOrderSource);
            arguments.putString(LOVE_UID, mLoveUid);

            return arguments;
        }

        public CommonBuilder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        /**
         * Takes the raw JSON text, not parsed objects; parsing happens only when the dialog builds
         * its view.
         */
        public CommonBuilder setPayList(String list) {
            this.mPayList = list;
            return this;
        }

        public CommonBuilder setProductId(String productId) {
            this.mProductId = productId;
            return this;
        }

        public CommonBuilder setGenVipTitle(String genVipTitle) {
            this.mGenVipTitle = genVipTitle;
            return this;
        }

        public CommonBuilder setGenFeed(String feed) {
            this.mGenFeed = feed;
            return this;
        }

        public CommonBuilder setAllowComment(String allowComment) {
            this.mAllowComment = allowComment;
            return this;
        }

        public CommonBuilder setFeedContent(String feedContent) {
            this.mFeedContent = feedContent;
            return this;
        }

        public CommonBuilder setBuyProductId(String buyProductId) {
            this.mBuyProductId = buyProductId;
            return this;
        }

        public CommonBuilder setIsConvert(String isConvert) {
            this.mIsConvert = isConvert;
            return this;
        }

        public CommonBuilder setOrderSource(String orderSource) {
            this.mOrderSource = orderSource;
            return this;
        }

        public CommonBuilder setLoveUid(String loveUid) {
            this.mLoveUid = loveUid;
            return this;
        }

        /**
         * Returning this lets the generic base builder's chained methods keep the CommonBuilder
         * type.
         */
        @Override
        protected CommonBuilder self() {
            return this;
        }
    }

    /**
     * Binds each PayList.Pay to one item_pay row, setting its icon and name by pay type.
     */
    @Keep
    static class PayAdapter extends WanbaBaseAdapter<PayList.Pay> {

        PayAdapter(Context context, List<PayList.Pay> datas, int mItemLayoutId) {
            super(context, datas, mItemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, PayList.Pay item, int position) {

            // Matching uses TextUtils.equals, so a null payType matches neither branch. Only wx
            // and alipay rows get an icon and name from this method.
            if (TextUtils.equals(item.getPayType(), PayList.Pay.TYPE_PAY_WX)) {
                holder.setImageResource(R.id.pay_icon, R.drawable.pay_wx);
                holder.setTextString(R.id.pay_name, context.getResources().getString(R.string.str_pay_wx));
            } else if (TextUtils.equals(item.getPayType(), PayList.Pay.TYPE_PAY_ALIPAY)) {
                holder.setImageResource(R.id.pay_icon, R.drawable.pay_alipay);
                holder.setTextString(R.id.pay_name, context.getResources().getString(R.string.str_pay_alipay));
            }
        }
    }

    /**
     * Receives the tapped Pay plus the nine strings from the builder, in the same order as its
     * setters and unchanged.
     */
    public interface OnPayClickListener {
        void onPayClick(PayList.Pay pay
                , String productId
                , String genVipTitle, String genFeed, String allowComment, String feedContent
                , String buyProductId, String isConvert, String orderSource, String loveUid);
    }
}
