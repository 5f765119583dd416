/*
 * Shows a tip dialog whose message comes from the "tip_text" argument. ButterKnife binds the views
 * when the base class calls initView, the sure button dismisses the dialog, and the binding is
 * released in onDestroyView.
 */
package com.zalvotec.who.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvotec.sdk.core.base.fragment.BaseDialogFragment;
import com.zalvotec.who.R;

public class TipsDialogFragment extends BaseDialogFragment {
    public static final String TIP_TEXT_ARG = "tip_text";

    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sure)
    TextView sure;
    private Unbinder unbinder;

    /**
     * Bound to the sure button; dismissing with state loss lets the dialog close even after the
     * host's state has been saved.
     */
    @OnClick(R.id.sure)
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.tips_dialog_layout;
    }

    @Override
    protected void initView(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
        populateTipText();
    }

    /**
     * Reads the tip from the arguments; the text is set only once the view has been bound.
     */
    public void populateTipText() {
        String text = getArguments().getString(TIP_TEXT_ARG);
        if (tipText != null) {
            tipText.setText(text);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields; any error is only printed, so view teardown is
        // not interrupted.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
