/*
 * Fluent builder base for BaseDialogFragment subclasses; the self-typed parameter lets each setter
 * return the concrete builder. A subclass supplies its own arguments through prepareArguments.
 * show() creates the fragment from the class, merges the touch-outside flag into those arguments,
 * applies the target and cancelable settings, and adds it under the tag. Each show() builds a new
 * fragment, so calling it twice adds two dialogs.
 */
package com.zalvotec.sdk.core.base.fragment.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Description: 对话框的构建器基类。子类在 prepareArguments 中把自己的参数放进 Bundle，
 * show() 按 cls 创建对话框实例、设置参数与目标 fragment 后显示（允许状态丢失）。
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public final static String DEFAULT_TAG = "base_dialog";
    private final static String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class<? extends BaseDialogFragment> mClass;

    private Fragment mTargetFragment;
    private int mRequestCode = 0;
    private String mTag = DEFAULT_TAG;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mFragmentManager = fragmentManager;
        // Only the application context is kept, and it is used solely to instantiate the fragment
        // class.
        mContext = context.getApplicationContext();
        mClass = clazz;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        // Allowing touch-outside cancel forces the dialog to be cancelable too. Turning it off
        // leaves mCancelable as it was.
        if (cancelable) {
            mCancelable = true;
        }
        return self();
    }

    public T setTargetFragment(Fragment fragment, int requestCode) {
        mTargetFragment = fragment;
        mRequestCode = requestCode;
        return self();
    }

    /**
     * The request code is applied only together with a target fragment; without one, create()
     * ignores it.
     */
    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public T setTag(String tag) {
        mTag = tag;
        return self();
    }

    private BaseDialogFragment create() {
        Bundle prepared = prepareArguments();
        // A null Bundle from the subclass is replaced by an empty one, so the flag below can still
        // be stored.
        final Bundle args = prepared == null ? new Bundle() : prepared;
        // A value the subclass already put under this key wins over the builder's setting.
        if (!args.containsKey(ARG_CANCELABLE_ON_TOUCH_OUTSIDE)) {
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        }
        // Fragment.instantiate creates the class reflectively through its public no-argument
        // constructor and attaches args, so every dialog class used here needs that constructor.
        final BaseDialogFragment fragment = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
        if (mTargetFragment != null) {
            fragment.setTargetFragment(mTargetFragment, mRequestCode);
        }
        fragment.setCancelable(mCancelable);
        return fragment;
    }

    public DialogFragment show() {
        BaseDialogFragment fragment = create();
        // commitAllowingStateLoss lets show() run after the host has saved its state instead of
        // throwing; the dialog is then absent if that saved state is restored.
        mFragmentManager.beginTransaction().add(fragment, mTag).commitAllowingStateLoss();
        return fragment;
    }
}
