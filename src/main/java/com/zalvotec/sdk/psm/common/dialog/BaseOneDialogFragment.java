/*
 * A confirmation dialog with a title, a tip text and two buttons, built through the nested
 * builder. The builder stores title and tip and packs them into the fragment's argument Bundle in
 * prepareArguments. When the base class asks the fragment to build its content, the fragment reads
 * them back and fills the inflated layout. Each button passes the clicked view, with a null second
 * argument, to every registered click listener. It then dismisses the dialog and reports the click
 * to the analytics helper.
 */
package com.zalvotec.sdk.psm.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;

public class BaseOneDialogFragment extends BaseDialogFragment {
    private String title;
    private String tip;

    /**
     * Passing this fragment class ties the builder to this fragment, so the base builder creates a
     * BaseOneDialogFragment.
     */
    public static BaseOneDialogBuilder newBuilder(Context context, FragmentManager mgr) {
        return new BaseOneDialogBuilder(context, mgr, BaseOneDialogFragment.class);
    }

    /**
     * The key strings must stay equal to TITLE_KEY and TIP_KEY in the builder. With no arguments
     * or a missing key, the field stays null and the matching TextView shows empty text.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (bundle.containsKey("tip")) {
                tip = bundle.getString("tip");
            }
        }
    }

    @Override
    protected Builder build(Builder builder) {
        LayoutInflater inflater = builder.getInflater();
        // Inflated with no parent because the view is handed to builder.setContentView below
        // rather than attached here.
        View view = inflater.inflate(R.layout.dialog_base_one_layout, null);

        // Must run before the setText calls, since it is what fills title and tip.
        readArguments();

        TextView oSure = (TextView) view.findViewById(R.id.one_sure_btn);
        TextView tipTv = (TextView) view.findViewById(R.id.tip_text);
        TextView titleTv = (TextView) view.findViewById(R.id.title);

        titleTv.setText(title);
        tipTv.setText(tip);

        oSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Listeners get the clicked view, so they tell confirm from cancel by the view and
                // not by the second argument, which is always null here.
                for (IDialogViewClickListener l : getDialogViewClickListeners()) {
                    l.OnDialogViewClick(v, null);
                }
                // Allowing state loss lets the dismissal go through even when the click arrives
                // after the host has saved its state.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView oCancel = (TextView) view.findViewById(R.id.one_cancel_btn);
        // Same steps as the confirm button: notify listeners, dismiss, track. Only the view passed
        // to the listeners differs.
        oCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                for (IDialogViewClickListener l : getDialogViewClickListeners()) {
                    l.OnDialogViewClick(v, null);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setContentView(view);
        return builder;
    }

    /**
     * The generic self type lets the base builder's chained setters return BaseOneDialogBuilder.
     */
    public static class BaseOneDialogBuilder extends BaseDialogBuilder<BaseOneDialogBuilder> {
        private static final String TITLE_KEY = "title";
        private static final String TIP_KEY = "tip";

        private String title;
        private String tip;

        public BaseOneDialogBuilder(Context context, FragmentManager mgr, Class<? extends BaseDialogFragment> cls) {
            super(context, mgr, cls);
        }

        public BaseOneDialogBuilder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public BaseOneDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            // Both keys are always written, even if a setter was never called. The stored value is
            // then null and readArguments still finds the key.
            bundle.putString(TITLE_KEY, title);
            bundle.putString(TIP_KEY, tip);
            return bundle;
        }

        @Override
        protected BaseOneDialogBuilder self() {
            return this;
        }
    }
}
