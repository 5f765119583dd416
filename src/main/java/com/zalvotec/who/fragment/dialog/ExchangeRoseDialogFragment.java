/*
 * Dialog for exchanging roses: it takes a number, previews a fifth of it, and submits it to the
 * changeRoseToMoney API. newInstance stores the user's rose count in the arguments. initView binds
 * the views, limits single inserts, updates the preview on each change and clamps entries above
 * that count. submit validates the entry, calls the API off the main thread with results delivered
 * on the main thread, then shows a toast for the outcome. On success it asks the host
 * ProfileSettingActivity to refresh user info and closes.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonElement;
import com.zalvotec.protocol.network.service.AppApiServiceProvider;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.http.callback.V2ApiResultCallBack;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.RxUtil;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.ProfileSettingActivity;

public class ExchangeRoseDialogFragment extends BaseDialogFragment {

    private Unbinder unbinder;

    @BindView(R.id.rose_input_et)
    EditText roseInputEt;

    @BindView(R.id.coin_amount_tv)
    TextView coinAmountTv;

    private static final String ROSE_COUNT_KEY = "rose_count";

    /**
     * A count of zero or less turns off the upper-limit clamp in initView.
     */
    public static ExchangeRoseDialogFragment newInstance(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt(ROSE_COUNT_KEY, count);
        ExchangeRoseDialogFragment fragment = new ExchangeRoseDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.cancel_btn)
    public void close() {
        this.dismiss();
    }

    @OnClick(R.id.confirm_btn)
    public void submit() {

        // An empty entry shows the same toast as a non-positive amount.
        if (roseInputEt.getText().toString().length() > 0) {
            int count = 0;
            // Text that does not parse as an int, such as "3000000000", which is past the int
            // range, leaves count at 0 and so ends in the else-branch toast.
            try {
                count = Integer.parseInt(roseInputEt.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count > 0) {
                AppApiServiceProvider.getApiService().changeRoseToMoney(count)
                        .compose(RxUtil.ioToMainTransformer()).subscribe(new V2ApiResultCallBack<JsonElement>() {
                    @Override
                    protected void onException(Throwable e) {
                        showToast(com.zalvotec.sdk.core.base.WBContext.getAppContext().getString(R.string.app_str_auto_2378));
                    }

                    @Override
                    protected void onFail(int errNo, String errMsg, JsonElement json) {
                        // Error numbers above 20001 with a non-empty message show the server's
                        // message; 20001 and below, or an empty message, show the generic string.
                        if (errNo > 20001 && !TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        } else {
                            showToast(com.zalvotec.sdk.core.base.WBContext.getAppContext().getString(R.string.app_str_auto_2378));
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement json, String ext) {
                        // On success the ext text, when present, is the message shown.
                        if (!TextUtils.isEmpty(ext)) {
                            showToast(ext);
                        }
                        // The host is cast to ProfileSettingActivity, so this dialog is meant to
                        // be shown from that activity.
                        if (getActivity() != null) {
                            ((ProfileSettingActivity) getActivity()).refreshUserInfo();
                        }
                        dismissAllowingStateLoss();
                    }

                });
            } else {
                showToast(com.zalvotec.sdk.core.base.WBContext.getAppContext().getString(R.string.app_str_auto_2377));
            }
        } else {
            showToast(com.zalvotec.sdk.core.base.WBContext.getAppContext().getString(R.string.app_str_auto_2377));
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.dialog_exchange_rose;
    }

    @Override
    protected void initView(View contentView) {
        unbinder = ButterKnife.bind(this, contentView);
        // Read once and declared final so the text watcher below can use it.
        final int roseCount = getArguments().getInt(ROSE_COUNT_KEY, 0);
        InputFilter[] filters = new InputFilter[1];
        // Replaces any single insert longer than 15 characters, such as a 16-digit paste, with
        // nothing; returning null accepts the change as typed.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end - start > 15) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        roseInputEt.setFilters(filters);
        roseInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The preview uses integer division, so typing 12 shows 2; unparsable text prints
                // the error and leaves the previous preview.
                if (s.toString().length() > 0) {
                    try {
                        long amount = Long.parseLong(s.toString());
                        coinAmountTv.setText(amount / 5 + com.zalvotec.sdk.core.base.WBContext.getAppContext().getString(R.string.app_str_auto_2376));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    // Starting at Long.MAX_VALUE makes unparsable text count as over the limit, so
                    // it is replaced by the cap whenever roseCount is positive.
                    long count = Long.MAX_VALUE;
                    try {
                        count = Long.parseLong(s.toString());
                    } catch (Exception e) {

                    }
                    if (roseCount > 0 && count > roseCount) {
                        // The cap rounds down to a multiple of five: a roseCount of 23 writes "20"
                        // with a preview of 4. The setText call runs this watcher again, but 20 is
                        // not above 23, so it does not repeat.
                        String max = (roseCount / 5 * 5) + "";
                        roseInputEt.setText(max);
                        // Moves the cursor to the end of the replaced text.
                        roseInputEt.setSelection(max.length());
                        coinAmountTv.setText(roseCount / 5 + com.zalvotec.sdk.core.base.WBContext.getAppContext().getString(R.string.app_str_auto_2376));
                    }
                }

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the width to 70% of the screen with wrapping height, and asks for the soft keyboard
        // to be shown whenever the window takes focus.
        setDialogSize((int) (DisplayUtil.getScreenWidth(getActivity()) * 0.7f), ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The try block guards against a second unbind throwing.
        super.onDestroyView();
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
