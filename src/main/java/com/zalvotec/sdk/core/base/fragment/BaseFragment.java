/*
 * Base class for the app's fragments that combines lifecycle wiring with UI helpers. onCreate
 * resets the subscription container, registers the fragment with FragmentLifeCycleInjectManager
 * and creates an EmptyViewManager, which onViewCreated attaches to the root view; onDestroy
 * reverses these steps. Between onStart and onStop the fragment is registered on RxBus when
 * rxBusEnabled is true. setUserVisibleHint records visibility, marks the last visible fragment and
 * notifies push and header-dress observers; subclasses returning true from shouldToggleVisibleHint
 * have it driven by onResume and onPause. Loading feedback comes from an in-place LoadingView or
 * from a ProgressDialogFragment kept in the activity under the progress_dialog tag.
 */
package com.zalvotec.sdk.core.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBGson;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseOptionDialogFragment;
import com.zalvotec.sdk.core.base.fragment.dialog.ProgressDialogFragment;
import com.zalvotec.sdk.headerdress.observer.HeaderDressSubject;
import com.zalvotec.sdk.psm.common.util.ImageLoaderUtils;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.support.lifecycle.fragment.manager.FragmentLifeCycleInjectManager;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.impl.LastVisibleFragmentObserver;
import com.zalvotec.sdk.support.push.model.OptionItem;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;
import com.zalvotec.widget.BottomSheetLayout;
import com.zalvotec.widget.LoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment implements FragmentBackInterface {
    public static final int DEFAULT_TIMEOUT = 10000;
    private static final String TAG = "AbstractBaseFragment";
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
    protected Gson gson = WBGson.getGson();
    private LoadingView loadingView;
    /**
     * Read separately by onStart and onStop, so registration and unregistration stay paired only
     * while it keeps the same value between them.
     */
    protected boolean rxBusEnabled = true;
    private EmptyViewManager emptyViewManager;
    /**
     * Holds the last value passed to setUserVisibleHint; false until the first call.
     */
    private boolean userVisible;
    private long startTime;

    public long getStartTime() {
        return startTime;
    }


    public boolean isUserVisible() {

        return userVisible;
    }

    /**
     * 初始化emptyView
     */
    private void initEmptyView() {
        emptyViewManager = EmptyViewManager.create(getContext());
    }

    public EmptyViewManager getEmptyViewManager() {
        return emptyViewManager;
    }


    /**
     * 判断loadingdialog是否展示
     */
    public boolean isLoadingDialogShowing() {
        // True only when a progress_dialog fragment exists in the activity's manager and is added;
        // false when this fragment is detached.
        boolean isShowing = false;
        if (getActivity() != null) {
            Fragment dialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (dialogFragment != null && dialogFragment.isAdded()) {
                isShowing = true;
            }
        }
        return isShowing;
    }

    protected void loadImage(String url, ImageView imageView) {
        ImageLoaderUtils.loadCircleForFragment(this, url, imageView);
    }

    protected void loadImageWithPlaceholder(String url, ImageView imageView) {
        ImageLoaderUtils.loadUrlForFragment(this, url, imageView);
    }

    /**
     * Each string becomes an OptionItem in the given order, and a null array gives an empty list.
     * The sheet is shown in the child fragment manager, so it belongs to this fragment rather than
     * to the activity.
     */
    protected void showOptionDialog(@Nullable String[] extraCustomOptions, @Nullable final BottomSheetLayout.OnItemClickListener itemClickListener) {
        List<String> options = new ArrayList<>();
        if (extraCustomOptions != null) {
            options.addAll(Arrays.asList(extraCustomOptions));
        }
        List<OptionItem> optionsList = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            optionsList.add(new OptionItem(options.get(i)));
        }

        BaseOptionDialogFragment.newInstance()
                .setOptionItems(optionsList)
                .setTextSize(16)
                .setTextColorRes(R.color.base_text_dark)
                .setOnItemClickListener(new com.zalvotec.sdk.core.base.adapter.BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, Object o, int position) {
                        if (position == 0 && itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                }).showIn(BaseFragment.this.getChildFragmentManager());

    }

    /**
     * Requires an attached activity, since getActivity() is not checked here.
     */
    protected void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The LoadingView is created once on first use and reused by later calls.
     */
    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(getActivity());
        }
        loadingView.show();
    }

    /**
     * Does nothing if no LoadingView was created or it is not showing.
     */
    public void dismissLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    /**
     * The removal and the new show go into one transaction, committed by show, so an existing
     * progress_dialog is replaced in a single commit. Does nothing when detached.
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

    public void showToastById(int textId) {
        ToastManager.showToastRes(textId);
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            // The cast expects the fragment under this tag to be a DialogFragment;
            // dismissAllowingStateLoss lets it run after the activity has saved state.
            DialogFragment dialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns FragmentBackUtil's result for this fragment, as the FragmentBackInterface
        // contract requires.
        return FragmentBackUtil.handleBackPress(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Replaced here and unsubscribed in onDestroy.
        compositeSubscription = new CompositeSubscription();
        // Registered after super.onCreate and unregistered in onDestroy.
        FragmentLifeCycleInjectManager.getInstance().registerLifeCycleHandler(this);
        // The manager is built from the attached context here and gets its container later, in
        // onViewCreated.
        initEmptyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
        FragmentLifeCycleInjectManager.getInstance().unregisterLifeCycleHandler(this);
        if (emptyViewManager != null) {
            emptyViewManager = null;
        }
    }

    /**
     * Default false: visibility changes only through explicit setUserVisibleHint calls. Returning
     * true makes onResume set it to true and onPause set it to false.
     */
    protected boolean shouldToggleVisibleHint() {
        return false;
    }

    /**
     * Returning true flips the root view horizontally in onViewCreated with a 180 degree Y
     * rotation.
     */
    public boolean isMirrorLayout() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (shouldToggleVisibleHint()) {
            setUserVisibleHint(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldToggleVisibleHint()) {
            setUserVisibleHint(true);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (rxBusEnabled) {
            // Paired with the unregister in onStop, so bus events reach the fragment only while it
            // is started.
            RxBus.get().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (rxBusEnabled) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isMirrorLayout()) {
            view.setRotationY(180);
        }
        // Only a ViewGroup root can host the empty view.
        if (view instanceof ViewGroup && emptyViewManager != null) {
            emptyViewManager.setContainer((ViewGroup) view);
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Only becoming visible updates the observers; turning invisible just records the flag and
        // tracks it.
        if (isVisibleToUser) {
            LastVisibleFragmentObserver.getInstance().updateLastVisibleFragment(this);
            PushDialogManager.getInstance().onPageBack();
            // The header-dress notice needs the fragment resumed. When shouldToggleVisibleHint
            // returns true, onResume reaches this after super.onResume, so isResumed is already
            // true; a hint set before resume skips it.
            if (isResumed()) {
                HeaderDressSubject.getInstance().notifyActivityObservers(getActivity());
            }
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Uses Integer.MAX_VALUE as the timeout handed to ProgressDialogFragment.
     */
    public void showLoadingDialog() {
        showLoadingDialog(Integer.MAX_VALUE);
    }

    protected void showToast(String textId) {
        ToastManager.showToast(textId);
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
}
