/*
 * Shows the shop's diamond products in a recycler view with a tips footer, and turns a buy tap
 * into an order request through the listener given to setOrderListener. onCreateView binds the
 * views, builds the adapter and then reads the arguments. showDiamondData uses the adapter, so
 * initRecyclerView has to run first. Each purchase first calls checkRealnameStatus: success places
 * the order at once, while error 33001 queues a certification dialog and may set
 * needCertification. When needCertification is set, the bus cancel event replays the held order,
 * either from pendingProduce or from the pending broadcast fields. When the arguments mark a
 * broadcast, the first broadcast product in diamondList is exchanged as soon as the data loads.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.SureOrCancelDialogFragment;
import com.zalvotec.sdk.core.base.service.HttpBaseApiServiceProvider;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.bean.StatusModel;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.common.util.ViewUtils;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.psm.globaldialog.bean.DialogQueueData;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.psm.globaldialog.event.CertificationDialogCancelEvent;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.support.pay.BasePayChecker;
import com.zalvotec.sdk.support.pay.PayAgent;
import com.zalvotec.sdk.support.pay.module.PaySession;
import com.zalvotec.sdk.support.pay.module.ProductList;
import com.zalvotec.sdk.support.pay.module.ShopHomeModel;
import com.zalvotec.sdk.widget.SimpleAlertDialog;
import com.zalvotec.sdk.widget.recycler.GridDivItemDecoration;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.ShoppingActivity;
import com.zalvotec.who.adapter.ShopDiamondAdapter;
import com.zalvotec.who.adapter.ShopDiamondV2Adapter;
import com.zalvotec.widget.EmptyView;
import com.zalvotec.widget.WBRecyclerView;

import java.util.HashMap;
import java.util.List;

public class ShopDiamondFragment extends BaseFragment {
    private static final int DEFAULT_HEIGHT = 120;
    private static final int DEFAULT_COUNT = 100;
    /**
     * Both bound views are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, so methods that touch them need a live view.
     */
    @BindView(R.id.diamond_recyclerView)
    WBRecyclerView recyclerView;

    @BindView(R.id.empty_view)
    EmptyView emptyView;
    /**
     * Created in initRecyclerView; addFooter and showDiamondData dereference it, so they must not
     * run before that.
     */
    private ShopDiamondV2Adapter adapter;

    /**
     * When this is null, createBroadcastOrder and purchaseProduce place no order and give no
     * message.
     */
    private ShoppingActivity.OnCreateOrderListener orderListener;

    private Unbinder unbinder;

    /**
     * Set from the arguments. It is cleared after a broadcast order is placed, so later
     * cancel events take the regular product path.
     */
    private boolean isBroadCast = false;

    /**
     * Saved by exchangeBroadcastDiamond before the name check, so handleCertificationCancelEvent
     * can replay the broadcast order later.
     */
    private String pendingProductId;
    private String pendingCoin;
    private String pendingScore;
    private String pendingBroadcastDesc;

    /**
     * Set only by a 33001 response whose first button of type "1" has skip 0; read and reset by
     * handleCertificationCancelEvent.
     */
    private boolean needCertification = false;
    /**
     * Set on every buy tap before the check starts; replayed and cleared by the cancel handler.
     */
    private ProductList.Produce pendingProduce;

    /**
     * Time of the last accepted footer tap; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    /**
     * Passes productId to the listener together with fixed values for every other order field.
     */
    private void createBroadcastOrder(String productId, String diamondCount, String score, String broadcastDesc) {
        if (orderListener != null) {
            orderListener.onCreateOrder(productId, "1", "1", "", "", "", "0", "2", 0, "");
        }
    }

    private void checkPayStock() {
        long curTime = System.currentTimeMillis();
        // Measured from the last accepted tap, not the last tap: accepted at 1000 ms, a tap at
        // 2500 gives 1500 < 2000 and is dropped, and a tap at 3100 passes.
        if (curTime - lastClickTime < 2000) {
            //两秒内点击无效
            WBLogger.d("[checkPayStock]click to fast");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        showLoadingView();

        // Each check gets a fresh trace id, and a copy of the session is logged with the page name
        // and code 200 before the check starts.
        String traceId = PaySession.genSessionID();
        PaySession session = new PaySession("pay_check_user", traceId);
        session.copyOne()
                .pageName(getActivity().toString())
                .code(200)
                .dumpAndReportLog();
        PayAgent.getInstance().checkOrder(getActivity(), null, session, new BasePayChecker.StoresCheckCallBack() {
            @Override
            public void done(@NonNull PaySession session) {
                session.dumpAndReportLogError();
                // The loading view is dismissed before the isAdded test so it is hidden even after
                // detach; the dialog is only built while attached, because getActivity can be null
                // otherwise.
                dismissLoadingView();
                if (isAdded()) {
                    SimpleAlertDialog dialog = new SimpleAlertDialog(getActivity(), null, WBContext.getAppContext().getString(R.string.str_shop_check_msg), WBContext.getAppContext().getString(R.string.confirm));
                    dialog.show();
                    // Hiding the cancel button leaves the check message with a single confirm
                    // button.
                    dialog.setCancelButtonVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The keys must match readArguments; putSerializable requires the Tab to be Serializable.
     */
    public static ShopDiamondFragment newInstance(boolean isBroadCast, ShopHomeModel.Tab diamondData) {
        ShopDiamondFragment fragment = new ShopDiamondFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_broad_cast", isBroadCast);
        bundle.putSerializable("product", diamondData);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void showEmptyState(String message) {
        recyclerView.setVisibility(View.GONE);
        emptyView.setMessage(message);
        emptyView.show();
    }


    /**
     * Each call inflates and adds another footer to the adapter, so calling it twice gives two
     * footers.
     */
    public void addFooter(String desc, ShopHomeModel.ShopTipsBean shopTips){
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.shop_diamond_footer, null, false);
        TextView tips = (TextView) footerView.findViewById(R.id.sdf_tips);
        String cont;
        // With desc "Note", the text is the a1 string, a newline, then "Note"; with an empty or
        // null desc it is the a1 string alone.
        if (!TextUtils.isEmpty(desc)){
             cont = getString(R.string.str_shop_check_msg_a1)+"\n"+desc;
        }else{
             cont = getString(R.string.str_shop_check_msg_a1);
        }

        SpannableString spannableString = new SpannableString(cont);
        String target = getString(R.string.str_shop_check_msg_a2);
        // indexOf returns -1 when the a2 phrase is missing from the text, so the test below leaves
        // the text plain; a match at index 0 is also left plain.
        int start = cont.indexOf(target);
        int end = start+target.length();
        if(start>0 && end > 0){
            // Tapping the phrase runs checkPayStock and then reports the click to analytics.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View widget) {
                    checkPayStock();
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_56B6C6)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // stops the phrase from flashing a colour when pressed.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        tips.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tips.setText(spannableString);

        // The help row is set up only when shopTips has both a title and a link; otherwise its
        // visibility is left as the layout defines it.
        if (shopTips!=null&&!TextUtils.isEmpty(shopTips.getFooterHelpTitle())&&!TextUtils.isEmpty(shopTips.getFooterHelpLink())){
            TextView moreHelp = (TextView) footerView.findViewById(R.id.sdf_go_support);
            moreHelp.setVisibility(View.VISIBLE);
            moreHelp.setText(shopTips.getFooterHelpTitle());
            moreHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    WBRouter.navigate(getActivity(),shopTips.getFooterHelpLink());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // The footer was inflated with a null parent, so it may have no layout params; in every
        // case its width is forced to MATCH_PARENT.
        ViewGroup.LayoutParams layoutParams = footerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        footerView.setLayoutParams(layoutParams);
        adapter.addFooterView(footerView);
    }


    /**
     * The request is added to compositeSubscription, and purchaseProduce runs only when the status
     * check succeeds.
     */
    public void exchangeDiamond(ProductList.Produce data) {
        compositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .checkRealnameStatus("exchangeDiamondProduct")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<StatusModel>() {
                    @Override
                    protected void onSuccess(StatusModel dataModel, String msg) {
                        purchaseProduce(data);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, final StatusModel dataModel) {
                        // Code 20001 opens a confirm dialog carrying the model's url; with a null
                        // model nothing is shown.
                        if (errorCode == 20001) {
                            if (dataModel != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("data_url", dataModel.url);
                                bundle.putString("umeng_event", "Buy_ID_AUTH");
                                SureOrCancelDialogFragment.show(getChildFragmentManager(), bundle);
                            }
                        }else if (errorCode == 33001){
                            CertificationMsg alterData = dataModel == null ? null : dataModel.alterData;
                            if (alterData==null){
                                return;
                            }
                            // Only the first button of type "1" counts: with types "2" and then
                            // "1" with skip 0, needCertification becomes true; a first "1" with
                            // skip 1 leaves it unchanged.
                            List<CertificationMsg.MsgButton> btnLst = alterData.getButtonList();
                            for(CertificationMsg.MsgButton btn:btnLst){
                                if ("1".equals(btn.getButtonType())){
                                    if (btn.getSkip()==0){
                                        needCertification = true;
                                    }
                                    break;
                                }
                            }
                            // The dialog is queued whether or not needCertification was set.
                            DialogQueueData dData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                            dData.setDialog(alterData);
                            DialogManager.getInstance().enqueueDialog(dData);
                        } else {
                            // Any other code shows the server's message as a toast.
                            ToastManager.show(errorMsg);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.show(e.getMessage());
                    }
                }));
    }

    @Subscribe
    public void handleCertificationCancelEvent(CertificationDialogCancelEvent event){
        // Without a prior 33001 that set needCertification, cancel events are ignored, and the
        // flag is reset after one replay, so each cancel replays at most one order.
        if (needCertification){
            if (isBroadCast){
                createBroadcastOrder(pendingProductId, pendingCoin, pendingScore, pendingBroadcastDesc);
                isBroadCast = false;
            }else{
                // Replays the product saved by the last buy tap, then drops it.
                purchaseProduce(pendingProduce);
                pendingProduce = null;
            }
            needCertification = false;
        }
    }

    /**
     * Stores the order details before the request, so a later certification cancel can still place
     * it.
     */
    public void exchangeBroadcastDiamond(final String productId, final String diamondCount, final String score, final String broadcastDesc) {
        pendingProductId = productId;
        pendingCoin = diamondCount;
        pendingScore = score;
        pendingBroadcastDesc = broadcastDesc;

        compositeSubscription.add(HttpBaseApiServiceProvider.getApiService()
                .checkRealnameStatus("exchangeDiamondProduct")
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<StatusModel>() {
                    @Override
                    protected void onSuccess(StatusModel dataModel, String msg) {
                        isBroadCast = false;
                        createBroadcastOrder(productId, diamondCount, score, broadcastDesc);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg, final StatusModel dataModel) {
                        if (errorCode == 20001) {
                            if (dataModel != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("data_url", dataModel.url);
                                bundle.putString("umeng_event", "Charge_ID_AUTH");
                                SureOrCancelDialogFragment.show(getChildFragmentManager(), bundle);
                            }
                        } else if (errorCode == 33001){
                            CertificationMsg alterData = dataModel == null ? null : dataModel.alterData;
                            if (alterData==null){
                                return;
                            }
                            List<CertificationMsg.MsgButton> btnLst = alterData.getButtonList();
                            for(CertificationMsg.MsgButton btn:btnLst){
                                if ("1".equals(btn.getButtonType())){
                                    if (btn.getSkip()==0){
                                        needCertification = true;
                                    }
                                    break;
                                }
                            }
                            DialogQueueData dData = new DialogQueueData(DialogQueueData.DialogType.CERTIFICATION);
                            dData.setDialog(alterData);
                            DialogManager.getInstance().enqueueDialog(dData);
                        }
                    }

                    @Override
                    protected void onException(Throwable e) {

                    }
                }));
    }

    /**
     * isBroadCast must be set before showDiamondData runs, because that method reads it to decide
     * on the automatic exchange; with no arguments, neither the list nor the empty state is shown.
     */
    public void readArguments() {
        Bundle extras = getArguments();
        if (extras != null) {
            isBroadCast = extras.getBoolean("is_broad_cast");
            showDiamondData((ShopHomeModel.Tab)extras.getSerializable("product"));
        }
    }

    /**
     * The analytics event is sent first. A broadcast value of "1" goes to createBroadcastOrder;
     * any other value sends the product id with blank-space fields and a final int flag of 1,
     * where broadcast orders pass 0.
     */
    public void purchaseProduce(ProductList.Produce data) {
        SensorsAnalyticsUitl.payPageClick(getActivity(),data.diamondCount);
        if (data.broadcast.equals("1")) {
            createBroadcastOrder(data.productId, data.diamondCount, data.score, data.broadcastDesc);
        } else {
            if (orderListener != null) {
                orderListener.onCreateOrder(data.productId, " ", " ", " ", " ", " ", "0", "2", 1, "");
            }
        }
    }

    public void initRecyclerView() {
        adapter = new ShopDiamondV2Adapter(getActivity());
        // A vertical list with 7 dp item spacing.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new GridDivItemDecoration(ViewUtils.dpToPx(7.0f)));
        recyclerView.setAdapter(adapter);
        adapter.setOnBuyClickListener(new ShopDiamondAdapter.OnBuyClickListener() {
            @Override
            public void onBuyClick(ProductList.Produce data) {
                // Stored before the check starts so that handleCertificationCancelEvent can replay
                // this tap.
                pendingProduce = data;
                exchangeDiamond(data);
                HashMap ext = new HashMap();
                ext.put("event_type", "click");
                ext.put("page_name", "store");
                // The price goes into the analytics map as the button name.
                ext.put("button_name", "" + data.price);
                ext.put("pop_type", "");
                ext.put("module_name", "pay");
                SensorsAnalyticsUitl.trackMap(getContext(), ext);
            }
        });
    }

    public void showDiamondData(ShopHomeModel.Tab diamondData) {
        if (diamondData != null) {
            // The list shows diamondV2List, while the automatic broadcast scan below reads
            // diamondList.
            adapter.setData(diamondData.diamondV2List);
            addFooter(diamondData.desc ,diamondData.shopTips);
            List<ProductList.Produce> produces = diamondData.diamondList;
            // A null diamondList still leaves the list and footer in place; only the scan is
            // skipped.
            if (produces == null) return;
            for (ProductList.Produce produce : produces) {
                if (isBroadCast && produce.broadcast.equals("1")) {
                    //广播
                    exchangeBroadcastDiamond(produce.productId, produce.diamondCount, produce.score, produce.broadcastDesc);
                    // Only the first matching broadcast product is exchanged.
                    break;
                }
            }
        } else {
            // A null Tab hides the list and shows the empty message instead.
            showEmptyState(getResources().getString(R.string.shoping_empty_message_str));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_diamond_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        readArguments();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A second unbind throws IllegalStateException; the catch turns that into a printed stack
        // trace.
        try {
            if(null != unbinder){
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEmptyMessage(String message) {
        // Only the text changes; the empty view's visibility stays as it is.
        emptyView.setMessage(message);
    }

    public void setOrderListener(ShoppingActivity.OnCreateOrderListener orderListener) {
        this.orderListener = orderListener;
    }
}
