/*
 * Confirmation dialog whose title, message and two button labels can be overridden through
 * arguments, with views bound by ButterKnife. initView binds the views first and then applies the
 * arguments, since applying writes to the bound fields. Empty or missing strings keep the layout's
 * defaults. A click on either button dismisses the dialog, and onDestroyView releases the
 * bindings.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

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
import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.R2;

public class CancelAttentionDialogFragment extends BaseDialogFragment {
    @BindView(R2.id.tip_text)
    TextView tipText;
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.sure)
    TextView sure;
    @BindView(R2.id.cancel)
    TextView cancel;
    /**
     * Returned by ButterKnife.bind in initView and released in onDestroyView.
     */
    private Unbinder unbinder;
    OnSureClickListener listener;
    /**
     * Arguments keys read by applyArguments; callers put plain strings under them.
     */
    public static final String TIP_TEXT_KEY = "tip_text";
    public static final String TIP_SURE_KEY = "tip_sure";
    public static final String TIP_EXIT_KEY = "tip_exit";
    public static final String TIP_TITLE_KEY = "tip_title";
    /**
     * Each text is replaced only when its string is non-empty; for example, if only TIP_TITLE_KEY
     * is set, only the title changes.
     */
    private void applyArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if(!TextUtils.isEmpty(bundle.getString(TIP_TEXT_KEY))){
                tipText.setText(bundle.getString(TIP_TEXT_KEY));
            }
            if(!TextUtils.isEmpty(bundle.getString(TIP_SURE_KEY))){
                sure.setText(bundle.getString(TIP_SURE_KEY));
            }
            if(!TextUtils.isEmpty(bundle.getString(TIP_EXIT_KEY))){
                cancel.setText(bundle.getString(TIP_EXIT_KEY));
            }
            if(!TextUtils.isEmpty(bundle.getString(TIP_TITLE_KEY))){
                title.setText(bundle.getString(TIP_TITLE_KEY));
            }
        }
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        this.listener = listener;
    }

    public interface OnSureClickListener {
        void onSureClick();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.audio_room_tips_dialog_layout;
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // Must come after binding, because applyArguments writes to the bound TextViews.
        applyArguments();
    }

    @OnClick({R2.id.sure, R2.id.cancel})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The dialog is dismissed before any listener is called.
        dismissAllowingStateLoss();
        if (view.getId() == R.id.cancel && listener != null) {
            listener.onSureClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws IllegalStateException on a second call, and this catch absorbs that case.
        try {
            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
