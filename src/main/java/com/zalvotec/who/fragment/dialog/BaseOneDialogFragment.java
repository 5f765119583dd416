/*
 * Shows a simple dialog with a title, a tip text, and confirm and cancel buttons. Callers
 * configure it through BaseOneDialogBuilder, whose prepareArguments packs the title and tip into
 * the fragment's argument Bundle. build then reads them back through loadArguments and fills the
 * inflated layout. Each button reports the click to every registered IDialogViewClickListener and
 * then dismisses the dialog.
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
import com.zalvotec.who.R;

public class BaseOneDialogFragment extends BaseDialogFragment {

    private String tip;
    private String title;

    public static BaseOneDialogBuilder newBuilder(final Context context, final FragmentManager fragmentManager) {
        // The builder is given this class so the base builder knows which fragment to create.
        return new BaseOneDialogBuilder(context, fragmentManager, BaseOneDialogFragment.class);
    }


    @Override
    protected Builder build(Builder builder) {
        View view = builder.getInflater().inflate(R.layout.dialog_base_one_layout, null);
        // Must run before the setText calls below, which read the title and tip fields it fills.
        loadArguments();
        TextView tvSure = (TextView) view.findViewById(R.id.one_sure_btn);
        TextView tipText = (TextView) view.findViewById(R.id.tip_text);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(title);
        tipText.setText(tip);
        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners receive the clicked view with null data. Both buttons make the same
                // call, so listeners tell confirm from cancel only by the view.
                for (IDialogViewClickListener dialogViewClickListener : getDialogViewClickListeners()) {
                    dialogViewClickListener.OnDialogViewClick(v, null);
                }
                // Dismisses while allowing state loss, so a click after the host has saved its
                // state does not throw.
                dismissAllowingStateLoss();
            }
        });

        TextView cancel = (TextView) view.findViewById(R.id.one_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (IDialogViewClickListener dialogViewClickListener : getDialogViewClickListeners()) {
                    dialogViewClickListener.OnDialogViewClick(v, null);
                }
                dismissAllowingStateLoss();
            }
        });

        builder.setContentView(view);
        return builder;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves its field null. Because prepareArguments always writes both
            // keys, an unset title or tip arrives as a stored null.
            if (bundle.containsKey(BaseOneDialogBuilder.TITLE_KEY)) {
                title = bundle.getString(BaseOneDialogBuilder.TITLE_KEY);
            }
            if (bundle.containsKey(BaseOneDialogBuilder.TIP_KEY)) {
                tip = bundle.getString(BaseOneDialogBuilder.TIP_KEY);
            }
        }
    }


    public static class BaseOneDialogBuilder extends BaseDialogBuilder<BaseOneDialogBuilder> {

        /**
         * Keys that loadArguments reads back in the fragment.
         */
        private static final String TITLE_KEY = "title";
        private static final String TIP_KEY = "tip";
        private String title;
        private String tip;


        public BaseOneDialogBuilder(Context context, FragmentManager manager, Class clsDialogFragment) {
            super(context, manager, clsDialogFragment);
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putString(TITLE_KEY, title);
            args.putString(TIP_KEY, tip);
            return args;
        }

        public BaseOneDialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        public BaseOneDialogBuilder tip(String tip) {
            this.tip = tip;
            return this;
        }

        @Override
        protected BaseOneDialogBuilder self() {
            return getThis();
        }

        protected BaseOneDialogBuilder getThis() {
            return this;
        }
    }
}
