/*
 * Shows a notice dialog with a title, a message, an OK button and an optional cancel button.
 * TipOkCancelBuilder stores the texts and a display flag in the fragment arguments, and build()
 * reads them back to set up the layout. The click handlers are set on the fragment with
 * setOkOnClickListener and setCancelOnClickListener. OK leaves closing the dialog to its handler,
 * while cancel always dismisses first.
 */
package com.zalvotec.sdk.psm.login.dialog;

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

public class AccountFreezingDialogFragment extends BaseDialogFragment {

    /**
     * Called on OK taps. The dialog does not dismiss itself on OK, so this handler decides whether
     * it closes.
     */
    private View.OnClickListener okOnClickListener;
    private View.OnClickListener cancelOnClickListener;

    public static TipOkCancelBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new TipOkCancelBuilder(context, fragmentManager, AccountFreezingDialogFragment.class);
    }

    /**
     * Its keys are private, so only this builder and the enclosing fragment use the Bundle it
     * produces.
     */
    public static class TipOkCancelBuilder extends BaseDialogBuilder<TipOkCancelBuilder> {
        private static final String TITLE    = "title";
        private static final String MSG    = "msg";
        private static final String BUTTON    = "button";
        private static final String DISPLAY   = "display";

        private String  title;
        private String  msg;
        private String  button;
        /**
         * Defaults to false. Unless setButtonDisplay(true) is called, the cancel button is hidden
         * and OK shows the base_dialog_i_know text.
         */
        private boolean display;

        public TipOkCancelBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        protected TipOkCancelBuilder self() {
            return this;
        }

        public TipOkCancelBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TipOkCancelBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public TipOkCancelBuilder setButton(String button) {
            this.button = button;
            return this;
        }

        public TipOkCancelBuilder setButtonDisplay(boolean display) {
            this.display = display;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(TITLE, title);
            bundle.putString(MSG, msg);
            bundle.putString(BUTTON, button);
            bundle.putBoolean(DISPLAY, display);
            return bundle;
        }
    }

    @Override
    protected Builder build(Builder builder) {
        Builder dialogBuilder = builder;
        LayoutInflater inflater = builder.getInflater();

        View dialogView = inflater.inflate(R.layout.dialog_account_freezing, null);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_tip);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        TextView tvCanel = (TextView) dialogView.findViewById(R.id.tv_cancel);

        tvTitle.setText(getArguments().getString(TipOkCancelBuilder.TITLE));
        tvMsg.setText(getArguments().getString(TipOkCancelBuilder.MSG));
        String button = getArguments().getString(TipOkCancelBuilder.BUTTON);
        // The true default applies only when the key is absent, because prepareArguments always
        // writes it.
        boolean isVisibleCancel = getArguments().getBoolean(TipOkCancelBuilder.DISPLAY,true);

        // When true, both buttons show and OK takes the custom button text. When false, cancel is
        // GONE and OK shows a fixed string, ignoring the button text.
        if(isVisibleCancel){
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(button);
        }else{
            tvCanel.setVisibility(View.GONE);
            tvOk.setText(R.string.base_dialog_i_know);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(okOnClickListener != null){
                    okOnClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Dismisses before calling the handler, so the handler runs while the dialog is
                // already closing.
                dismiss();
                if(cancelOnClickListener != null){
                    cancelOnClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setContentView(dialogView);

        return dialogBuilder;
    }

    public void setCancelOnClickListener(View.OnClickListener onClickListener) {
        this.cancelOnClickListener = onClickListener;
    }

    public void setOkOnClickListener(View.OnClickListener onClickListener) {
        this.okOnClickListener = onClickListener;
    }
}
