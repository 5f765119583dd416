/*
 * Builds a dialog that shows one text message and a single button that closes it. createBuilder
 * returns a TextTipBuilder. Its setText value is packed by prepareArguments under TEXT_TIP_KEY,
 * the same key build reads from getArguments when it fills the inflated view.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;

/**
 * 显示文字的提示对话框
 */
public class TextTipDialogFragment extends BaseDialogFragment {

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // The view is inflated with no parent and is handed to the builder as its content instead
        // of being attached here.
        View mView = builder.getInflater().inflate(R.layout.dialog_text_tip, null);
        TextView textTip = (TextView) mView.findViewById(R.id.tip_text);

        Bundle args = getArguments();
        // prepareArguments always stores this key. A builder whose setText was never called still
        // sends null here, and setText(null) clears the layout's default text.
        if (args != null && args.containsKey(TextTipBuilder.TEXT_TIP_KEY)) {
            textTip.setText(args.getString(TextTipBuilder.TEXT_TIP_KEY));
        }

        TextView sure = (TextView) mView.findViewById(R.id.sure_excahnge);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The builder is returned with this view as its content, after the text and click handling
        // are set up.
        builder.setContentView(mView);

        return builder;
    }

    public static TextTipBuilder createBuilder(
            Context context, FragmentManager fragmentManager) {
        return new TextTipBuilder(context, fragmentManager, TextTipDialogFragment.class);
    }

    // 提供内部的 Builder 对象
    public static class TextTipBuilder
            extends BaseDialogBuilder<TextTipBuilder> {

        public final static String TEXT_TIP_KEY = "textTip";
        /**
         * This stays null until setText is called.
         */
        public String text;

        public TextTipBuilder(
                Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> kls) {
            super(context, fragmentManager, kls);
        }

        public TextTipBuilder setText(String text) {
            this.text = text;
            return this;
        }

        @Override
        protected TextTipBuilder self() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle mBundle = new Bundle();
            mBundle.putString(TEXT_TIP_KEY, text);
            return mBundle;
        }

    }
}
