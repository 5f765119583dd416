/*
 * Shows a small centered dialog from the save-tips layout; its only wired control, the sure
 * button, closes it.
 */
package com.zalvotec.who.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.who.R;

/**
 * 居中显示的保存提示弹窗
 */
public class NativePaintSaveTipsSwitchDialog extends BaseDialogFragment {


    @Override
    protected void initView(View rootView) {
        // The tap dismisses the dialog first, and the analytics tracking call then runs inside the
        // same click.
        rootView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Transparency and center gravity are set on the dialog window before the base
        // onCreateView runs. getDialog() must be non-null here, which holds only when the fragment
        // is shown as a dialog.
        setTransparentDialog(true);
        getDialog().getWindow().setGravity(Gravity.CENTER);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The layout named here must contain a view with id sure, because initView looks it up.
     */
    @Override
    protected int getRootViewId() {
        return R.layout.layout_native_paint_save_tips;
    }


}
