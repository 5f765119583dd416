/*
 * Shows a payment choice dialog with a message and up to two options, coin and doudou. The builder
 * puts the message into the fragment arguments. The caller sets each option's price and click
 * listener on the fragment instance before build() runs, because initViews reads them only there.
 * build() inflates the layout and styles the window to 80% of the screen width with a scale
 * animation. It then shows only the options with a positive price. Choosing one dismisses the
 * dialog and calls that option's listener, and onDismiss notifies the dismiss listener.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;

public class IWanbaPayDialogFragment extends BaseDialogFragment {

    private static final String KEY_MESSAGE = "Message";
    private IWanBaDialogFragment.OnDimissListener dismissListener;
    private View contentView;
    private LinearLayout coinLayout, doudouLayout;
    private TextView messageView, coinText, doudouText;
    /**
     * A price of 0, the default, keeps that option's layout in its default state and unbound.
     */
    private int coinPrice, doudouPrice;
    private View.OnClickListener coinClickListener, doudouClickListener;

    /**
     * A null listener is ignored, so a listener set earlier cannot be cleared this way.
     */
    public IWanbaPayDialogFragment setDismissListener(IWanBaDialogFragment.OnDimissListener dismissListener) {
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }
        return this;
    }

    /**
     * A price of 0 or less and a null listener are both ignored, so earlier values stay. Give a
     * listener with any positive price, because the click handler calls it without a null check.
     */
    public IWanbaPayDialogFragment setCoinOption(int price, View.OnClickListener clickListener) {
        if (price > 0) {
            this.coinPrice = price;
        }
        if (clickListener != null) {
            this.coinClickListener = clickListener;
        }
        return this;
    }

    public IWanbaPayDialogFragment setDoudouOption(int price, View.OnClickListener clickListener) {
        if (price > 0) {
            this.doudouPrice = price;
        }
        if (clickListener != null) {
            this.doudouClickListener = clickListener;
        }
        return this;
    }

    private void initViews() {
        // The views are looked up, and the message is set, only when arguments exist; the price
        // branches below use the same view fields.
        if (getArguments() != null) {
            messageView = contentView.findViewById(R.id.pay_dialog_message);
            coinLayout = contentView.findViewById(R.id.pay_coin_layout);
            coinText = contentView.findViewById(R.id.pay_coin_tv);
            doudouLayout = contentView.findViewById(R.id.pay_doudou_layout);
            doudouText = contentView.findViewById(R.id.pay_doudou_tv);

            // Bundle.getString with a default gives "" when the key is missing or holds null, and
            // the builder stores a null message when none was set.
            messageView.setText(getArguments().getString(KEY_MESSAGE, ""));
        }
        // The coin row becomes visible only for a positive price; a price of 30 shows "30"
        // followed by the resource suffix.
        if (coinPrice > 0) {
            coinLayout.setVisibility(View.VISIBLE);
            coinText.setText(coinPrice + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1941));
            coinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The dialog is dismissed first and the caller's listener runs after, so the
                    // listener does not see the dialog still on screen.
                    dismiss();
                    coinClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Same rule as the coin row: visible and clickable only for a positive doudou price.
        if (doudouPrice > 0) {
            doudouLayout.setVisibility(View.VISIBLE);
            doudouText.setText(doudouPrice + WBContext.getAppContext().getString(R.string.m_biz_common_str_auto_1940));
            doudouLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dismiss();
                    doudouClickListener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected Builder build(Builder builder) {
        // initViews below looks its views up in contentView, so the layout must be inflated first.
        contentView = builder.getInflater().inflate(R.layout.fragment_dialog_wanba_pay, null);

        // The window is styled only when the fragment already has a dialog; without one, only the
        // content view is built.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            Window window = getDialog().getWindow();

            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPaddingRelative(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();

            params.windowAnimations = R.style.ScaleAnimation;

            if (getActivity() != null) {
                // The width is 80% of the screen, so a 1080-pixel-wide screen gives 864 pixels.
                // The height wraps the content.
                params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8f);
            } else {
                // Without an activity the screen width cannot be read, so the window fills the
                // parent width instead.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }

        initViews();

        builder.setContentView(contentView);

        return builder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the framework's own dismiss handling in super.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }

        super.onDismiss(dialog);
    }

    public static class IWanbaPayDialogFragmentBuilder extends BaseDialogBuilder<IWanbaPayDialogFragmentBuilder> {

        /**
         * Kept so setMessageRes can resolve string resources.
         */
        private Context context;

        private String message;

        public IWanbaPayDialogFragmentBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> cls) {
            super(context, fm, cls);
            this.context = context;
        }

        public IWanbaPayDialogFragmentBuilder setMessageRes(@StringRes int message) {
            this.message = context.getString(message);
            return this;
        }

        public IWanbaPayDialogFragmentBuilder setMessage(CharSequence message) {
            // The message is stored trimmed, so leading and trailing blanks never reach the
            // dialog.
            this.message = message.toString().trim();
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // Read back in initViews under the same KEY_MESSAGE.
            bundle.putString(KEY_MESSAGE, message);
            return bundle;
        }

        @Override
        protected IWanbaPayDialogFragmentBuilder self() {
            return this;
        }
    }

    public static IWanbaPayDialogFragmentBuilder obtainBuilder(Context context, FragmentManager fm) {
        return new IWanbaPayDialogFragmentBuilder(context, fm, IWanbaPayDialogFragment.class);
    }
}
