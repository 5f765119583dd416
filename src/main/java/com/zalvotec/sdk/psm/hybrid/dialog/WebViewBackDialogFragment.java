/*
 * A two-button dialog whose confirm action reports elapsed time to analytics. The builder stores a
 * start timestamp in the fragment arguments, and the fragment reads it back when it builds its
 * view. Confirm sends the current time minus that timestamp through
 * SensorsAnalyticsUitl.userLeaveH5, then notifies every registered dialog click listener without
 * dismissing. Cancel only dismisses. If setBeforeTime is never called, the stored value is 0 and
 * the reported figure is the raw current time.
 */
package com.zalvotec.sdk.psm.hybrid.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.psm.common.util.DateCheckUtils;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;

public class WebViewBackDialogFragment extends BaseDialogFragment {
    private long secondTime;

    public static WebViewBackDialogFragment.WebViewBackBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new WebViewBackDialogFragment.WebViewBackBuilder(context, fragmentManager, WebViewBackDialogFragment.class);
    }

    /**
     * Leaves secondTime at 0 when there are no arguments or the key is absent, for example when
     * the fragment is created without the builder.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(WebViewBackBuilder.secondTimeKey)) {
            secondTime = args.getLong(WebViewBackBuilder.secondTimeKey);
        }
    }

    @Override
    protected Builder build(Builder builder) {
        View contentView = builder.getInflater().inflate(R.layout.dialog_webview_back_layout, null);
        // Loads secondTime before any click handler can read it.
        readArguments();
        ((TextView) contentView.findViewById(R.id.sure_excahnge)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The elapsed value is the current time minus the stored timestamp, turned into a
                // string. For example, 10000 minus 4000 is sent as "6000".
                SensorsAnalyticsUitl.userLeaveH5(getActivity(), ""+(DateCheckUtils.getCurrentTime()-secondTime));
                for(IDialogViewClickListener listener : getDialogViewClickListeners()){
                    // Each listener gets the clicked view and a null second argument. This handler
                    // does not close the dialog, so closing is up to the listeners.
                    listener.OnDialogViewClick(v, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ((TextView) contentView.findViewById(R.id.cancel_excahnge)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        builder.setContentView(contentView);
        return builder;
    }

    public static class WebViewBackBuilder extends BaseDialogBuilder<WebViewBackBuilder> {
        private static final String confirmListenerKey = "confirm_listener";
        private static final String secondTimeKey = "second_time";

        private long beforeTime;

        public WebViewBackBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> fragmentClass) {
            super(context, fragmentManager, fragmentClass);
        }

        public WebViewBackBuilder setBeforeTime(long beforeTime) {
            this.beforeTime = beforeTime;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            // Stored under the same key that readArguments checks; a different key would leave
            // secondTime at 0.
            args.putLong(WebViewBackBuilder.secondTimeKey, beforeTime);
            return args;
        }

        @Override
        protected WebViewBackDialogFragment.WebViewBackBuilder self() {
            return this;
        }
    }
}
