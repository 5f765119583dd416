/*
 * Dialog for a diamond purchase or coin exchange. It reads its texts and switch flags from
 * arguments when its view is created, lets the user toggle an auto-convert flag, and reports the
 * choice through OnSureCallBackListener. The int flags use 1 for true. Both cancel and dismiss
 * reset DialogManager's showing flag.
 */
package com.zalvotec.sdk.support.pay.alert;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;
import com.zalvotec.sdk.widget.ToggleButton;

public class ExchangeCoinDialogFragment extends BaseDialogFragment {

    @BindView(4491)
    TextView tipText;
    @BindView(4438)
    TextView sure_excahnge;
    @BindView(4493)
    TextView title;
    @BindView(3967)
    ToggleButton isConvertToggle;
    @BindView(3627)
    RelativeLayout autoExchnageLayout;

    public static final String TIP_TEXT = "tip_text";

    public static final String TITLE_TEXT ="title_text";
    public static final String IS_BUY_DIAMOND ="is_buy_diamond";

    public static final String IS_OPEN_CONVERT="isOpenConvert";
    public static final String IS_CAN_OPEN_CONVERT="isCanOpenConvert";
    public static final String IS_SHOW_CONVERT="isShowConvert";

    public static final String NOT_CAN_OPEN_CONVERT_DESC="notCanConvertDesc";


    /**
     * isConvert holds the value sent to onSureCallBack: 1 when auto-convert is on, 0 when off. It
     * starts from isOpenConvert and then follows the toggle.
     */
    boolean isBuyDiamond = false;
    int isConvert = 0;

    public int isOpenConvert;
    public int isCanOpenConvert;
    public int isShowConvert;
    public String notCanConvertDesc;




    private OnSureCallBackListener onSureCallBackListener;

    private Unbinder unbinder;

    @Override
    protected int getRootViewId() {
        return R.layout.exchange_coin_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        unbinder= ButterKnife.bind(this,view);

        // Binding must come before getArgs, because getArgs writes into the bound views.
        getArgs();

        isConvertToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if(on){
                    // When conversion is not allowed, turning the toggle on is undone at once and
                    // a toast shows the reason, so isConvert stays 0.
                    if(isCanOpenConvert == 0){
                        isConvertToggle.setToggleOff();
                        ToastManager.showToast(notCanConvertDesc);
                        return;
                    }
                    isConvert =  1;
                }else{
                    isConvert = 0;
                }
            }
        });
    }

    public  void getArgs(){
        Bundle bundle = getArguments();
        if(bundle != null){
            String tipTextValue = bundle.getString(TIP_TEXT);
            tipText.setText(tipTextValue);
            String titleTextValue = bundle.getString(TITLE_TEXT);
            title.setText(titleTextValue);
            isBuyDiamond = bundle.getBoolean(IS_BUY_DIAMOND);

            isOpenConvert = bundle.getInt(IS_OPEN_CONVERT);
            isCanOpenConvert = bundle.getInt(IS_CAN_OPEN_CONVERT);
            notCanConvertDesc = bundle.getString(NOT_CAN_OPEN_CONVERT_DESC);

            isShowConvert = bundle.getInt(IS_SHOW_CONVERT);
            // The convert row is shown only when isShowConvert is 1, and is pre-switched on only
            // when isOpenConvert is also 1. For example, show=1 and open=0 leaves the row visible,
            // the toggle off and isConvert at 0.
            if( isShowConvert == 1){
                autoExchnageLayout.setVisibility(View.VISIBLE);
                if(isOpenConvert == 1){
                    isConvertToggle.setToggleOn();
                    isConvert = 1;
                }
            }else{
                autoExchnageLayout.setVisibility(View.GONE);
            }

            if(isBuyDiamond){
                sure_excahnge.setText(getResources().getString(R.string.buy_btn));
            }
        }
    }

    @OnClick({3685,4438})
    public void onClick(View v) {
        // With no network, the method returns before any callback runs or the dialog closes, so
        // the user can try again.
        if (v.getId() == R.id.sure_excahnge) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastManager.showToast(getResources().getString(R.string.tips_network_error));
                return;
            }
            if(onSureCallBackListener != null){
                onSureCallBackListener.onSureCallBack(isBuyDiamond,isConvert);
            }
        }

        // Every click that gets past the network check reaches this point, so after a confirm the
        // listener gets onSureCallBack and then onCancel before the dialog is dismissed.
        if(onSureCallBackListener != null){
            onSureCallBackListener.onCancel();
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogManager.getInstance().setDialogShowing(false);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogManager.getInstance().setDialogShowing(false);
        super.onDismiss(dialog);
    }

    public interface OnSureCallBackListener{
        void onSureCallBack(boolean isSureBuy,int isConvert);

        void onCancel();
    }

    public void setOnSureCallBackListener(OnSureCallBackListener onSureCallBackListener){
        this.onSureCallBackListener = onSureCallBackListener;
    }
}
