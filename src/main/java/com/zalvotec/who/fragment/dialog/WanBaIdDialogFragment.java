/*
 * Shows a two-button confirm dialog whose title, body, ok and cancel labels are optional strings
 * passed through fragment arguments. The nested builder collects the strings, and prepareArguments
 * stores them under "title", "content", "ok" and "cancel". build then reads them back through
 * readArguments and applies each non-empty one over the layout's text. When no body is given, the
 * body is a resource pattern filled with the stored user id. Either button reports the tapped view
 * to every registered click listener and then closes the dialog.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.R;

public class WanBaIdDialogFragment extends BaseDialogFragment {

    /**
     * Filled by readArguments; a null or empty value leaves the layout's own text in place.
     */
    private String title;
    private String content;
    private String okText;
    private String cancelText;


    public static WanBaIdDialogkBuilder builder(Context context, FragmentManager fragmentManager) {
        return new WanBaIdDialogkBuilder(context, fragmentManager, WanBaIdDialogFragment.class);
    }

    /**
     * These keys have to match the ones written in WanBaIdDialogkBuilder.prepareArguments.
     */
    private void readArguments() {
        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("title")) {
                title = data.getString("title");
            }
            if (data.containsKey("title")) {
                content = data.getString("content");
            }
            if (data.containsKey("ok")) {
                okText = data.getString("ok");
            }
            if (data.containsKey("cancel")) {
                cancelText = data.getString("cancel");
            }
        }
    }

    @Override
    protected Builder build(Builder builder) {
        // Inflated with no parent; the result is handed to builder.setContentView at the end.
        View content = builder.getInflater().inflate(R.layout.dialog_intimacy_invite, null);
        // Has to run before the checks below, which read the fields it fills.
        readArguments();
        TextView inviteCodeTV = (TextView) content.findViewById(R.id.sure_excahnge);
        TextView titleTV = (TextView) content.findViewById(R.id.title);
        TextView contentTV = (TextView) content.findViewById(R.id.tip_text);
        // This local shadows the cancelText field, so the field is reached below as
        // this.cancelText.
        TextView cancelText = (TextView) content.findViewById(R.id.cancel_excahnge);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        // Fallback body: with no content argument, str_wanba_id_desc is formatted with
        // UserInfoSPManager's user id as its argument.
        if (!TextUtils.isEmpty(this.content)) {
            contentTV.setText(this.content);
        } else {
            contentTV.setText(String.format(getString(R.string.str_wanba_id_desc), UserInfoSPManager.getInstance().getUserId()));
        }
        if (!TextUtils.isEmpty(okText)) {
            inviteCodeTV.setText(okText);
        }


        if (!TextUtils.isEmpty(this.cancelText)) {
            cancelText.setText(this.cancelText);

        }
        // Listeners tell the buttons apart only by the view passed in; the second argument is
        // always null here.
        inviteCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(v, null);
                }
                // Allows state loss, so a tap that arrives after the host has saved its state
                // still closes the dialog.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(v, null);
                }
                // Uses plain dismiss(), unlike the ok button's dismissAllowingStateLoss().
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setContentView(content);

        return builder;
    }

    /**
     * Fluent builder; self() supplies the concrete type so that base-class setters chain back to
     * this class.
     */
    public static class WanBaIdDialogkBuilder extends BaseDialogBuilder<WanBaIdDialogkBuilder> {

        public WanBaIdDialogkBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> fragmentClass) {
            super(context, fm, fragmentClass);
        }

        private String title;
        private String content;
        private String okText;
        private String cancelText;

        public WanBaIdDialogkBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public WanBaIdDialogkBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public WanBaIdDialogkBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public WanBaIdDialogkBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            // All four keys are always written, even with null values; readArguments then sets
            // nulls, which TextUtils.isEmpty treats as empty.
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            bundle.putString("ok", okText);
            bundle.putString("cancel", cancelText);
            return bundle;
        }

        /**
         * Holds the fragment returned by the most recent show() call, or null before any call.
         */
        public DialogFragment dialogFragment;

        @Override
        public DialogFragment show() {
            return dialogFragment = super.show();
        }


        @Override
        protected WanBaIdDialogkBuilder self() {
            return this;
        }
    }
}
