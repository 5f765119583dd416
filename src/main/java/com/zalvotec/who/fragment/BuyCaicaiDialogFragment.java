/*
 * Shows a dialog for staking an amount on one option of a lottery. setLottery must be called
 * before the view is built, because initView reads the option and position once. The user types an
 * amount or adds fixed sums with the quick buttons, capped at MAX_MONEY, and confirming sends
 * buyLotteryTicket through the inherited apiService. On success an RxBus event carrying the
 * lottery id is posted and the dialog closes; failure code 20012 routes to the recharge page, and
 * other failures show the server message.
 */
package com.zalvotec.who.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.CaiCaiDetail;
import com.zalvotec.common.util.AppRuntimeUtils;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;
import com.zalvotec.sdk.util.URIProtocol;
import com.zalvotec.who.R;

public class BuyCaicaiDialogFragment extends BaseServiceDialogFragment {

    private CaiCaiDetail.Option option;

    private Unbinder unbinder;

    @BindView(R.id.tv_dlg_opt)
    TextView tvOption;

    @BindView(R.id.et_money)
    EditText etMoney;

    /**
     * Zero-based index of the option, used to pick its letter label.
     */
    private int position;

    private String lotteryId;

    private static final int MAX_MONEY = 999999;


    /**
     * Labels for the first 26 positions; an option at index 26 or above is shown without a label.
     */
    private String[] optionLabels = {
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"

    };


    /**
     * isPublish and message are passed straight to the API; the only caller, submitBet, sends "0"
     * and null.
     */
    private void placeBet(final String lotteryId, String money, String optionId, String isPublish, String message) {
        mCompositeSubscription.add(apiService.buyLotteryTicket(lotteryId, money, optionId, isPublish, message)
                .compose((RxUtil.ioToMainTransformer()))
                .subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable throwable) {
                        // An exception shows a fixed resource string rather than any server
                        // message.
                        showToast(WBContext.getAppContext().getString(R.string.app_str_auto_2328));
                    }

                    @Override
                    protected void onFail(int code, String msg, JsonElement data) {
                        // This failure code sends the user to the recharge route instead of
                        // showing msg; for other codes an empty msg shows nothing.
                        if (code == 20012) {
                            WBRouter.navigate(getActivity(), URIProtocol.PATH_RECHARGE);
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastManager.show(msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data, String msg) {
                        // Posts lotteryId under this tag to RxBus subscribers.
                        // dismissAllowingStateLoss still closes the dialog if the reply arrives
                        // after state was saved.
                        RxBus.get().post("get_caicai_detial",lotteryId);
                        dismissAllowingStateLoss();
                    }
                }));
    }


    private void clearMoney() {
        etMoney.setText("");

    }

    /**
     * The show listener focuses the amount field and opens the soft keyboard as soon as the dialog
     * appears; it is registered from onCreateView.
     */
    public void setupKeyboardOnShow() {
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                etMoney.setFocusable(true);
                etMoney.setFocusableInTouchMode(true);
                etMoney.requestFocus();
                AppRuntimeUtils.showSoftInput(getActivity(), etMoney);
            }
        });
    }

    /**
     * The quick buttons add to the current amount, and OK submits; the click is reported to the
     * analytics helper after it is handled.
     */
    @OnClick({R.id.buy100, R.id.buy500, R.id.buy1000, R.id.btn_dlg_ok})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy100:
                addMoney(100);
                break;
            case R.id.buy500:
                addMoney(500);
                break;
            case R.id.buy1000:
                addMoney(1000);
                break;
            case R.id.btn_dlg_ok:
                submitBet();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * An empty field takes amount as is; otherwise the result is the parsed value plus amount,
     * capped at MAX_MONEY. Example: 999500 plus 1000 gives 1000500, stored as 999999. The cursor
     * then moves to the end of the text.
     */
    public void addMoney(int amount) {
        if (TextUtils.isEmpty((etMoney.getText().toString()))) {
            etMoney.setText(amount + "");
        } else {
            int total = Integer.parseInt(etMoney.getText().toString()) + amount;
            if (total >= MAX_MONEY) {
                total = MAX_MONEY;
            }
            etMoney.setText(total + "");
        }
        etMoney.setSelection(etMoney.getText().length());


    }

    /**
     * Must be called before the dialog is shown, since initView reads these fields once.
     */
    public void setLottery(String lotteryId, int position, CaiCaiDetail.Option option) {
        this.option = option;
        this.position = position;
        this.lotteryId = lotteryId;

    }

    /**
     * An empty field shows a prompt and stops, and with no option set nothing is sent. The field
     * is cleared right after the request starts, without waiting for the reply.
     */
    public void submitBet() {
        String amount = etMoney.getText().toString();
        if (TextUtils.isEmpty((amount))) {
            ToastManager.show(WBContext.getAppContext().getString(R.string.app_str_auto_2327));
            return;
        }
        if (option != null) {
            placeBet(lotteryId, amount, option.id, "0", null);
            clearMoney();
        }
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        String content = "";
        if (option != null) {

            // Example: position 2 shows "C、" followed by the option content.
            content = position < optionLabels.length ? optionLabels[position] + "、" + option.content : option.content;
        }
        tvOption.setText(content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentDialog(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before the view is created, so the listener is in place when the dialog is shown.
        setupKeyboardOnShow();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null if initView never ran, and any exception from unbinding is logged
        // rather than propagated.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.caicai_buy_dialogfragment_layout;
    }


}
