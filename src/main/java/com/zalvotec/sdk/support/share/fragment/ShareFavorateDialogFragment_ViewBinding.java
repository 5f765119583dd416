/*
 * Connects the eight clickable views of the favorite-emoji dialog to the target's onClick through
 * debounced listeners. It keeps each view so that unbind can detach the listeners. The constructor
 * needs the inflated view: findRequiredView throws if any id is missing. unbind may run only once;
 * a second call throws IllegalStateException.
 */
package com.zalvotec.sdk.support.share.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.business.base.R;

public class ShareFavorateDialogFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind; that null is how a repeated unbind is detected.
     */
    private ShareFavorateDialogFragment target;

    private View wxFriendsView;

    private View wxView;

    private View qqView;

    private View sineView;

    private View forwardView;

    private View saveLocalView;

    private View saveEmojiView;

    private View reportView;

    @UiThread
    public ShareFavorateDialogFragment_ViewBinding(final ShareFavorateDialogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.wx_friends, "method 'onClick'");
        wxFriendsView = view;
        // The debouncing listener drops a second click that arrives before the first is handled,
        // so one quick double tap cannot start two downloads or reports.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each button below follows the same pattern: look it up, keep the reference, and forward
        // clicks to the single onClick, which branches on the view id.
        view = Utils.findRequiredView(source, R.id.wx, "method 'onClick'");
        wxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qq, "method 'onClick'");
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sine, "method 'onClick'");
        sineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forward, "method 'onClick'");
        forwardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_local, "method 'onClick'");
        saveLocalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_emojio, "method 'onClick'");
        saveEmojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The report button is bound even when hidden by visibility; onClick checks the flag
        // itself.
        view = Utils.findRequiredView(source, R.id.jubao, "method 'onClick'");
        reportView = view;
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
        // Clearing target first marks the binding as spent before the listeners are removed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous class's reference to the fragment, and
        // nulling the field drops this binding's hold on the view.
        wxFriendsView.setOnClickListener(null);
        wxFriendsView = null;
        wxView.setOnClickListener(null);
        wxView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        sineView.setOnClickListener(null);
        sineView = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
        saveLocalView.setOnClickListener(null);
        saveLocalView = null;
        saveEmojiView.setOnClickListener(null);
        saveEmojiView = null;
        reportView.setOnClickListener(null);
        reportView = null;
    }
}
