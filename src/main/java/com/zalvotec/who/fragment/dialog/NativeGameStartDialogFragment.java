/*
 * Shows a confirmation dialog before the native game starts. The sure button opens
 * NativeGameActivity, and either button then closes the dialog. ButterKnife binds the three text
 * views and both click targets in initView, and the Unbinder it returns is released in
 * onDestroyView.
 */
package com.zalvotec.who.fragment.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.who.R;
import com.zalvotec.who.activity.NativeGameActivity;

public class NativeGameStartDialogFragment extends BaseDialogFragment {

    @BindView(R.id.tip_text)
    TextView tipText;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.sure)
    TextView sure;

    private Unbinder unbinder;

    @Override
    protected void initView(View view) {

        // Keep the Unbinder so onDestroyView can detach the click listeners and drop the view
        // references once the dialog's views are gone.
        unbinder = ButterKnife.bind(this, view);

    }

    @OnClick({R.id.cancel, R.id.sure})
    @SensorsDataInstrumented
    public void onClick(View view) {

        // Cancel shares this handler but only falls through to the dismiss below.
        if (view.getId() == R.id.sure) {
            Intent intent = new Intent(getActivity(), NativeGameActivity.class);
            // CLEAR_TOP with SINGLE_TOP means an existing NativeGameActivity in the task is
            // reused. Activities above it are removed, and it receives the intent in onNewIntent
            // instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // The dialog is closed even when an activity was just started. The state-loss variant
        // avoids an IllegalStateException if the host has already saved its state.
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind throws IllegalStateException ("Bindings already cleared."), so the call
        // is wrapped and any failure is only logged.
        try {
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getRootViewId() {
        return R.layout.native_game_start_dialog_layout;
    }
}
