/*
 * A confirm/cancel dialog whose title, body and two button labels are set through the nested
 * builder. The builder packs them into the fragment's argument Bundle in prepareArguments, and
 * build reads them back with readArguments after inflating the layout. Empty values keep the
 * layout's own text, except the body, which falls back to a formatted string resource holding the
 * stored user id. Button taps first notify the optional OnClickListener given to
 * setOnClickListener, then dismiss the dialog.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.storage.sp.UserInfoSPManager;
import com.zalvotec.who.voiceroom.R;

/**
 * 自定义 dislog
 */

public class CustomDialogFragment extends BaseDialogFragment {

    /**
     * Callback for the two buttons; each method runs before the dialog is dismissed.
     */
    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
    /**
     * Filled only by readArguments; null when the builder's matching setter was never called,
     * because prepareArguments then stores a null value.
     */
    private String title ;
    private String content;
    private String okText;
    private String cancelText;

    /**
     * Chain setters on the returned builder; it is given this fragment class along with the
     * context and FragmentManager.
     */
    public static CustomDialogkBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new CustomDialogkBuilder(context, fragmentManager, CustomDialogFragment.class);
    }

    /**
     * Each field is assigned only when its key is present; a missing key leaves the field at its
     * current value.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey(CustomDialogFragment.CustomDialogkBuilder.ARG_TITLE)) {
                title = args.getString(CustomDialogFragment.CustomDialogkBuilder.ARG_TITLE);
            }

            if (args.containsKey(CustomDialogFragment.CustomDialogkBuilder.ARG_TITLE)) {
                content = args.getString(CustomDialogFragment.CustomDialogkBuilder.ARG_CONTENT);
            }

            if (args.containsKey(CustomDialogFragment.CustomDialogkBuilder.ARG_OK)) {
                okText = args.getString(CustomDialogFragment.CustomDialogkBuilder.ARG_OK);
            }

            if (args.containsKey(CustomDialogFragment.CustomDialogkBuilder.ARG_CANCEL)) {
                cancelText = args.getString(CustomDialogFragment.CustomDialogkBuilder.ARG_CANCEL);
            }

        }
    }

    /**
     * Held in a plain field, not in the arguments, so it must be set on the instance that is
     * actually shown.
     */
    private OnClickListener listener;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * readArguments runs right after inflation, so the fields are filled before any text below is
     * applied to the views.
     */
    @Override
    protected Builder build(Builder builder) {
        View view = builder.getInflater().inflate(R.layout.dialog_intimacy_invite, null);
        readArguments();
        TextView sure_excahnge = view.findViewById(R.id.sure_excahnge);
        // This local shadows the title field; this.title below refers to the string read from the
        // arguments.
        TextView title = view.findViewById(R.id.title);
        TextView tip_text = view.findViewById(R.id.tip_text);
        TextView cancel_excahnge = view.findViewById(R.id.cancel_excahnge);
        // TextUtils.isEmpty treats null and "" alike, so either one keeps the layout's default
        // text.
        if(!TextUtils.isEmpty(this.title)){
            title.setText(this.title);
        }

        if(!TextUtils.isEmpty(content)){
            tip_text.setText(content);
        }else {
            // Fallback body: the resource is used as a format pattern and filled with the user id
            // from UserInfoSPManager.
            tip_text.setText(String.format(getString(R.string.str_wanba_id_desc), UserInfoSPManager.getInstance().getUserId()));
        }

        if(!TextUtils.isEmpty(okText)){
            sure_excahnge.setText(okText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancel_excahnge.setText(cancelText);
        }

        // Confirm ends with dismissAllowingStateLoss, which does not throw if the fragment's state
        // is already saved; cancel below uses plain dismiss.
        sure_excahnge.setOnClickListener(v -> {
            if(listener != null){
                listener.onConfirm();
            }
            dismissAllowingStateLoss();
        });

        cancel_excahnge.setOnClickListener(v -> {
            if(listener != null){
                listener.onCancel();
            }
            dismiss();
        });

        builder.setContentView(view);
        return builder;
    }

    /**
     * The setters only store values; prepareArguments turns them into the Bundle that
     * readArguments reads, and self returns this so the generic base builder can chain calls.
     */
    public static class CustomDialogkBuilder extends BaseDialogBuilder<CustomDialogFragment.CustomDialogkBuilder> {
        public static final String ARG_TITLE = "title";
        public static final String ARG_CONTENT = "content";
        public static final String ARG_OK = "ok";
        public static final String ARG_CANCEL = "cancel";

        private String title ;
        private String content;
        private String okText;
        private String cancelText;

        public CustomDialogkBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> dialogFragmentClass) {
            super(context, fragmentManager, dialogFragmentClass);
        }

        public CustomDialogkBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public CustomDialogkBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CustomDialogkBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public CustomDialogkBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * All four keys are written every time, even with null values, so containsKey in
         * readArguments is true for each of them.
         */
        @Override
        protected Bundle prepareArguments() {
            final Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_CONTENT, content);
            args.putString(ARG_OK, okText);
            args.putString(ARG_CANCEL, cancelText);
            return args;
        }

        @Override
        protected CustomDialogFragment.CustomDialogkBuilder self() {
            return this;
        }
    }


}
