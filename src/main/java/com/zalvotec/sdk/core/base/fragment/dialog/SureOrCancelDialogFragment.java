/*
 * Shows a confirm-or-cancel dialog whose tip text, route and event name come from an arguments
 * Bundle keyed by the public constants. show and showWithCancel create the fragment and add it in
 * a transaction. initView binds the views and then reads the arguments. A tap on sure routes to
 * dataUrl through WBRouter, and a tap on cancel or a cancel of the dialog itself fires the
 * optional OnCancel. onDestroyView releases the bindings.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.business.base.R2;
import com.zalvotec.sdk.router.WBRouter;

public class SureOrCancelDialogFragment extends com.zalvotec.sdk.core.base.fragment.BaseDialogFragment {

    /**
     * These are the Bundle keys getArgs reads back, so callers put their values under these names
     * before calling show.
     */
    public static final String TIP_TEXT = "tip_text";
    public static final String DATA_URL = "data_url";
    public static final String UMENG_EVENT = "umeng_event";
    private String umengEvent;
    private String dataUrl;
    @BindView(R2.id.tip_text)
    TextView tipText;
    @BindView(R2.id.title)
    TextView title;
    private Unbinder unbinder;

    /**
     * The listener is held only in a field and not in the arguments, so a fragment the system
     * recreates comes back without it.
     */
    OnCancel cancelListener;

    public interface OnCancel {
        void onCancel();
    }

    public static void show(FragmentManager fragmentManager, Bundle args) {
        Fragment fragment = new SureOrCancelDialogFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (args != null)
            fragment.setArguments(args);
        transaction.add(fragment, "SureOrCancelDialogFragment");
        // commitAllowingStateLoss lets the dialog be added after the host saved its state, where
        // commit would throw, at the cost that the add may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public static void showWithCancel(FragmentManager fragmentManager, Bundle args, OnCancel onCancel) {
        SureOrCancelDialogFragment dialog = new SureOrCancelDialogFragment();
        dialog.setCancelListener(onCancel);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (args != null)
            dialog.setArguments(args);
        transaction.add(dialog, "SureOrCancelDialogFragment");
        transaction.commitAllowingStateLoss();
    }

    public void setCancelListener(OnCancel cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * The tip view must already be bound, since it is written here. With no Bundle or no tip, the
     * layout's own text stays.
     */
    public void getArgs() {
        Bundle argument = getArguments();
        if (argument != null) {
            umengEvent = argument.getString(UMENG_EVENT);
            dataUrl = argument.getString(DATA_URL);
            String tip = argument.getString(TIP_TEXT);
            if (tip != null)
                tipText.setText(tip);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.sure_or_cancel_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        // Binding must come before getArgs, because tipText is null until bind fills it.
        unbinder = ButterKnife.bind(this, view);
        getArgs();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null)
            cancelListener.onCancel();
    }

    @OnClick({R2.id.sure, R2.id.cancel})
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.sure == id) {
            WBRouter.navigate(getActivity(), dataUrl);

        }
        if (R.id.cancel == id) {
            if (cancelListener != null)
                cancelListener.onCancel();
        }
        // Both buttons close the dialog after their own action.
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (unbinder != null) {
                // A second unbind throws IllegalStateException, and the catch keeps that from
                // crashing teardown.
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
