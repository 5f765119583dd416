/*
 * Overrides the three layout hooks of the base dialog to turn on its delayed window animation,
 * place the dialog at the bottom with the bottom-to-top animation, and use full screen width.
 */
package com.zalvotec.sdk.core.base.mvvm;

import androidx.databinding.ViewDataBinding;

public abstract class BaseMVVMBottomDialogFragment<V extends ViewDataBinding> extends BaseMVVMDialogFragment<V> {
    @Override
    protected boolean isWindowAnimationEnabled() {
        return true;
    }

    @Override
    protected boolean isBottomAligned() {
        return true;
    }

    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
