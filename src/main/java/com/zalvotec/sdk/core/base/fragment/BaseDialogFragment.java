/*
 * Abstract base for dialog fragments whose content comes from a subclass layout. onCreateDialog
 * inflates getRootViewId into an AlertDialog and passes the root to initView. onCreateView then
 * styles the window with an optional transparent background and a scale animation, and onStart
 * applies the size set through setDialogSize. A loading dialog tagged progress_dialog is shown and
 * dismissed in the host activity's fragment manager. Lifecycle callbacks forward events to Sensors
 * Data tracking, and onDestroy unsubscribes mCompositeSubscription and tells PushDialogManager
 * that no dialog is showing.
 */
package com.zalvotec.sdk.core.base.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.util.LangUtils;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseDialogFragment extends DialogFragment {

    private static final String LOADING_DIALOG_TAG = "progress_dialog";
    /**
     * Passed to Window.setLayout in onStart; -1 is ViewGroup.LayoutParams.MATCH_PARENT, so by
     * default the dialog spans the width and wraps its content height.
     */
    private int mWidth = -1;
    private int mHeight = -2; // -2 means ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Read in updateBackgroundDrawable during onCreateView, so setTransparentDialog only has
     * effect if called before the view is created.
     */
    private boolean isTransparentDialog;

    /**
     * Subclasses add subscriptions here; it is never recreated, so after onDestroy anything added
     * is unsubscribed at once by CompositeSubscription.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must run while attached, since getActivity() is used directly. Inflating with a null
        // parent drops the layout root's own layout params; the size is applied in onStart
        // instead.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(getRootViewId(), null);
        builder.setView(v);
        initView(v);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateDialog, so the dialog and its window exist here; the attributes
        // object is edited in place, without a setAttributes call.
        if (getDialog() != null && getDialog().getWindow() != null) {
            updateBackgroundDrawable(getDialog().getWindow());
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.windowAnimations = R.style.ScaleAnimation;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void updateBackgroundDrawable(@NonNull Window window) {
        if (isTransparentDialog) {
            // Fully transparent, so only the inflated content's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored size is applied again on every start.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(mWidth, mHeight);
        }
    }

    /**
     * Takes effect at the next onStart; values follow ViewGroup.LayoutParams, where -1 matches the
     * parent and -2 wraps content.
     */
    protected void setDialogSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    protected void setTransparentDialog(boolean transparent) {
        isTransparentDialog = transparent;
    }

    protected abstract void initView(View rootView);

    protected abstract int getRootViewId();

    /**
     * Uses Integer.MAX_VALUE as the timeout handed to ProgressDialogFragment.
     */
    public void showLoadingDialog() {
        showLoadingDialog(Integer.MAX_VALUE);
    }

    protected void showToast(String textId) {
        // Skips the toast when the fragment is detached.
        if (getActivity() == null) return;
        ToastManager.showToast(textId);
    }

    /**
     * Any existing progress_dialog fragment is queued for removal in its own commit before the new
     * one is shown under the same tag, so repeated calls replace the old dialog. Does nothing when
     * detached.
     */
    public void showLoadingDialog(int timeout) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
            if (dialog != null) {
                fragmentTransaction.remove(dialog).commit();
            }
            ProgressDialogFragment.newInstanceWithTimeout(timeout).show(getActivity().getSupportFragmentManager(), LOADING_DIALOG_TAG);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            // The lookup uses the activity's manager and the shared tag, so this also dismisses a
            // loading dialog started by another fragment in that activity.
            // dismissAllowingStateLoss lets it run after the activity has saved state.
            DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate runs.
        LangUtils.applyLocaleIfNeeded(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends all subscriptions together with the fragment.
        mCompositeSubscription.unsubscribe();
        PushDialogManager.getInstance().onDialogShowingChanged(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
