/*
 * Two-button confirmation dialog whose texts travel through fragment arguments. The nested builder
 * collects the title, content and button texts and packs them into a Bundle in prepareArguments.
 * In build, loadArguments copies them back into fields, and each non-empty value replaces the
 * layout's default text. Each button notifies the base class's generic view-click listeners, then
 * the optional OnClickListener, then dismisses the dialog and reports the click to Sensors
 * Analytics.
 */
package com.zalvotec.sdk.psm.game.team.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;

public class ChatMatchInterceptorDialogFragment extends BaseDialogFragment {

    private String title;
    private String content;
    private String okText;
    private String cancelText;
    /**
     * Kept only as a field, not in the arguments, so a fragment re-created by the FragmentManager
     * has no listener until setClickListener is called again.
     */
    private ChatMatchInterceptorDialogFragment.OnClickListener clickListener;

    public static ChatMatchInterceptorBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new ChatMatchInterceptorBuilder(context, fragmentManager, ChatMatchInterceptorDialogFragment.class);
    }

    /**
     * prepareArguments always writes all four keys, possibly with null values, so for dialogs made
     * by the builder these checks pass and nulls reach the fields.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(ChatMatchInterceptorBuilder.ARG_TITLE)) {
                title = bundle.getString(ChatMatchInterceptorBuilder.ARG_TITLE);
            }
            if (bundle.containsKey(ChatMatchInterceptorBuilder.ARG_TITLE)) {
                content = bundle.getString(ChatMatchInterceptorBuilder.ARG_CONTENT);
            }
            if (bundle.containsKey(ChatMatchInterceptorBuilder.ARG_OK)) {
                okText = bundle.getString(ChatMatchInterceptorBuilder.ARG_OK);
            }
            if (bundle.containsKey(ChatMatchInterceptorBuilder.ARG_CANCEL)) {
                cancelText = bundle.getString(ChatMatchInterceptorBuilder.ARG_CANCEL);
            }
        }
    }

    public void setClickListener(ChatMatchInterceptorDialogFragment.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected Builder build(Builder builder) {
        // Inflated with a null parent because the builder installs it as the dialog content
        // through setContentView below.
        View view = builder.getInflater().inflate(R.layout.dialog_phone_view, null);
        // Must run before the texts are applied, since the fields stay empty until the arguments
        // are copied in.
        loadArguments();
        TextView ok = view.findViewById(R.id.sure_excahnge);
        TextView txt_title = view.findViewById(R.id.title);
        TextView txt_content = view.findViewById(R.id.tip_text);
        TextView txt_cancel = view.findViewById(R.id.cancel_excahnge);
        // Null or empty strings keep whatever text the layout defines, so an unset title or button
        // label shows that default.
        if(!TextUtils.isEmpty(title)){
            txt_title.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            txt_content.setText(content);
        }
        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            txt_cancel.setText(cancelText);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Generic listeners from the base class run first and receive no extra data,
                // before the typed OK callback.
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(view, null);
                }
                if (clickListener != null) {
                    clickListener.onOkClick();
                }
                // Allows state loss, so a tap that arrives after the host saved its state still
                // dismisses without the IllegalStateException a plain dismiss can throw.
                dismissAllowingStateLoss();
                // Reported after dismissal; @SensorsDataInstrumented marks this method for the
                // analytics SDK's click tracking.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                for (IDialogViewClickListener listener : getDialogViewClickListeners()) {
                    listener.OnDialogViewClick(view, null);
                }
                if (clickListener != null) {
                    clickListener.onCancelClick();
                }
                // Uses a plain dismiss, which commits normally and so expects the host's state not
                // to be saved yet.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        builder.setContentView(view);
        return builder;
    }


    public interface OnClickListener {
        void onOkClick();
        void onCancelClick();
    }

    public static class ChatMatchInterceptorBuilder extends BaseDialogBuilder<ChatMatchInterceptorBuilder> {
        public static final String ARG_TITLE = "title";
        public static final String ARG_CONTENT = "content";
        public static final String ARG_OK = "ok";
        public static final String ARG_CANCEL = "cancel";

        private String title;
        private String content;
        private String okText;
        private String cancelText;

        public ChatMatchInterceptorBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }


        public ChatMatchInterceptorBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            // self() returns this typed as the subclass, so the base-class setters and these
            // setters chain without casts.
            return self();
        }

        public ChatMatchInterceptorBuilder setContent(String content) {
            this.content = content;
            return self();
        }

        public ChatMatchInterceptorBuilder setOkText(String okText) {
            this.okText = okText;
            return self();
        }

        /**
         * Stored under ARG_TITLE and shown in the title view only when non-empty.
         */
        public ChatMatchInterceptorBuilder setDialogTitle(String title) {
            this.title = title;
            return self();
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(ARG_TITLE, title);
            bundle.putString(ARG_CONTENT, content);
            bundle.putString(ARG_OK, okText);
            bundle.putString(ARG_CANCEL, cancelText);
            return bundle;
        }

        @Override
        protected ChatMatchInterceptorBuilder self() {
            return this;
        }
    }
}
