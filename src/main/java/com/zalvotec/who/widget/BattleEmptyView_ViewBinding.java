/*
 * Connects BattleEmptyView's emptyText field to the empty_text view under a source view, and
 * clears that reference on unbind.
 */
package com.zalvotec.who.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvotec.who.R;

public class BattleEmptyView_ViewBinding implements Unbinder {
    private BattleEmptyView target;

    @UiThread
    public BattleEmptyView_ViewBinding(BattleEmptyView target) {
        this(target, target);
    }

    @UiThread
    public BattleEmptyView_ViewBinding(BattleEmptyView target, View source) {
        this.target = target;

        // Throws an exception if empty_text is missing or is not a TextView.
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BattleEmptyView target = this.target;
        // The target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyText = null;
    }
}
