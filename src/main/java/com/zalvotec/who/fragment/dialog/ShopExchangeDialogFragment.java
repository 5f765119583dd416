/*
 * Shows a dialog for buying a chosen number of a prop, keeping the typed count, the plus, minus
 * and max buttons and the price label in step. initView binds the views, reads the prop arguments,
 * asks the server for the user's holding, per-batch limit and description, and then installs the
 * text watcher. Every count change ends in setText on the count box, whether the change was typed
 * or came from a button. That makes the watcher run again and clamp the value into
 * MIN_COUNT..MAX_COUNT. The exchange button passes the current count to the listener given through
 * setExchangeListener and closes the dialog.
 */
package com.zalvotec.who.fragment.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.bean.PropInfo;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.NetworkUtils;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.who.R;
import com.zalvotec.who.fragment.BaseServiceDialogFragment;

/**
 * 商品兑换对话框
 *
 */

public class ShopExchangeDialogFragment extends BaseServiceDialogFragment {


    /**
     * Called with the count shown in the dialog when the exchange button is pressed.
     */
    public interface OnExchangeListener {
        void onExchange(int count);
    }


    /**
     * Argument keys. readArguments spells the same strings out literally, so a key renamed here
     * must also be changed there.
     */
    public static final String KEY_PROPS_IMAGE = "props_image";

    public static final String KEY_PROPS_NAME = "props_name";

    public static final String KEY_PROPS_PRICE = "props_price";

    public static final String KEY_PROPS_ID = "props_id";

    public static final String KEY_PROPS_INFO_COUNT = "props_info_count";

    /**
     * Upper bound for the count; both the watcher and the plus button stop here.
     */
    public static final int MAX_COUNT = 9999;

    public static final int MIN_COUNT = 1;

    /**
     * Count being bought; it starts at MIN_COUNT and is changed by typing and by the three count
     * buttons.
     */
    private int currentCount = MIN_COUNT;

    private OnExchangeListener exchangeListener;

    private String propsDesc;

    /**
     * Count the max button jumps to; it stays MIN_COUNT until loadPropInfo's reply sets it from
     * maxBatchBuyNum.
     */
    private int maxBatchCount = MIN_COUNT;

    /**
     * Last unit price times count, as computed by updateTotalPrice.
     */
    private int totalPrice;
    @BindView(R.id.props_count_edit)
    EditText propsCountEdit;
    @BindView(R.id.count_add)
    ImageView countAdd;
    @BindView(R.id.props_icon)
    ImageView propsIconImage;
    @BindView(R.id.need_diamond_count)
    TextView propsTotalPriceTextView;
    @BindView(R.id.props_desc)
    TextView propsDescTextView;
    @BindView(R.id.props_name)
    TextView propsNameTextView;
    @BindView(R.id.count_sub)
    ImageView countSub;
    @BindView(R.id.count_max)
    ImageView countMax;
    @BindView(R.id.has_props_count_value)
    TextView hasPropCount;

    private String propsImageUrl;
    private String propsName;
    private int propsPrice;
    private int propsId;
    private int propsInfoCount;


    /**
     * Runs after each edit to the count box. An empty box leaves currentCount at its last value
     * but still refreshes the price. Because setText inside this watcher fires the watcher again,
     * each clamp causes a second pass, which then finds the value in range.
     */
    public void bindCountInput() {
        propsCountEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        currentCount = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        // Too many digits for an int; the clamp below brings it to MAX_COUNT.
                        currentCount = Integer.MAX_VALUE;
                    }
                    // At or below MIN_COUNT, anything lower (a typed 0, for example) is rewritten
                    // as 1 with the cursor at its end, and only minus is disabled.
                    if (currentCount <= MIN_COUNT) {
                        if (currentCount < MIN_COUNT) {
                            currentCount = MIN_COUNT;
                            propsCountEdit.setText(String.valueOf(currentCount));
                            propsCountEdit.setSelection(String.valueOf(currentCount).length());
                        }
                        countAdd.setEnabled(true);
                        countMax.setEnabled(true);
                        countSub.setEnabled(false);
                    } else if (currentCount >= maxBatchCount) {
                        if (currentCount > MAX_COUNT) {
                            currentCount = MAX_COUNT;
                            propsCountEdit.setText(String.valueOf(currentCount));
                            propsCountEdit.setSelection(String.valueOf(currentCount).length());
                        }
                        if (currentCount >= MAX_COUNT) {
                            countAdd.setEnabled(false);
                            countMax.setEnabled(false);
                        }
                        countSub.setEnabled(true);
                    } else {
                        countAdd.setEnabled(true);
                        countMax.setEnabled(true);
                        countSub.setEnabled(true);
                    }
                }
                updateTotalPrice();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
    }

    /**
     * Fetches the user's holding for this prop and registers the subscription in
     * mCompositeSubscription. The transformer runs the call off the main thread and delivers
     * results on it, so the callbacks can write to views.
     */
    public void loadPropInfo() {
        mCompositeSubscription.add(apiService.getBatchBuyInfo(propsId, propsPrice, propsInfoCount)
                .compose(RxUtil.ioToMainTransformer())
                .subscribe(new V2ApiResultCallBack<PropInfo>() {
                    @Override
                    protected void onException(Throwable e) {
                        ToastManager.show(getResources().getString(R.string.tips_network_error));
                    }

                    @Override
                    protected void onFail(int i, String str, PropInfo propInfo) {
                        if (!TextUtils.isEmpty(str)) {
                            ToastManager.show(str);
                        } else {
                            ToastManager.show(getResources().getString(R.string.tips_network_error));
                        }
                    }

                    @Override
                    protected void onSuccess(PropInfo data, String msg) {
                        if (data.userPropInfo != null) {
                            hasPropCount.setText(String.valueOf(data.userPropInfo.count));
                            propsDesc = data.userPropInfo.desc;
                            maxBatchCount = data.userPropInfo.maxBatchBuyNum;
                            if (!TextUtils.isEmpty(data.userPropInfo.imgUrl)) {
                                ImageLoaderUtils.loadUrl(getActivity(), data.userPropInfo.imgUrl, propsIconImage);
                            }
                            if (!TextUtils.isEmpty(data.userPropInfo.name)) {
                                propsNameTextView.setText(data.userPropInfo.name);
                            }
                            if (!TextUtils.isEmpty(data.userPropInfo.propDesc)) {
                                propsDescTextView.setText(data.userPropInfo.propDesc);
                            } else {
                                // An empty description hides the view instead of showing a blank
                                // line.
                                propsDescTextView.setVisibility(View.GONE);
                            }
                        }
                        updateTotalPrice();
                    }
                }));
    }

    /**
     * Multiplies unit price by count, e.g. 20 × 3 = 60. The label is filled only once propsDesc is
     * known, so it stays untouched until loadPropInfo succeeds.
     */
    public void updateTotalPrice() {
        totalPrice = propsPrice * currentCount;
        if (!TextUtils.isEmpty(propsDesc)) {
            String str = getResources().getString(R.string.exchange_prop_need_count_str, new Object[]{Integer.valueOf(totalPrice), propsDesc});
            SpannableString spannableString = new SpannableString(str);
            // Colors the total's digits: the span starts at offset 4 of the formatted text and is
            // as long as the total's decimal form, so a total of 60 covers offsets 4 and 5.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9903")), 4, String.valueOf(totalPrice).length() + 4, 33);
            propsTotalPriceTextView.setText(spannableString);
        }
    }

    /**
     * Missing ints come back as 0. Without arguments nothing is requested and the prop fields keep
     * their defaults. The server call starts here, once per initView.
     */
    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            propsImageUrl = arguments.getString("props_image");
            propsName = arguments.getString("props_name");
            propsPrice = arguments.getInt("props_price");
            propsId = arguments.getInt("props_id");
            propsInfoCount = arguments.getInt("props_info_count");
            loadPropInfo();
        }
    }

    /**
     * Must be set before the user can press exchange, because onExchange is called on this
     * reference without a null check.
     */
    public void setExchangeListener(OnExchangeListener onExchangeListener) {
        exchangeListener = onExchangeListener;
    }

    @OnClick({R.id.cancel_but, R.id.count_max, R.id.count_add, R.id.count_sub, R.id.excheange_but})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_but:
                dismissAllowingStateLoss();
                break;
            case R.id.count_add:
                // Stops at MAX_COUNT; max is disabled once the count reaches the batch limit.
                if (currentCount < MAX_COUNT) {
                    currentCount++;
                    countSub.setEnabled(true);
                    if (currentCount == MAX_COUNT) {
                        countAdd.setEnabled(false);
                    }
                    if (currentCount >= maxBatchCount) {
                        countMax.setEnabled(false);
                    }
                }
                updateTotalPrice();
                propsCountEdit.setText(String.valueOf(currentCount));
                propsCountEdit.setSelection(String.valueOf(currentCount).length());
                break;
            case R.id.count_max:
                // Takes maxBatchCount as is. The setText below runs the watcher first, and the
                // watcher clamps the count, so the branches test the clamped value. For example, a
                // limit of 0 is rewritten to 1 and ends in the last branch, with minus and max
                // disabled.
                currentCount = maxBatchCount;
                updateTotalPrice();
                propsCountEdit.setText(String.valueOf(currentCount));
                propsCountEdit.setSelection(String.valueOf(currentCount).length());
                if (currentCount >= MAX_COUNT) {
                    countAdd.setEnabled(false);
                    countSub.setEnabled(true);
                    countMax.setEnabled(false);
                } else if (currentCount > MIN_COUNT) {
                    countAdd.setEnabled(true);
                    countSub.setEnabled(true);
                    countMax.setEnabled(false);
                } else {
                    countAdd.setEnabled(true);
                    countSub.setEnabled(false);
                    countMax.setEnabled(false);
                }
                break;
            case R.id.count_sub:
                // Stops at MIN_COUNT; max is enabled again once the count drops below the batch
                // limit.
                if (currentCount > MIN_COUNT) {
                    currentCount--;
                    countAdd.setEnabled(true);
                    if (currentCount < maxBatchCount) {
                        countMax.setEnabled(true);
                    }
                    if (currentCount == MIN_COUNT) {
                        countSub.setEnabled(false);
                    }
                }
                updateTotalPrice();
                propsCountEdit.setText(String.valueOf(currentCount));
                propsCountEdit.setSelection(String.valueOf(currentCount).length());
                break;
            case R.id.excheange_but:
                // Without a network the dialog stays open and shows the error toast.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastManager.show(getResources().getString(R.string.tips_network_error));
                } else {
                    exchangeListener.onExchange(currentCount);
                    dismissAllowingStateLoss();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.shop_exchange_dialog_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        setCancelable(false);
        readArguments();
        countSub.setEnabled(false);
        propsCountEdit.setSelection(MIN_COUNT);
        bindCountInput();
    }
}
