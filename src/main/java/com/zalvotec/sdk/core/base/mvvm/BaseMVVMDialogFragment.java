/*
 * Base for data-binding dialog fragments that inflates the layout into a binding, sizes and places
 * the dialog window, and ties an EmptyViewManager and RxBus registration to the fragment
 * lifecycle. Subclasses override hooks for width, bottom alignment, dim amount, cancel on outside
 * touch and window animation. Setup runs onCreate first, then onCreateView, which binds the layout
 * and sets up the window, then onViewCreated, which calls initViews and onViewReady. When
 * animation is enabled, the window animation is cleared on stop and applied again 500 ms after
 * each resume through a WeakHandler.
 */
package com.zalvotec.sdk.core.base.mvvm;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hwangjr.rxbus.RxBus;
import com.zalvotec.business.base.R;
import com.zalvotec.sdk.core.base.fragment.dialog.BaseDialogFragment;
import com.zalvotec.sdk.psm.common.util.ScreenUtil;
import com.zalvotec.sdk.psm.common.util.WeakHandler;
import com.zalvotec.sdk.widget.empty.EmptyViewManager;

public abstract class BaseMVVMDialogFragment<V extends ViewDataBinding> extends BaseDialogFragment {

    protected V binding;
    private EmptyViewManager emptyViewManager;
    @StyleRes
    private int windowAnimationRes = R.style.BaseScaleAnimation;
    private WeakHandler weakHandler;

    private void setupWindow(){
        applyWindowLayout();
        applyBottomAnimation();
    }

    /**
     * 设置窗口动画，由 onResume 延迟调用
     */
    private void applyWindowAnimations() {
        if (getDialog()!=null && getDialog().getWindow()!=null) {
            getDialog().getWindow().setWindowAnimations(windowAnimationRes);
        }
    }

    private void applyBottomAnimation(){
        // Storing the style in windowAnimationRes as well keeps the delayed re-apply in onResume
        // from switching back to the scale animation.
        if(!isBottomAligned()) return;
        if (getDialog()!=null && getDialog().getWindow()!=null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (isBottomAligned()){
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.BottomToTopAnim;
                windowAnimationRes = R.style.BottomToTopAnim;
            }
            window.setAttributes(lp);
        }
    }

    private void applyWindowLayout(){
        if (getDialog()!=null && getDialog().getWindow()!=null) {
            // 去除dialog默认的padding
            Window window = getDialog().getWindow();
            window.getDecorView().setPaddingRelative(0, 0, 0, 0);
            int screenWidth = ScreenUtil.getScreenWidth(getActivity());
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full width uses MATCH_PARENT; otherwise the width is 80% of the screen, e.g. 1080 px
            // gives (int) 864.0 = 864 px.
            lp.width = (isFullWidth()? WindowManager.LayoutParams.MATCH_PARENT:((int) (screenWidth * 0.8f)));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = getDimAmount();
            window.setAttributes(lp);
        }
    }

    protected boolean isWindowAnimationEnabled() {
        return false;
    }

    protected boolean isBottomAligned(){
        return false;
    }

    /**
     * 屏蔽层
     */
    protected float getDimAmount() {
        // The value goes to WindowManager.LayoutParams.dimAmount, where 0 means no dimming and 1
        // means fully opaque.
        return 0.5f;
    }

    @LayoutRes
    protected abstract int getLayoutResId();
    /**
     * Called in onCreateView right after inflation and before the window is set up, so binding is
     * not null here.
     */
    protected abstract void setupBinding();
    /**
     * initViews and then onViewReady run at the end of onViewCreated, after the empty-view
     * container and the lifecycle owner are set.
     */
    protected abstract void initViews();
    protected void onViewReady() {}

    public EmptyViewManager getEmptyViewManager() {
        return emptyViewManager;
    }

    /**
     * Called from onCreate before any view exists, so binding is still null here.
     */
    protected void initData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the registration covers the whole
        // fragment instance and not just its view.
        RxBus.get().register(this);
        emptyViewManager = EmptyViewManager.create(getContext());
        initData();
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // binding stays valid from here until onDestroyView sets it to null.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutResId(), container, false);
        setupBinding();
        setupWindow();
        return binding.getRoot();
    }

    /**
     * 是否是宽 match parent， 或者屏幕 80 % 的宽
     */
    protected boolean isFullWidth(){
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weakHandler != null) {
            // Dropping queued messages stops a pending applyWindowAnimations from running after
            // the fragment is destroyed.
            weakHandler.removeCallbacksAndMessages(null);
            weakHandler = null;
        }
        if (emptyViewManager != null) {
            emptyViewManager = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder initialBuilder) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is posted when animation is off, which is the default; the bottom subclass turns
        // it on.
        if (!isWindowAnimationEnabled()) {
            return;
        }
        if (weakHandler == null) {
            weakHandler = new WeakHandler();
        }
        // Each resume posts a new 500 ms re-apply of windowAnimationRes, which undoes the clear
        // done in onStop.
        weakHandler.postDelayed(this::applyWindowAnimations, 500L);
    }

    /**
     * 停止时清除窗口动画
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isWindowAnimationEnabled()) {
            return;
        }
        if (getDialog()!=null && getDialog().getWindow()!=null) {
            // Resource 0 means no window animation, and this lasts until the next delayed
            // re-apply.
            getDialog().getWindow().setWindowAnimations(0);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup && emptyViewManager != null) {
            emptyViewManager.setContainer((ViewGroup) view);
        }
        binding.setLifecycleOwner(this);
        initViews();
        onViewReady();
    }
}
