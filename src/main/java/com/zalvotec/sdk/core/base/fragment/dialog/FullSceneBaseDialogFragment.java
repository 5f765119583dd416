/*
 * Serves as a base DialogFragment that inflates a subclass layout into a title-less dialog and
 * sizes the window from its own fields. It binds the views with ButterKnife. Subclasses set the
 * fields before onCreateView runs, since the window is sized only there. onDestroyView unbinds the
 * views and tells PushDialogManager that no dialog is showing. The other lifecycle overrides pass
 * the calls to the super class and then report them to the analytics helper.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;

/**
 * DialogFragment基类
 */

public abstract class FullSceneBaseDialogFragment extends DialogFragment {

    private Unbinder unbinder;
    protected boolean fullScreen = false;
    protected boolean matchWidth = true;
    protected boolean keepAspectRatio = false;
    protected int gravity = Gravity.CENTER;
    /**
     * Used only when fullScreen and matchWidth are both false; it defaults to 0.
     */
    public int dialogWidth;
    /**
     * Any value of 0 or less means no set height, so the window height stays at its default unless
     * keepAspectRatio applies.
     */
    public int dialogHeight = -1;


    public abstract @LayoutRes
    int getLayoutId();

    /**
     * Window size takes the first case that applies: fullScreen fills both screen sides, and
     * matchWidth uses the screen width only. Otherwise the explicit sizes are used. For example,
     * dialogWidth 600, no height and keepAspectRatio give a height of 600 * 5 / 3 = 1000.
     */
    public View inflateContentView(LayoutInflater inflater) {

        Window window = getDialog().getWindow();

        // The content view is passed as the parent so the layout's params resolve, but
        // attachToRoot is false and the caller attaches the view.
        View view = inflater.inflate(getLayoutId(), (ViewGroup) window.findViewById(android.R.id.content), false);
        // A transparent window background lets the layout's own background and corners show.
        window.setBackgroundDrawable(new ColorDrawable(0));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        if (fullScreen) {
            params.width = displayMetrics.widthPixels;
            params.height = displayMetrics.heightPixels;
        } else if (matchWidth) {
            params.width = displayMetrics.widthPixels;
        } else {
            if (dialogHeight > 0) {
                params.width = dialogWidth;
                params.height = dialogHeight;
            } else {
                params.width = dialogWidth;
                if (keepAspectRatio) {
                    params.height = (int) (params.width * 5 / 3.0f);
                }
            }
        }
        getDialog().getWindow().setAttributes(params);

        return view;
    }

    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    public void setDialogWidth(int dialogWidth) {
        this.dialogWidth = dialogWidth;
    }


    /**
     * Rejects empty text and any text containing "null" in any case. So "NULL" and also "annulled"
     * return false, while "ok" returns true.
     */
    protected boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && !text.toLowerCase().contains("null");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // The title feature must be requested before the dialog's content is set, which is why
        // this runs before inflating.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflateContentView(inflater);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in onCreateView; this assumes onCreateView ran and set unbinder.
        unbinder.unbind();
        // Reports the dialog as no longer showing each time its view is destroyed.
        PushDialogManager.getInstance().onDialogShowingChanged(false);
    }

    protected void showToast(String message) {
        ToastManager.show(message);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
