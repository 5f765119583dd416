/*
 * Shows a certification prompt dialog whose title, description and two buttons are filled from a
 * serialized CertificationMsg passed in the fragment arguments under "msg". TipOkCancelBuilder,
 * made by createBuilder, holds the message and packs it into the argument Bundle, and build reads
 * it back to fill the inflated layout. The confirm button routes to a jump URL taken from the
 * button list. The cancel button optionally requests the message's API URL, acts on the skip value
 * of its button and runs the message's cancel listener. The fragment registers with RxBus in
 * onCreate and unregisters in onDestroy, so it can close itself when a matching
 * DimissCertificationEvent arrives while it is alive.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.psm.common.util.SensorsAnalyticsUitl;
import com.zalvotec.sdk.psm.globaldialog.data.CertificationMsg;
import com.zalvotec.sdk.psm.globaldialog.event.CertificationDialogCancelEvent;
import com.zalvotec.sdk.psm.globaldialog.event.DimissCertificationEvent;
import com.zalvotec.sdk.router.WBRouter;

public class CertificationDialogFragment extends BaseDialogFragment {
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener okClickListener;

    public CertificationDialogFragment() {

    }

    public void setCancelOnClickListener(View.OnClickListener cancelOnClickListener) {
        this.cancelClickListener = cancelOnClickListener;
    }

    public void setOkOnClickListener(View.OnClickListener okOnClickListener) {
        this.okClickListener = okOnClickListener;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

        // Inflated without a parent; builder.setContentView below attaches it as the dialog body.
        final View view = builder.getInflater().inflate(R.layout.dialog_certification, null);
        TextView title =  view.findViewById(R.id.tv_title);
        TextView tip =  view.findViewById(R.id.tv_tip);
        TextView ok =  view.findViewById(R.id.tv_ok);
        TextView cancel =  view.findViewById(R.id.tv_cancel);

        // Reads the value written by TipOkCancelBuilder.prepareArguments under the same "msg" key,
        // so the fragment must be created through that builder for getArguments to be present.
        final CertificationMsg certificationMsg = (CertificationMsg) getArguments().getSerializable("msg");
        if (certificationMsg != null) {
            title.setText(certificationMsg.getTitle());
            tip.setText(certificationMsg.getDesc());
            // The button type picks which view a button fills: "1" shows and labels the cancel
            // view, "2" the confirm view. If several buttons share a type, the last one's name
            // wins; a type with no button leaves its view at the layout's visibility.
            if (certificationMsg.getButtonList() != null && certificationMsg.getButtonList().size() > 0) {
                for (CertificationMsg.MsgButton msgButton : certificationMsg.getButtonList()) {
                    if ("1".equals(msgButton.getButtonType())) {
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(msgButton.getButtonName());
                    }
                    if ("2".equals(msgButton.getButtonType())) {
                        ok.setVisibility(View.VISIBLE);
                        ok.setText(msgButton.getButtonName());
                    }
                }
            }
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stays empty when no type "2" button exists, so navigate receives "". Only the
                // first type "2" button's jump URL is used, while the label loop above keeps the
                // last one's name.
                String nativeSrc = "";
                if (certificationMsg.getButtonList() != null && certificationMsg.getButtonList().size() > 0) {
                    for (CertificationMsg.MsgButton msgButton : certificationMsg.getButtonList()) {
                        if ("2".equals(msgButton.getButtonType())) {
                            nativeSrc = msgButton.getJumpUrl();
                            break;
                        }
                    }
                }
                WBRouter.navigate(getActivity(), nativeSrc);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The API request is made before the skip handling, so it still runs when skip
                // finishes the activity.
                if (!TextUtils.isEmpty(certificationMsg.getApiUrl())) {
                    WBLogger.d("TEST-------111111");
                    SensorsAnalyticsUitl.requestApiUrl(getActivity(),certificationMsg.getApiUrl());
                }

                if (certificationMsg.getButtonList() != null && certificationMsg.getButtonList().size() > 0) {
                    for (CertificationMsg.MsgButton msgButton : certificationMsg.getButtonList()) {
                        if ("1".equals(msgButton.getButtonType())) {
                            // skip 0 posts CertificationDialogCancelEvent and dismisses; 1
                            // finishes the host activity; 2 dismisses without an event; any other
                            // value leaves the dialog open. dismissAllowingStateLoss lets the
                            // dismissal go through even after the host has saved its state.
                            int skip = msgButton.getSkip();
                            if (skip == 0) {
                                RxBus.get().post(new CertificationDialogCancelEvent());
                                CertificationDialogFragment.this.dismissAllowingStateLoss();
                            } else if (skip == 1) {
                                getActivity().finish();
                            } else if (skip == 2) {
                                CertificationDialogFragment.this.dismissAllowingStateLoss();
                            }
                            // Only the first type "1" button decides the action.
                            break;
                        }
                    }
                }
                // The message's cancel listener runs after the skip action in every branch,
                // including after finish().
                if (certificationMsg != null && certificationMsg.getOnCancelListener() != null) {
                    certificationMsg.getOnCancelListener().onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        builder.setContentView(view);
        return builder;
    }

    @Subscribe
    public void handleCertificationDismissEvent(DimissCertificationEvent event) {
        // Only type 1 with code 0 closes the dialog; other events are ignored. Events arrive only
        // between register in onCreate and unregister in onDestroy.
        if (event.type == 1 && event.code == 0) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Fluent builder for this dialog; self returns this so setters inherited from the base builder
     * keep the TipOkCancelBuilder type.
     */
    public static class TipOkCancelBuilder extends BaseDialogBuilder<TipOkCancelBuilder>{

        private CertificationMsg msg;

        private static final String ARG_MSG = "msg";

        public TipOkCancelBuilder(Context context, FragmentManager manager, Class<? extends BaseDialogFragment> cls){
            super(context, manager, cls);
        }

        public TipOkCancelBuilder setMsg(CertificationMsg msg) {
            this.msg = msg;
            return this;
        }


        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            // A null msg is stored as is; build then skips the text and button setup and keeps the
            // layout's defaults.
            args.putSerializable(ARG_MSG, msg);
            return args;
        }

        @Override
        protected TipOkCancelBuilder self() {
            return this;
        }
    }

    /**
     * Entry point for callers; the value given to setMsg becomes the "msg" argument read back in
     * build.
     */
    public static TipOkCancelBuilder createBuilder(Context context, FragmentManager fragmentManager){
        return new TipOkCancelBuilder(context, fragmentManager, CertificationDialogFragment.class);
    }
}
