/*
 * Shows a dialog described by a ForbiddenDeviceData object: the builder stores the object in the
 * fragment arguments under one key, and build() reads it back to fill the title, the text and one
 * or two buttons. Each button's click handler acts on its action code. It may route to its opt
 * string and then close, route and stay open, or save the opt and start the forbidden-device
 * logout. setData must be called before the dialog is shown, because build() reads the stored
 * object's fields with no null check.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.protocol.http.response.ForbiddenDeviceData;
import com.zalvotec.sdk.core.storage.sp.AppInfoSPManager;
import com.zalvotec.sdk.psm.logout.LogoutManager;
import com.zalvotec.sdk.router.WBRouter;

public class ForbiddenDeviceDialogFragment extends BaseDialogFragment {


    /**
     * Returns a builder bound to this fragment class; the caller sets the data on it.
     */
    public static TipOkCancelBuilder obtainBuilder(Context context, FragmentManager fm) {
        return new TipOkCancelBuilder(context, fm, ForbiddenDeviceDialogFragment.class);
    }

    @Override
    protected Builder build(Builder builder) {
        View view = builder.getInflater().inflate(R.layout.dialog_contact_customer, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        TextView tvOK = (TextView) view.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The object comes from the Bundle that TipOkCancelBuilder.prepareArguments filled under
        // the same KEY_INFO.
        ForbiddenDeviceData contactCustomer = (ForbiddenDeviceData) getArguments().getSerializable(TipOkCancelBuilder.KEY_INFO);
        // An empty title or content keeps the text from the layout instead of blanking it.
        if (!TextUtils.isEmpty(contactCustomer.getTitle())) {
            tvTitle.setText(contactCustomer.getTitle());
        }
        if (!TextUtils.isEmpty(contactCustomer.getContent())) {
            tvTip.setText(contactCustomer.getContent());
        }

        // Only lists of exactly one or two entries change the buttons; an empty or longer list
        // leaves both layout buttons as they are.
        if (contactCustomer.getButtonList() != null && contactCustomer.getButtonList().size() >= 0) {
            // One entry hides the cancel button and puts that entry's label and action on the OK
            // button.
            if (contactCustomer.getButtonList().size() == 1) {
                tvCancel.setVisibility(View.GONE);
                bindButton(tvOK, contactCustomer.getButtonList().get(0));
            }
            // Two entries go in order: the first drives tvCancel and the second drives tvOK.
            if (contactCustomer.getButtonList().size() == 2) {
                ForbiddenDeviceData.ButtonConfig button1 = contactCustomer.getButtonList().get(0);
                ForbiddenDeviceData.ButtonConfig button2 = contactCustomer.getButtonList().get(1);
                bindButton(tvCancel, button1);
                bindButton(tvOK, button2);
            }
        }


        builder.setContentView(view);

        return builder;
    }

    private void bindButton(TextView button, final ForbiddenDeviceData.ButtonConfig buttonConfig) {
        button.setText(buttonConfig.getButton());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // For any action except 2, a non-empty opt first clears the stored user id and
                // routes there; action 2 keeps the opt for the logout step instead.
                if (!TextUtils.isEmpty(buttonConfig.getOpt()) && buttonConfig.getAction() != 2) {
                    //跳转路由
                    AppInfoSPManager.getInstance().setUserId("");
                    WBRouter.navigate(getActivity(), buttonConfig.getOpt());
                }
                // Action 0 closes the dialog after any routing above, and action 1 only routes,
                // leaving the dialog open. Action 2 saves the opt and logs out, and any other code
                // does nothing more.
                switch (buttonConfig.getAction()) {
                    case 0: // 关闭
                        dismissAllowingStateLoss();
                        break;
                    case 1://跳转路由
                        break;
                    case 2://退出登录
                        AppInfoSPManager.getInstance().setForbiddendDeviceOpt(buttonConfig.getOpt());
                        LogoutManager.getInstance().forbiddenDeviceLogout();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Collects the ForbiddenDeviceData and packs it into the fragment's argument Bundle.
     */
    public static class TipOkCancelBuilder extends BaseDialogBuilder<TipOkCancelBuilder> {

        /**
         * Shared with build(), which reads the same key back.
         */
        private final static String KEY_INFO = "info";
        private ForbiddenDeviceData data;

        public TipOkCancelBuilder(Context context, FragmentManager fm, Class<? extends BaseDialogFragment> cls) {
            super(context, fm, cls);
        }


        public TipOkCancelBuilder setData(ForbiddenDeviceData contactCustomer) {
            this.data = contactCustomer;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_INFO, this.data);
            return bundle;
        }

        @Override
        protected TipOkCancelBuilder self() {
            return this;
        }
    }
}
