/*
 * Dialog that asks for a custom gift count. The confirm button passes a non-zero number to the
 * GiftInputNumber listener, hides the keyboard and closes, while cancel only hides the keyboard
 * and closes. On resume it focuses the number field and raises the soft keyboard after a short
 * delay.
 */
package com.zalvotec.sdk.psm.gift.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.KeyboardUtil;

public class GiftInputGiftNumberFragment extends BaseDialogFragment {
    private TextView cancelButton;
    private TextView sureButton;
    private EditText numberEdit;
    /**
     * Must be set before the confirm button is pressed, because the click handler calls it without
     * a null check.
     */
    private GiftInputNumber inputListener;

    public GiftInputGiftNumberFragment() {
    }

    public void setInputListener(GiftInputNumber inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.layout_gift_dialog;
    }

    @Override
    protected void initView(View root) {
        this.sureButton = (TextView)root.findViewById(R.id.sure);
        this.cancelButton = (TextView)root.findViewById(R.id.cancel);
        this.numberEdit = (EditText)root.findViewById(R.id.number);
        this.sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                String num = GiftInputGiftNumberFragment.this.numberEdit.getText().toString().trim();
                // Empty text or a value of 0 keeps the dialog open and shows a prompt toast; e.g.
                // " 12 " is trimmed and 12 is sent, while "0" or "000" is refused.
                if (!TextUtils.isEmpty(num) && Integer.parseInt(num) != 0) {
                    GiftInputGiftNumberFragment.this.inputListener.onNumberInput(Integer.parseInt(num));
                    KeyboardUtil.hideSoftInput(GiftInputGiftNumberFragment.this.numberEdit, GiftInputGiftNumberFragment.this.getContext());
                    GiftInputGiftNumberFragment.this.dismiss();
                } else {
                    GiftInputGiftNumberFragment.this.showToast(GiftInputGiftNumberFragment.this.getString(R.string.biz_common_game_gift_input_num));
                }

                // Analytics click tracking runs for both the accepted and the refused case.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(GiftInputGiftNumberFragment.this.numberEdit, GiftInputGiftNumberFragment.this.getContext());
                GiftInputGiftNumberFragment.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Show the keyboard shortly after the dialog appears.
        this.getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // "input_method" is the standard input method service name; if the service is
                // unavailable, no focus or keyboard request is made.
                InputMethodManager manager = (InputMethodManager)GiftInputGiftNumberFragment.this.getActivity().getSystemService("input_method");
                if (manager != null) {
                    GiftInputGiftNumberFragment.this.numberEdit.requestFocus();
                    manager.showSoftInput(GiftInputGiftNumberFragment.this.numberEdit, 0);
                }

            }
        }, 100L);
    }

    /**
     * Receives the confirmed count, which is never 0.
     */
    public interface GiftInputNumber {
        void onNumberInput(int number);
    }
}
