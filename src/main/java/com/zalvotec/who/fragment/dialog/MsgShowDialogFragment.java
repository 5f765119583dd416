/*
 * Generic confirm dialog whose title is passed in through a builder. MsgShowDialogkBuilder
 * collects a title and param1 and packs them into the arguments Bundle under KEY_TITLE and
 * KEY_PARAM1. build reads the title back, then wires Confirm to notify every registered
 * IDialogViewClickListener with the whole arguments Bundle before dismissing, and wires Cancel to
 * only dismiss. The fragment itself reads just the title; param1 reaches listeners inside that
 * Bundle.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogBuilder;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.IDialogViewClickListener;
import com.zalvotec.who.R;

/**
 * 统一的一个提示框
 */
public class MsgShowDialogFragment extends BaseDialogFragment {
    private String title;

    /**
     * Passes MsgShowDialogFragment to BaseDialogBuilder as the fragment class.
     */
    public static MsgShowDialogkBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new MsgShowDialogkBuilder(context, fragmentManager, MsgShowDialogFragment.class);
    }

    /**
     * 解析参数
     */
    private void loadTitleArgument() {
        Bundle args = getArguments();
        // A null title given to the builder is still stored, so containsKey is true and title
        // becomes null. The isEmpty check in build then keeps the layout's own text.
        if (args != null && args.containsKey(MsgShowDialogkBuilder.KEY_TITLE)) {
            title = args.getString(MsgShowDialogkBuilder.KEY_TITLE);
        }
    }

    @Override
    protected Builder build(Builder builder) {
        View contentView = builder.getInflater().inflate(R.layout.dialog_msg_show_layout, null);
        //解析参数
        loadTitleArgument();
        TextView text = (TextView) contentView.findViewById(R.id.title);
        //设置标题
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
        }
        //确定
        TextView sure_msg = (TextView) contentView.findViewById(R.id.sure_msg);
        sure_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //确定逻辑
                for (IDialogViewClickListener dialogViewClickListener : getDialogViewClickListeners()) {
                    // Listeners receive the fragment's arguments, so they can read KEY_PARAM1 and
                    // KEY_TITLE from them.
                    dialogViewClickListener.OnDialogViewClick(v, getArguments());
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //取消
        TextView cancel_msg = (TextView) contentView.findViewById(R.id.cancel_msg);
        cancel_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //取消逻辑
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        builder.setContentView(contentView);

        return builder;
    }

    public static class MsgShowDialogkBuilder extends BaseDialogBuilder<MsgShowDialogkBuilder> {
        public static final String KEY_TITLE = "title";
        public static final String KEY_PARAM1 = "param1";
        private String title;
        private String param1;

        public MsgShowDialogkBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        public MsgShowDialogkBuilder setParam1(String param1) {
            this.param1 = param1;
            return self();
        }

        public MsgShowDialogkBuilder setTitle(String title) {
            this.title = title;
            return self();
        }

        /**
         * Both keys are always written; a value that was never set is stored as null.
         */
        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putString(KEY_TITLE, title);
            args.putString(KEY_PARAM1, param1);

            return args;
        }

        @Override
        protected MsgShowDialogkBuilder self() {
            return this;
        }
    }
}
