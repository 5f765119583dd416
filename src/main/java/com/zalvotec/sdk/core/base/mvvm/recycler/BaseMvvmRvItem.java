/*
 * A recycler row built on a data-binding layout: createView inflates the binding, optionally
 * registers for attach events and host lifecycle events, then lets the subclass wire its views.
 * Binding follows the base class, which stores data and position, and then flushes pending
 * bindings at once. The view holder and adapter links set up by the adapter let a row rebind
 * itself or remove its own entry.
 */
package com.zalvotec.sdk.core.base.mvvm.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class BaseMvvmRvItem<DATA, Binding extends ViewDataBinding> extends BaseRvItem<DATA> implements View.OnAttachStateChangeListener {


    /**
     * Null until createView runs, so getView, bindData and updateBinding need createView to have
     * run first.
     */
    @NonNull
    public Binding binding;
    /**
     * Kept current only when isAttachListenerEnabled returns true; otherwise it stays false.
     */
    protected boolean attached = false;

    public BaseMvvmRvItem(Context mContext) {
        super(mContext);
    }

    @Override
    public void bindData(MvvmViewHolder<DATA> holder, @Nullable DATA data, int position) {
        super.bindData(holder,data, position);
        // Flushing here applies the bound values before the row is drawn instead of on the next
        // frame.
        binding.executePendingBindings();

    }

    /**
     * 用户在这里对item中控件的相关事件
     */
    public abstract void initViews();

    @Override
    public View getView() {
        return binding.getRoot();
    }

    @Override
    public void createView(Context mContext, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getLayoutId(), parent, false);
        if (isAttachListenerEnabled()) {
            binding.getRoot().addOnAttachStateChangeListener(this);
        }
        // The owner is read here, so it must be set before createView, as the adapter does in
        // onCreateViewHolder.
        if (lifecycleOwner != null && shouldObserveLifecycle()) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        // Called last so subclasses can use binding and its root view.
        initViews();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
    }

    protected boolean isAttachListenerEnabled() {
        return false;
    }

    /**
     * If changes are pending, every binding expression is marked dirty for the next pass;
     * otherwise pending bindings are executed right away.
     */
    public void updateBinding() {
        if (binding.hasPendingBindings()) {
            binding.invalidateAll();
        } else {
            binding.executePendingBindings();
        }
    }


    /**
     * Replays the stored holder, data and position; for adapter rows the position is the list
     * index, not the adapter position.
     */
    public void rebindItem() {
        bindData(viewHolder, data, position);
    }

    public void removeItem() {
        // position is an index into the adapter's list, so with a header the row sits one adapter
        // position later; the bounds check skips removal for a stale index.
        if (viewHolder != null && viewHolder.adapter != null && viewHolder.adapter.getItems().size() > position) {
            viewHolder.adapter.getItems().remove(position);
            viewHolder.adapter.notifyDataSetChanged();
        }
    }


    /**
     * Empty hooks for subclasses, invoked only when shouldObserveLifecycle enabled registration in
     * createView.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }

    /**
     * Should this item observe lifecycle.
     *
     * @return true if the item should observe lifecycle, false otherwise.
     */
    protected boolean shouldObserveLifecycle() {
        return false;
    }

}
