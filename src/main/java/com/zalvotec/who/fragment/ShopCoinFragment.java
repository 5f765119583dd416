/*
 * Shows one coin-shop tab as a product list and runs the exchange flow for the product a user
 * picks. The tab arrives as JSON in the fragment arguments and is handed to the adapter, and each
 * product's raw buyWayList is parsed into buyWayMaps. Tapping exchange first checks real-name
 * status. On success the product goes to a single-buy pay alert or to a count-picking dialog, and
 * both end in a buyProduct request. A 20002 failure from that request stores buyResult and shows a
 * diamond alert, whose confirm re-checks status and passes an order to the host's listener. The
 * fields for pending product, buy result, counts and certification flags carry state between these
 * async callbacks and the certification-cancel event.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zalvotec.bean.BuyProductResult;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.SureOrCancelDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.config.ConfigConstant;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.psm.globaldialog.event.CertificationDialogCancelEvent;
import com.zalvotec.sdk.support.pay.alert.ExchangeCoinDialogFragment;
import com.zalvotec.sdk.support.pay.alert.PayAlertManager;
import com.zalvotec.sdk.support.pay.module.CoinProductList;
import com.zalvotec.sdk.support.pay.module.ProductList;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.util.DensityUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.ShoppingActivity;
import com.zalvotec.who.adapter.ShopCoinAdapter;
import com.zalvotec.who.adapter.ShopDiamondAdapter;
import com.zalvotec.who.fragment.dialog.ShopExchangeDialogFragment;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCoinFragment extends BaseFragment implements ExchangeCoinDialogFragment.OnSureCallBackListener {
    /**
     * Passed through DensityUtil.dp2px and used as the empty view's top padding.
     */
    private static final int topPaddingPx = 120;
    private static final int pendingRequestCode = 101;

    public boolean hasLoaded = false;
    @BindView(R.id.coin_recyclerView)
    WBRecyclerView recyclerView;
    ShopCoinAdapter coinAdapter;
    EmptyView emptyView;
    private ShoppingActivity.OnCreateOrderListener orderListener;
    /**
     * Count confirmed in the diamond alert; kept so the certification-cancel path can place the
     * same order later.
     */
    private int selectedBuyCount;
    /**
     * Count sent in the last buyProduct request; also forwarded to onCreateOrder on the
     * non-broadcast diamond path.
     */
    private int batchBuyCount;
    /**
     * Set by handleProduceSelected, even to null; exchangeByCoin reads its id and useBuyWayKey, so
     * a product must be selected first.
     */
    private ProductList.Produce currentProduce;
    /**
     * Product whose exchange is waiting on the real-name check; the certification-cancel event
     * replays it and then clears it.
     */
    private ProductList.Produce pendingProduce;
    /**
     * Set only when buyProduct fails with 20002; the diamond confirm path and the cancel event
     * both read it and assume it is set.
     */
    private BuyProductResult buyResult;
    /**
     * True when the certification dialog's type "1" button has skip 0, so cancelling that dialog
     * continues the interrupted purchase.
     */
    private boolean pendingCertification = false;
    /**
     * Chooses which flow the cancel event resumes: diamond order creation when true, replay of
     * pendingProduce when false.
     */
    private boolean certificationForDiamond = false;
    private Unbinder unbinder;

    private PayAlertManager payAlertManager;

    Gson gson3 = new Gson();


    /**
     * Only boxId reaches the listener, and the other listener arguments are fixed values. It is
     * used when buyResult.broadcast is "1". Nothing happens when no listener is set.
     */
    private void submitOrder(final String boxId, final String broadCastId,
                             final String buyCount, final String isPlayBack,
                             final String isAllServer,
                             final String broadcastDesc) {

        if (null != orderListener) {
            orderListener.onCreateOrder(boxId, "1" , "1", "", "", "", "0", "2", 0, "");
        }
    }


    /**
     * The tab is serialized to JSON under the "product" key, and getArgs turns it back into a Tab
     * after the view is created.
     */
    public static ShopCoinFragment newInstance(ShopHomeModel.Tab coinData) {
        ShopCoinFragment fragment = new ShopCoinFragment();
        Bundle bd = new Bundle();
        String jsonStr = new Gson().toJson(coinData);
        bd.putString("product", jsonStr);
        fragment.setArguments(bd);
        return fragment;
    }

    public void getArgs() {
        Bundle bd = getArguments();
        if (null != bd) {
            String jsonStr = bd.getString("product");
            // Gson returns null for a null string, so a missing "product" entry reaches
            // bindTabData as null, and bindTabData ignores it.
            ShopHomeModel.Tab coinData = gson3.fromJson(jsonStr, ShopHomeModel.Tab.class);
            bindTabData(coinData);
        }
    }

    /**
     * A new EmptyView is built on each call and kept in the field for updateEmptyMessage.
     * coinAdapter must already exist, so initRecyclerView calls this after creating it.
     */
    public void showEmptyView(String value) {
        emptyView = new EmptyView(getActivity());
        emptyView.setPaddingRelative(0, DensityUtil.dp2px(getContext(), (float) topPaddingPx), 0, 0);
        emptyView.setMessage(value);
        coinAdapter.setEmptyView(emptyView);
    }

    /**
     * Treats a cancelled certification dialog as permission to go on when pendingCertification was
     * set. The diamond flow places the order from buyResult and selectedBuyCount, and the product
     * flow re-runs handleProduceSelected. Both flags are reset so one cancel resumes one flow.
     */
    @Subscribe
    public void handleCertificationCancelEvent(CertificationDialogCancelEvent event) {
        if (pendingCertification) {
            if (certificationForDiamond) {
                certificationForDiamond = false;
                pendingCertification = false;
                // Same routing as the success branch in onSureCallBack, but it uses the count
                // saved in selectedBuyCount because the callback's buyCount is out of scope here.
                if (buyResult.broadcast.equals("1")) {
                    submitOrder(buyResult.rmbProductId, buyResult.productInfoId, "" + selectedBuyCount, " ",
                            " ", buyResult.broadcastDesc);
                } else {
                    if (null != orderListener) {
                        orderListener.onCreateOrder(buyResult.rmbProductId, " " , " ", " ", " ",
                                buyResult.productInfoId, "" + selectedBuyCount, "1", batchBuyCount, "");
                    }
                }
            } else {
                // handleProduceSelected returns early on null, so a cancel with no pending product
                // only records null as currentProduce.
                handleProduceSelected(pendingProduce);
                pendingProduce = null;
                pendingCertification = false;
            }
        }
    }

    /**
     * For every product in every group, rebuilds buyWayMaps from the JSON text of buyWayList. Each
     * key of each array element becomes its own single-entry map from key to parsed BuyWay list.
     * For example, [{"a":[w1,w2]},{"b":[w3]}] gives two maps, {"a":[w1,w2]} and {"b":[w3]}.
     */
    public void parseBuyWays(CoinProductList data) {
        for (int i = 0; i < data.group.size(); i++) {
            CoinProductList.ProduceGroup group = data.group.get(i);
            for (int j = 0; j < group.product.size(); j++) {
                ProductList.Produce produce = group.product.get(j);
                // Reset before parsing, so calling this again on the same data does not append
                // duplicates.
                produce.buyWayMaps = new ArrayList<>();
                String buyWayListStr = produce.buyWayList.toString(); //获取buyWayList的String数据
                try {
                    JSONArray array = new JSONArray(buyWayListStr);//解析string为数组
                    for (int m = 0; m < array.length(); m++) {
                        JSONObject compCountJson = array.getJSONObject(m); //获取数组的子类Json
                        Iterator keys = compCountJson.keys();
                        while (keys.hasNext()) { //获取所有所有的key
                            // One map per key instead of one shared map, so each entry of
                            // buyWayMaps holds exactly one key.
                            Map map = new HashMap<>();
                            String key = (String) keys.next();
                            JSONArray buyWayList = compCountJson.getJSONArray(key);//根据key取json中的对应的值
                            List<ProductList.BuyWay> buyWays = new ArrayList<>();
                            for (int k = 0; k < buyWayList.length(); k++) {
                                JSONObject buyWayObjs = buyWayList.getJSONObject(k);
                                ProductList.BuyWay buyWay = new ProductList.BuyWay();
                                // getInt and getString throw JSONException when a field is missing
                                // or has the wrong type, which ends parsing for the current
                                // product.
                                buyWay.buyType = buyWayObjs.getInt("buyType");
                                buyWay.buyWayDesc = buyWayObjs.getString("buyWayDesc");
                                buyWay.consumeCountDesc = buyWayObjs.getString("consumeCountDesc");
                                buyWay.imageUrl = buyWayObjs.getString("imageUrl");
                                buyWay.consumeCount = buyWayObjs.getInt("consumeCount");
                                buyWays.add(buyWay);
                            }
                            map.put(key, buyWays);
                            produce.buyWayMaps.add(map);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure stops only the current product; its buyWayMaps keeps the
                    // maps added before the bad element, and later products are still parsed.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 兑换商品-要花金币去兑换
     */
    public void exchangeByCoin(int count) {
        // Stored before the request so a later diamond order uses the same count.
        batchBuyCount = count;
        // Buys currentProduce through its selected buy way key with the given count; results are
        // delivered on the main thread.
        compositeSubscription.add(AppApiServiceProvider.getApiService()
                .buyProduct(UserInfoSPManager.getInstance().getUserId(), currentProduce.id + "", currentProduce.useBuyWayKey, ConfigConstant.BUNDLE_ID, batchBuyCount)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<BuyProductResult>() {
                    @Override
                    protected void onFail(int errCode, String errMsg, BuyProductResult data) {
                        // The failure data is saved as buyResult, and the alert opens with
                        // buyDiamond true and isShowConvert 1. Confirming it therefore takes the
                        // diamond branch of onSureCallBack.
                        if (errCode == 20002) {//钻石不够
                            buyResult = data;
                            showPayAlert(getString(R.string.shopping_diamond_not_enought), errMsg, true, 1, data.isOpenConvert, data.isCanOpenConvert, data.notCanConvertDesc);
                        } else {
                            ToastManager.showToast(errMsg);
                        }
                    }

                    @Override
                    protected void onSuccess(BuyProductResult data, String msg) {
                        // On success the host is told through onOrderDone, if a listener is still
                        // attached.
                        ToastManager.showToast(msg);
                        if (orderListener != null) {
                            orderListener.onOrderDone();
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Runs the real-name check for "exchangeShopProduct"; handleProduceSelected continues only on
     * success or after a cancelled certification dialog.
     */
    public void exchangeProduct(ProductList.Produce produce) {
        compositeSubscription.add(HttpBaseApiServiceProvider.getApiService().checkRealnameStatus("exchangeShopProduct")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<StatusModel>() {
                    @Override
                    protected void onFail(int errCode, String errMsg, StatusModel data) {
                        switch (errCode) {
                            // 20001 opens a confirm dialog that carries the status URL, and the
                            // purchase does not go on.
                            case 20001:
                                if (data != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("data_url", data.url);
                                    bundle.putString("umeng_event", "Charge_ID_AUTH");
                                    SureOrCancelDialogFragment.show(getChildFragmentManager(), bundle);
                                }
                                break;

                            // 33001 queues a certification dialog. Only the first button of type
                            // "1" is checked, because of the break, and a skip of 0 arms
                            // pendingCertification so a cancel replays pendingProduce.
                            case 33001:
                                CertificationMsg certificationDialog = data == null ? null : data.alterData;
                                if (certificationDialog != null) {
                                    List<CertificationMsg.MsgButton> buttons = certificationDialog.getButtonList();
                                    for (CertificationMsg.MsgButton button : buttons) {
                                        if ("1".equals(button.getButtonType())) {
                                            if (button.getSkip() == 0) {
                                                pendingCertification = true;
                                            }
                                            break;
                                        }
                                    }
                                    DialogQueueData queueData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                                    queueData.setDialog(certificationDialog);
                                    DialogManager.getInstance().enqueueDialog(queueData);
                                }
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(StatusModel data, String msg) {
                        handleProduceSelected(produce);
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * A product without useBuyWay is ignored. isOpenBatchBuy 0 opens the pay alert with buyDiamond
     * false, so confirming calls exchangeByCoin(1). A value of 1 opens the count dialog, which
     * calls exchangeByCoin with the chosen count. Any other value does nothing.
     */
    public void handleProduceSelected(ProductList.Produce produce) {
        currentProduce = produce;
        WBLogger.d("TEST--produce:" + produce);
        if (produce == null || produce.useBuyWay == null) {
            return;
        }
        if (produce.isOpenBatchBuy == 0) {
            //单支购买
            showPayAlert(getString(R.string.shopping_excahnge), produce.useBuyWay.buyWayDesc, false, 0, 0, 1, "");
        } else if (produce.isOpenBatchBuy == 1) {
            //多支购买
            showExchangeDialog(produce);
        }
    }

    /**
     * The adapter is created before showEmptyView because that method attaches the empty view to
     * coinAdapter.
     */
    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        coinAdapter = new ShopCoinAdapter(getActivity());
        recyclerView.setAdapter(coinAdapter);
        showEmptyView(getResources().getString(R.string.shoping_empty_message_str));

        coinAdapter.setOnExchangeCoinListener(new ShopDiamondAdapter.OnExchangeCoinListener() {
            @Override
            public void onExchangeCoin(ProductList.Produce produce) {
                // Saved before the async status check so the certification-cancel event can resume
                // with this product.
                pendingProduce = produce;
                exchangeProduct(produce);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Order matters here. Binding fills recyclerView, initRecyclerView needs it, and getArgs
        // needs the adapter that initRecyclerView creates.
        View view = inflater.inflate(R.layout.shop_coin_fragment_layout, null, false);
        unbinder = ButterKnife.bind(this, view);

        // Without an AppCompatActivity host, payAlertManager stays null and showPayAlert silently
        // does nothing.
        if (getActivity() instanceof AppCompatActivity) {
            payAlertManager = new PayAlertManager((AppCompatActivity) getActivity(), compositeSubscription);
        }

        initRecyclerView();
        getArgs();
        return view;
    }

    /**
     * Unbinding sets recyclerView to null. A repeated unbind throws IllegalStateException, which
     * is caught here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (payAlertManager != null) {
            payAlertManager.clear();
            payAlertManager = null;
        }

        // Dropping the listener makes order callbacks that arrive later stop at their null checks.
        orderListener = null;
    }

    @Override
    public void onSureCallBack(final boolean buyDiamond, final int buyCount) {
        if (buyDiamond) {
            selectedBuyCount = buyCount;
            compositeSubscription.add(HttpBaseApiServiceProvider.getApiService().checkRealnameStatus("exchangeDiamondProduct")
                    .compose(RxUtil.ioToMainTransformer())
                    .subscribe(new V2ApiResultCallBack<StatusModel>() {
                        @Override
                        protected void onFail(int errCode, String errMsg, StatusModel data) {
                            switch (errCode) {
                                case 20001:
                                    if (data != null) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("data_url", data.url);
                                        bundle.putString("umeng_event", "Charge_ID_AUTH");
                                        SureOrCancelDialogFragment.show(getChildFragmentManager(), bundle);
                                    }
                                    break;

                                case 33001:
                                    CertificationMsg certificationDialog = data == null ? null : data.alterData;
                                    if (certificationDialog != null) {
                                        List<CertificationMsg.MsgButton> buttons = certificationDialog.getButtonList();
                                        for (CertificationMsg.MsgButton button : buttons) {
                                            if ("1".equals(button.getButtonType())) {
                                                if (button.getSkip() == 0) {
                                                    pendingCertification = true;
                                                }
                                                break;
                                            }
                                        }
                                        // Set whenever a certification dialog is queued, even when
                                        // pendingCertification stays false, so the cancel handler
                                        // knows which flow to resume.
                                        certificationForDiamond = true;
                                        DialogQueueData queueData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                                        queueData.setDialog(certificationDialog);
                                        DialogManager.getInstance().enqueueDialog(queueData);
                                    }
                                    break;
                            }
                        }

                        @Override
                        protected void onSuccess(StatusModel data, String msg) {
                            // A broadcast value of "1" sends the order through submitOrder. Any
                            // other value passes product ids, the confirmed count and
                            // batchBuyCount straight to the listener.
                            if (buyResult.broadcast.equals("1")) {
                                submitOrder(buyResult.rmbProductId, buyResult.productInfoId, "" + buyCount, " ",
                                        " ", buyResult.broadcastDesc);
                            } else {
                                if (null != orderListener) {
                                    orderListener.onCreateOrder(buyResult.rmbProductId, " " , " ", " ", " ",
                                            buyResult.productInfoId, "" + buyCount, "1", batchBuyCount, "");
                                }
                            }
                        }

                        @Override
                        protected void onException(Throwable e) {

                        }
                    }));
        } else {
            exchangeByCoin(1);
        }
    }

    /**
     * parseBuyWays runs after the group list is passed to the adapter and fills buyWayMaps on
     * those product objects; a null tab or product list leaves the adapter untouched.
     */
    public void bindTabData(ShopHomeModel.Tab coinData) {
        if (null != coinData) {
            CoinProductList coinProductList = coinData.shopProductList;
            if (null != coinProductList) {
                coinAdapter.setData(coinProductList.group);
                parseBuyWays(coinData.shopProductList);
            }
        }
    }

    /**
     * Depends on showEmptyView having created emptyView.
     */
    public void updateEmptyMessage(String message) {
        emptyView.setMessage(message);
    }

    public void setOrderListener(ShoppingActivity.OnCreateOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    public void showPayAlert(String title, String content, boolean buyDiamond, int isShowConvert, int isOpenConvert, int isCanOpenConvert, String notCanConvertDesc) {
        // Returns when the fragment is not attached, since getFragmentManager is null then.
        if (getFragmentManager() == null) {
            return;
        }

        if (null != payAlertManager) {
            payAlertManager.showDiamondAlert(
                    PayAlertManager.createArgs(title, content, buyDiamond, isShowConvert, isOpenConvert, isCanOpenConvert, notCanConvertDesc),
                    this);
        }

    }

    public void showExchangeDialog(ProductList.Produce produce) {
        ShopExchangeDialogFragment dialog = new ShopExchangeDialogFragment();
        // commitAllowingStateLoss lets the dialog be added even after the host's state is saved,
        // at the risk of the dialog being lost on restore.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        dialog.setExchangeListener(new ShopExchangeDialogFragment.OnExchangeListener() {
            @Override
            public void onExchange(int count) {
                exchangeByCoin(count);
            }
        });
        Bundle bd = new Bundle();
        bd.putString("props_image", produce.productImage);
        bd.putString("props_name", produce.productName);
        // Price for one unit, taken from the selected buy way's consumeCount.
        bd.putInt("props_price", produce.useBuyWay.consumeCount);
        bd.putInt("props_id", produce.id);
        // productCount is stored as a string; Integer.parseInt throws NumberFormatException if it
        // is not a plain integer.
        bd.putInt("props_info_count", Integer.parseInt(produce.productCount));
        dialog.setArguments(bd);
        ft.add(dialog, "ShopExchangeDialogFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCancel() {

    }
}
