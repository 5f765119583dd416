/*
 * Wires a CaicaiViewHolder to the row view it was inflated from. The constructor looks up the
 * index label and the option edit box by id and stores them on the holder, and unbind clears them
 * again. Each binding can be released only once: a second unbind finds the target already null and
 * throws.
 */
package com.zalvotec.who.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class LaunchCaicaiOPtionAdapter$CaicaiViewHolder_ViewBinding implements Unbinder {
    private LaunchCaicaiOPtionAdapter.CaicaiViewHolder target;

    @UiThread
    public LaunchCaicaiOPtionAdapter$CaicaiViewHolder_ViewBinding(LaunchCaicaiOPtionAdapter.CaicaiViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails right here if the layout lacks either id or the view has a
        // different type.
        target.optionIndex = Utils.findRequiredViewAsType(source, R.id.option_index, "field 'optionIndex'", TextView.class);
        target.optionEdit = Utils.findRequiredViewAsType(source, R.id.option_edit, "field 'optionEdit'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LaunchCaicaiOPtionAdapter.CaicaiViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.optionIndex = null;
        target.optionEdit = null;
    }
}
