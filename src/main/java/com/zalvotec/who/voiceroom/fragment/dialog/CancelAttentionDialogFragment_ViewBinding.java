/*
 * Binds the four TextViews of CancelAttentionDialogFragment from its root view and sends clicks on
 * the sure and cancel buttons to the fragment's onClick through debouncing listeners. unbind nulls
 * the fragment's fields and detaches both listeners. It can run only once; a second call throws
 * IllegalStateException.
 */
package com.zalvotec.who.voiceroom.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class CancelAttentionDialogFragment_ViewBinding implements Unbinder {
    private CancelAttentionDialogFragment target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View sureView;

    private View cancelView;

    @UiThread
    public CancelAttentionDialogFragment_ViewBinding(final CancelAttentionDialogFragment target, View source) {
        this.target = target;

        // Fails if the id is missing or the view has a different type; the quoted string names the
        // field in that error.
        target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.sure, "field 'sure' and method 'onClick'");
        target.sure = Utils.castView(view, R.id.sure, "field 'sure'", TextView.class);
        sureView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before passing the click to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CancelAttentionDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes any later call hit the exception above.
        this.target = null;

        target.tipText = null;
        target.title = null;
        target.sure = null;
        target.cancel = null;

        sureView.setOnClickListener(null);
        sureView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
