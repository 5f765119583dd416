/*
 * Gives dialog fragments a common setup. onCreateDialog builds a themed Dialog and reads its
 * placement from the argument bundle, and onCreateView applies an optional width before it hands a
 * Builder to the subclass's build and returns the content view that build stored. Subclasses add
 * Rx subscriptions to one shared composite, which onDestroy unsubscribes; onDestroy also clears
 * DialogManager's showing flag unless told not to. A progress dialog is shown or dismissed through
 * the activity's fragment manager under one fixed tag. Several lifecycle callbacks also forward to
 * SensorsDataAutoTrackHelper after calling super.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.psm.common.util.DisplayUtil;
import com.zalvotec.sdk.psm.common.util.ThemeUtil;
import com.zalvotec.sdk.psm.globaldialog.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Shared by showLoadingDialog and dismissLoadingDialog, so dismissing finds the dialog that
     * showing added, and showing again replaces it.
     */
    private static final String LOADING_DIALOG_TAG = "progress_dialog";
    private OnDialogDismissListener onDialogDismissListener;
    /**
     * Subclasses add subscriptions here, and onDestroy unsubscribes them all at once; in RxJava 1,
     * a subscription added after that is unsubscribed at once.
     */
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Subclasses can set this to false so that destroying this dialog leaves DialogManager's
     * showing flag as it is.
     */
    protected boolean needCallDialogManagerWhenDestroy = true;

    @Override
    public int getTheme() {
        return R.style.dialog_style;
    }

    /**
     * Does nothing when the fragment is detached or no fragment has the tag;
     * dismissAllowingStateLoss avoids an exception if the activity's state is already saved.
     */
    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            DialogFragment progressDialogFragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
            if (progressDialogFragment != null) {
                progressDialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    protected List<IDialogViewClickListener> getDialogViewClickListeners() {
        return getDialogViewListeners(IDialogViewClickListener.class);
    }

    /**
     * Returns the target fragment and then the activity, each only if it implements clazz, so the
     * list has zero to two entries in that order. The unchecked casts are guarded by
     * isAssignableFrom, and the list is read-only.
     */
    protected <T> List<T> getDialogViewListeners(Class<T> clazz) {
        Object parentFragment = getTargetFragment();
        List<T> result = new ArrayList<>(2);
        if (parentFragment != null && clazz.isAssignableFrom(parentFragment.getClass())) {
            result.add((T) parentFragment);
        }
        if (getActivity() != null && clazz.isAssignableFrom(getActivity().getClass())) {
            result.add((T) getActivity());
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog uses getTheme(), so a subclass that overrides the theme changes this dialog
        // too.
        Dialog dialog = new Dialog(getActivity(), getTheme());
        // With no bundle, all argument-driven settings are skipped and the Dialog keeps its
        // defaults; with a bundle, a missing "cancelable_oto" reads as false.
        Bundle args = getArguments();
        if (args != null) {
            dialog.setCanceledOnTouchOutside(args.getBoolean("cancelable_oto"));
            if (dialog.getWindow() != null) {
                Window window = dialog.getWindow();
                // Gravity defaults to centre; the scale animation is set whenever a window exists.
                int gravity = args.getInt("arg_dialog_gravity", Gravity.CENTER);
                window.setGravity(gravity);
                window.getAttributes().windowAnimations = R.style.BaseScaleAnimation;
                // A zero y leaves the window where gravity puts it; for example, y = 100 with
                // bottom gravity lifts it 100 px from the bottom edge.
                int y = args.getInt("window_attributes_y", 0);
                if (y != 0) {
                    WindowManager.LayoutParams attr = window.getAttributes();
                    attr.y = y;
                    window.setAttributes(attr);
                }
            }
        }
        ThemeUtil.hideNavigationBarInLandscape(getContext(),dialog.getWindow());
        // Registers this fragment so subclasses get the dialog's show event through onShow.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Builder builder = new Builder(getActivity(), inflater, container);
        Bundle bundle = getArguments();
        if (bundle != null && getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // The width is a fraction of the screen width; for example, 0.8 on a 1080 px screen
            // gives 864 px. Zero or a missing key leaves the width alone, and the decor padding is
            // cleared so the background inset doesn't narrow the result.
            float percent = bundle.getFloat("window_width_percent", 0);
            if (percent != 0) {
                window.getDecorView().setPaddingRelative(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                int w = DisplayUtil.getScreenWidth(WBContext.getAppContext());
                params.width = (int) (w * percent);
                window.setAttributes(params);
            }
        }
        // The subclass's build must call setContentView, or this returns null and the dialog has
        // no content view.
        View view = build(builder).getContentView();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeSubscription.unsubscribe();
        if (needCallDialogManagerWhenDestroy) {
            DialogManager.getInstance().setDialogShowing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the dialog is already dismissed when the listener is notified.
        super.onDismiss(dialog);
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss();
        }
    }

    /**
     * Empty hook; subclasses override it to act once the dialog window is shown.
     */
    @Override
    public void onShow(DialogInterface dialog) {
    }

    protected abstract Builder build(Builder builder);

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    /**
     * Passes the activity, inflater and container to build, and carries the chosen content view
     * back to onCreateView.
     */
    public static class Builder {

        private final Context context;
        private final LayoutInflater inflater;
        private final ViewGroup container;
        private View contentView;

        public Builder(Context context, LayoutInflater inflater, ViewGroup container) {
            this.context = context;
            this.inflater = inflater;
            this.container = container;
        }

        /**
         * Only null hides the view; an empty string is still set and stays visible.
         */
        private void setTextOrHide(TextView textView, CharSequence text, Typeface typeface) {
            if (text != null) {
                textView.setText(text);
                textView.setTypeface(typeface);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        public View getContentView() {
            return contentView;
        }

        public ViewGroup getContainer() {
            return container;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

    }

    public void showLoadingDialog() {
        // Integer.MAX_VALUE as the timeout keeps the progress dialog open until it is dismissed.
        showLoadingDialog(Integer.MAX_VALUE);
    }

    /**
     * Removing any earlier dialog in the same transaction that show commits keeps only one
     * progress dialog under the tag.
     */
    public void showLoadingDialog(int timeout) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstanceWithTimeout(timeout);
            progressDialogFragment.show(ft, LOADING_DIALOG_TAG);
        }
    }

    /**
     * This and the following overrides call super first and then report the event to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }
}
