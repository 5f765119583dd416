/*
 * Base for ListFragment screens, offering a keyboard toggle and a loading dialog. The
 * ProgressDialogFragment lives in the host activity under the progress_dialog tag; each show
 * method removes an existing one in the same transaction that shows the new one, and
 * dismissLoadingDialog closes it. The subscriptions container is unsubscribed in onDestroy.
 * Visibility, resume and view-creation events are forwarded to Sensors Data tracking.
 */
package com.zalvotec.sdk.core.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;

import rx.subscriptions.CompositeSubscription;

public class BaseListFragment extends ListFragment {
    public static final int DEFAULT_TIMEOUT = 10000;
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";

    public static final int NO_FLAGS = 0;
    /**
     * Created once with the instance and not replaced in onCreate, so anything added after
     * onDestroy is unsubscribed at once.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Requires an attached activity, since getActivity() is not checked here.
     */
    protected void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The removal and the new show share one transaction, committed by show, so the old dialog is
     * replaced in a single commit.
     */
    public void showProgressDialog(int timeout, String tips) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (dialog != null) {
                fragmentTransaction.remove(dialog);
            }
            ProgressDialogFragment.newInstanceWithTimeoutTips(timeout, tips).show(fragmentTransaction, PROGRESS_DIALOG_TAG);
        }
    }

    /**
     * Uses dismiss, not dismissAllowingStateLoss, so it has to run before the activity saves its
     * state. The cast expects the tagged fragment to be a DialogFragment.
     */
    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    /**
     * Same single-transaction replacement as showProgressDialog, without a tips text.
     */
    public void showLoadingDialog(int timeout) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment dialog = getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (dialog != null) {
                fragmentTransaction.remove(dialog);
            }
            ProgressDialogFragment.newInstanceWithTimeout(timeout).show(fragmentTransaction, PROGRESS_DIALOG_TAG);
        }
    }

    /**
     * Each lifecycle override below calls super first and then reports the event to Sensors Data.
     */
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
