/*
 * Shows a confirm-or-cancel dialog for leaving a web page and reports how long the page was open.
 * The builder writes a start time into the arguments bundle, and `build` reads it back before
 * wiring the buttons. On confirm, the elapsed time goes to analytics and every registered click
 * listener is notified. Cancel only dismisses.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.who.R;

public class WebViewBackDialogFragment extends BaseDialogFragment {

    /**
     * Passing this fragment class lets the base builder create this dialog type.
     */
    public static WebViewBackBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new WebViewBackBuilder(context, fragmentManager, WebViewBackDialogFragment.class);
    }

    /**
     * Start timestamp from the arguments. It stays 0 when the key is absent, so the reported time
     * then equals the current time.
     */
    private long secondTime;

    @Override
    protected Builder build(Builder builder) {
        View root = builder.getInflater().inflate(R.layout.dialog_webview_back_layout, null);
        // This must run before any click can fire, because the confirm handler subtracts this
        // field.
        readArguments();

        TextView sureExchange = (TextView) root.findViewById(R.id.sure_excahnge);
        sureExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = DateCheckUtils.getCurrentTime();
                // For example, secondTime 1000 and current time 61000 give 60000, sent to
                // analytics as the string "60000".
                long second = time - secondTime;
                SensorsAnalyticsUitl.userLeaveH5(getActivity(), second + "");
                // Listeners receive the clicked view and null. The confirm handler does not
                // dismiss the dialog, so closing is left to the listeners.
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(v, null);
                }
            }
        });
        TextView cancelExchange = (TextView) root.findViewById(R.id.cancel_excahnge);
        cancelExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel skips both analytics and listeners.
                dismiss();
            }
        });
        builder.setContentView(root);
        return builder;
    }

    /**
     * A missing bundle or missing key leaves secondTime unchanged.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(WebViewBackBuilder.secondTimeKey)) {
                secondTime = args.getLong(WebViewBackBuilder.secondTimeKey);
            }
        }
    }

    public static class WebViewBackBuilder extends BaseDialogBuilder {

        private long secondTime;
        private static final String confirmListenerKey = "confirm_listener";
        /**
         * `prepareArguments` writes under this key and `readArguments` reads under it, so both
         * sides depend on it.
         */
        private static final String secondTimeKey = "second_time";

        public WebViewBackBuilder(Context context, FragmentManager fragmentManager, Class clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        protected Bundle prepareArguments() {
            // Only the time is stored. It is 0 if `setSecondTime` was never called.
            Bundle bundle = new Bundle();
            bundle.putLong(secondTimeKey, secondTime);
            return bundle;
        }

        /**
         * Returns the builder so calls can be chained.
         */
        public WebViewBackBuilder setSecondTime(long secondTime) {
            this.secondTime = secondTime;
            return this;
        }

        protected WebViewBackBuilder thisBuilder() {
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            // Lets chained base-builder calls return this same instance.
            return thisBuilder();
        }
    }

}
