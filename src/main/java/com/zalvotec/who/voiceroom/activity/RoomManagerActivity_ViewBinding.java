/*
 * Wires RoomManagerActivity's views to its fields. Clicks on the search button, the clear-input
 * icon and the toolbar back view are sent to the activity's single onClick, which switches on the
 * view id. The three click views are also kept in fields so unbind can detach their listeners.
 * unbind nulls the activity's fields and throws if called twice. The one-argument constructor uses
 * the window decor view as the source.
 */
package com.zalvotec.who.voiceroom.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvotec.who.voiceroom.R;

public class RoomManagerActivity_ViewBinding implements Unbinder {
    /**
     * Set to null after unbind, and unbind checks it to reject a second call.
     */
    private RoomManagerActivity target;
    /**
     * Kept only so unbind can remove this view's click listener; the two fields below serve the
     * same purpose.
     */
    private View searchTvView;
    private View clearInputView;
    private View toolbarBackView;

    @UiThread
    public RoomManagerActivity_ViewBinding(RoomManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomManagerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.managerRecycler = null;
        target.searchLayout = null;
        target.searchTv = null;
        target.editSearch = null;
        target.clearInputIv = null;
        target.rightActionTv = null;
        target.titleTv = null;
        target.secondTitleTv = null;
        target.toolbarBackTv = null;
        // Listeners are removed before the references are dropped, so a view that outlives the
        // activity no longer calls into it.
        this.searchTvView.setOnClickListener(null);
        this.searchTvView = null;
        this.clearInputView.setOnClickListener(null);
        this.clearInputView = null;
        this.toolbarBackView.setOnClickListener(null);
        this.toolbarBackView = null;
    }

    @UiThread
    public RoomManagerActivity_ViewBinding(final RoomManagerActivity target, View source) {
        this.target = target;
        target.managerRecycler = Utils.findRequiredViewAsType(source, R.id.manager_recycler, "field 'managerRecycler'", RecyclerView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
        // Looked up once and then cast, because this view is both a bound field and a click
        // source. The description names both for the error message.
        View view = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onClick'");
        target.searchTv = Utils.castView(view, R.id.search_tv, "field 'searchTv'", TextView.class);
        this.searchTvView = view;
        // The debouncing listener drops rapid repeated clicks, so one tap reaches onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Throws if edit_et is missing or is not an EditText, as do the other required lookups.
        target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_et, "field 'editSearch'", EditText.class);
        View view2 = Utils.findRequiredView(source, R.id.clear_input_iv, "field 'clearInputIv' and method 'onClick'");
        target.clearInputIv = Utils.castView(view2, R.id.clear_input_iv, "field 'clearInputIv'", ImageView.class);
        this.clearInputView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.rightActionTv = Utils.findRequiredViewAsType(source, R.id.wb_right_action, "field 'rightActionTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_title, "field 'titleTv'", TextView.class);
        target.secondTitleTv = Utils.findRequiredViewAsType(source, R.id.wb_toolbar_second_title, "field 'secondTitleTv'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.wb_toolbar_back, "field 'toolbarBackTv' and method 'onClick'");
        target.toolbarBackTv = Utils.castView(view3, R.id.wb_toolbar_back, "field 'toolbarBackTv'", TextView.class);
        this.toolbarBackView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
}
