/*
 * Connects FeedbackActivity to its views. The constructor looks up the tips field and the send and
 * right-action views in the given root and attaches debounced click listeners that call send and
 * toFAQ, and unbind undoes all of this.
 */
package com.zalvotec.who.user.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.user.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View sendView;
    private View faqView;

    @UiThread
    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // With no root given, lookups run against the window's decor view, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when its id is absent and uses the quoted text to name the field
        // or method. The layout must therefore contain wb_right_action even when that action is
        // hidden.
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", EditText.class);
        view = Utils.findRequiredView(source, R.id.send, "method 'send'");
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.send();
            }
        });

        faqView = Utils.findRequiredView(source, R.id.wb_right_action, "method 'toFAQ'");
        this.faqView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toFAQ();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind throws because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.tips = null;
        
        this.sendView.setOnClickListener(null);
        sendView = null;

        this.faqView.setOnClickListener(null);
        this.faqView = null;
    }
}
