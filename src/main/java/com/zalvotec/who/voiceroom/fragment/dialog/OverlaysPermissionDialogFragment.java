/*
 * A confirm/cancel dialog like CustomDialogFragment, with an extra int type carried in the
 * arguments. A type equal to TYPE_FORCE makes the dialog non-cancelable. Button taps are not sent
 * to a single callback but fanned out to every listener from getDialogViewClickListeners in the
 * base class. Confirm passes a Bundle holding the type and cancel passes null, and listeners get
 * the tapped View to tell the two buttons apart.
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
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.who.voiceroom.R;

/**
 * 悬浮窗权限 弹框
 */

public class OverlaysPermissionDialogFragment extends BaseDialogFragment {
    /**
     * Passing this to setType leads build to call setCancelable(false), so the back key and
     * outside taps no longer close the dialog.
     */
    public static final int TYPE_FORCE = 1;
    private String title ;
    private String content;
    private String okText;
    private String cancelText;
    /**
     * Stays 0 when the key is absent, which differs from TYPE_FORCE.
     */
    private int TYPE;

    public static OverlaysPermissionDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new OverlaysPermissionDialogBuilder(context, fragmentManager, OverlaysPermissionDialogFragment.class);
    }

    /**
     * Each field is assigned only when its key is present; the builder writes all five keys.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {

            if (args.containsKey(OverlaysPermissionDialogBuilder.ARG_TITLE)) {
                title = args.getString(OverlaysPermissionDialogBuilder.ARG_TITLE);
            }

            if (args.containsKey(OverlaysPermissionDialogBuilder.ARG_TITLE)) {
                content = args.getString(OverlaysPermissionDialogBuilder.ARG_CONTENT);
            }

            if (args.containsKey(OverlaysPermissionDialogBuilder.ARG_OK)) {
                okText = args.getString(OverlaysPermissionDialogBuilder.ARG_OK);
            }

            if (args.containsKey(OverlaysPermissionDialogBuilder.ARG_CANCEL)) {
                cancelText = args.getString(OverlaysPermissionDialogBuilder.ARG_CANCEL);
            }

            if (args.containsKey(OverlaysPermissionDialogBuilder.ARG_TYPE)) {
                TYPE = args.getInt(OverlaysPermissionDialogBuilder.ARG_TYPE);
            }

        }
    }

    @Override
    protected Builder build(Builder builder) {
        // readArguments runs after inflation and before any view is filled.
        View view = builder.getInflater().inflate(R.layout.dialog_overlays, null);
        readArguments();
        TextView sure_excahnge = view.findViewById(R.id.sure_excahnge);
        TextView title = view.findViewById(R.id.title);
        TextView tip_text = view.findViewById(R.id.tip_text);
        TextView cancel_excahnge = view.findViewById(R.id.cancel_excahnge);

        if(!TextUtils.isEmpty(this.title)){
            title.setText(this.title);
        }

        if(!TextUtils.isEmpty(content)){
            tip_text.setText(content);
        }

        if(!TextUtils.isEmpty(okText)){
            sure_excahnge.setText(okText);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancel_excahnge.setText(cancelText);
        }

        // Only equality with TYPE_FORCE counts; any other value leaves cancelability unchanged.
        if (this.TYPE == TYPE_FORCE){
            setCancelable(false);
        }

        sure_excahnge.setOnClickListener(v -> {

                // A new Bundle is made for each listener, so a change one listener makes to its
                // copy never reaches the next; the "TYPE" key equals ARG_TYPE.
                for (IDialogViewClickListener listener:OverlaysPermissionDialogFragment.this.getDialogViewClickListeners()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("TYPE",OverlaysPermissionDialogFragment.this.TYPE);
                    listener.OnDialogViewClick(v,bundle);
                }

            dismissAllowingStateLoss();
        });

        cancel_excahnge.setOnClickListener(v -> {
            for (IDialogViewClickListener listener:OverlaysPermissionDialogFragment.this.getDialogViewClickListeners()){
                // Passing null extras lets a listener tell a cancel apart from a confirm even
                // without checking the View.
                listener.OnDialogViewClick(v,null);
            }
            dismiss();
        });

        builder.setContentView(view);
        return builder;
    }

    /**
     * The setters only store values; prepareArguments writes them into the Bundle that
     * readArguments reads, and self returns this for chaining.
     */
    public static class OverlaysPermissionDialogBuilder extends BaseDialogBuilder<OverlaysPermissionDialogBuilder> {
        public static final String ARG_TITLE = "title";
        public static final String ARG_CONTENT = "content";
        public static final String ARG_OK = "ok";
        public static final String ARG_CANCEL = "cancel";
        public static final String ARG_TYPE = "TYPE";

        private String title ;
        private String content;
        private String okText;
        private String cancelText;
        private int type;

        public OverlaysPermissionDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> dialogFragmentClass) {
            super(context, fragmentManager, dialogFragmentClass);
        }

        public OverlaysPermissionDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public OverlaysPermissionDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public OverlaysPermissionDialogBuilder setOkText(String okText) {
            this.okText = okText;
            return this;
        }

        public OverlaysPermissionDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * When never called, the type stays 0, so the dialog stays cancelable.
         */
        public OverlaysPermissionDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            // All five keys are written every time, null strings included.
            final Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_CONTENT, content);
            args.putString(ARG_OK, okText);
            args.putString(ARG_CANCEL, cancelText);
            args.putInt(ARG_TYPE, type);
            return args;
        }

        @Override
        protected OverlaysPermissionDialogBuilder self() {
            return this;
        }
    }


}
