/*
 * Shows a confirm/cancel dialog with a title and a message. The builder stores the title and
 * message in a Bundle under "title" and "msg", and build reads those keys back to fill the
 * inflated layout. The click listeners live on the fragment instance rather than in the arguments,
 * so they must be set on the fragment object itself.
 */
package com.zalvotec.who.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.who.login.R;

/**
 * 说明：确定取消弹框
 */

public class TipOkCancelDialogFragment extends BaseDialogFragment {


    public static TipOkCancelBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new TipOkCancelBuilder(context, fragmentManager, TipOkCancelDialogFragment.class);
    }

    /**
     * Either listener may be null, and each click handler checks before calling it.
     */
    private View.OnClickListener okOnClickListener;
    private View.OnClickListener cancelOnClickListener;

    public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.cancelOnClickListener = cancelOnClickListener;
    }

    public void setOkOnClickListener(View.OnClickListener okOnClickListener) {
        this.okOnClickListener = okOnClickListener;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflates with a null parent; the view is attached only by handing it to the builder as
        // content.
        View tipOkCancelView = builder.getInflater().inflate(R.layout.dialog_tip_okcancel, null);
        TextView tvTitle = (TextView) tipOkCancelView.findViewById(R.id.tv_title);
        TextView tvTip = (TextView) tipOkCancelView.findViewById(R.id.tv_tip);
        // These keys must match TITLE_KEY and MSG_KEY in the builder. A missing key makes
        // getString return null.
        tvTitle.setText(getArguments().getString("title"));
        tvTip.setText(getArguments().getString("msg"));
        TextView tvOK = (TextView) tipOkCancelView.findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WBLogger.d("TEST----okOnClickListener:" + okOnClickListener);
                // The OK button never dismisses the dialog itself; it only forwards the click.
                if (okOnClickListener != null) {
                    okOnClickListener.onClick(v);
                }
            }
        });
        TextView mButtonNegative = (TextView) tipOkCancelView.findViewById(R.id.tv_cancel);
        mButtonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then forwards the click, so the listener runs after
                // dismissal has started.
                TipOkCancelDialogFragment.this.dismiss();
                if (cancelOnClickListener != null) {
                    cancelOnClickListener.onClick(v);
                }
            }
        });
        builder.setContentView(tipOkCancelView);
        return builder;
    }

    public static class TipOkCancelBuilder extends BaseDialogBuilder<TipOkCancelBuilder> {

        private static final String TITLE_KEY = "title";
        private static final String MSG_KEY = "msg";

        public TipOkCancelBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> dialogFragmentClass) {
            super(context, fm, dialogFragmentClass);
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            // A title or message that was never set is stored as null here.
            args.putString(TITLE_KEY, title);
            args.putString(MSG_KEY, msg);
            return args;
        }

        private String title;
        private String msg;

        @Override
        protected TipOkCancelBuilder self() {
            return this;
        }

        /**
         * Overwrites any earlier message and returns the builder for chaining; withTitle works the
         * same way.
         */
        public TipOkCancelBuilder withMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public TipOkCancelBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
