/*
 * Shows a confirmation dialog whose title, tip text and two button labels can each be replaced
 * through string arguments. The layout's own text is kept for any key that is absent or empty.
 * ButterKnife binds the four TextViews and the click handler in initView, before populateTexts
 * writes to them. Either button dismisses the dialog, and only the sure button notifies the
 * OnSureClickListener.
 */
package com.zalvotec.who.fragment.dialog;

import android.os.Bundle;
import android.text.TextUtils;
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

public class CancelSlaveDialogFragment extends BaseDialogFragment {

    /**
     * This and the three keys below are read by populateTexts. Each replaces the matching view's
     * text only when its value is non-empty.
     */
    public static final String KEY_TIP_TITLE = "tip_title";

    public static final String KEY_TIP_TEXT = "tip_text";

    public static final String KEY_TIP_EXIT = "tip_exit";

    public static final String KEY_TIP_SURE = "tip_sure";

    @BindView(R.id.tip_text)
    TextView tipText;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.cancel)
    TextView cancel;
    private Unbinder unbinder;

    @Override
    protected int getRootViewId() {
        return R.layout.cancel__slave_dialog_layout;
    }

    private void populateTexts(){
        // Without arguments, every view keeps the text from the layout.
        if(getArguments()!=null){
            Bundle bundle = getArguments();
            if(!TextUtils.isEmpty(bundle.getString(KEY_TIP_TEXT))){
                tipText.setText(bundle.getString(KEY_TIP_TEXT));
            }
            if(!TextUtils.isEmpty(bundle.getString(KEY_TIP_SURE))){
                sure.setText(bundle.getString(KEY_TIP_SURE));
            }
            if(!TextUtils.isEmpty(bundle.getString(KEY_TIP_EXIT))){
                cancel.setText(bundle.getString(KEY_TIP_EXIT));
            }
            if(!TextUtils.isEmpty(bundle.getString(KEY_TIP_TITLE))){
                title.setText(bundle.getString(KEY_TIP_TITLE));
            }
        }

    }

    @Override
    protected void initView(View rootView) {
        // The Unbinder is kept so that onDestroyView can release the bound views and click
        // listeners.
        unbinder = ButterKnife.bind(this, rootView);
        populateTexts();
    }

    @OnClick({R.id.sure, R.id.cancel})
    @SensorsDataInstrumented
    public void onClick(View view){
        // The state-loss variant lets the dismissal go ahead even if the host's state is already
        // saved. The listener is called after the dismissal is requested.
        dismissAllowingStateLoss();
        if(view.getId() == R.id.sure){
            // The listener is optional, and the cancel button only dismisses.
            if(listener!=null){
                listener.onSureClick();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws IllegalStateException once the bindings are already cleared. This catch
        // keeps a repeated teardown from propagating it.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        }catch ( Exception e ){
            e.printStackTrace();
        }

    }

    /**
     * This is not cleared in onDestroyView, so it stays set if the view is recreated.
     */
    OnSureClickListener listener;
    public void setOnSureClickListener(OnSureClickListener listener){
        this.listener = listener;
    }

    public interface OnSureClickListener{
        void onSureClick();
    }
}
