/*
 * Base for one recycler row: it keeps the row's latest data and index, creates its own
 * MvvmViewHolder, and reaches the adapter's list through that holder. Subclasses supply the
 * layout, build the view in createView, and return it from getView, which the holder constructor
 * reads, so createView must run before createViewHolder. It can also start activities through the
 * stored context.
 */
package com.zalvotec.sdk.core.base.mvvm.recycler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class BaseRvItem<DATA> implements LifecycleObserver {


    /**
     * Set by createViewHolder; the adapter link inside it is set afterwards by MVVMAdapter.
     */
    public MvvmViewHolder<DATA> viewHolder;
    /**
     * For list rows this is the index in the adapter's list, while headers and footers receive
     * their adapter position.
     */
    public int position = 0;
    public Context context;
    /**
     * Subclasses see it only if it was set before createView reads it.
     */
    protected LifecycleOwner lifecycleOwner;
    public DATA data;

    public BaseRvItem(Context mContext) {
        context = mContext;
    }

    /**
     * 子Item对应的layout
     *
     * @return
     */
    public abstract int getLayoutId();


    public void bindData(MvvmViewHolder<DATA> holder, @Nullable DATA data, int position) {
        this.position = position;
        this.data = data;
    }

    public abstract void createView(Context mContext, ViewGroup viewGroup, int viewType);

    public abstract View getView();

    /**
     * Each call replaces the stored holder, so an item shared across several holders keeps only
     * the latest one.
     */
    public MvvmViewHolder<DATA> createViewHolder() {
        viewHolder = new MvvmViewHolder<DATA>(this);
        return viewHolder;
    }

    public Object getItem(int Position) {
        // Dereferences viewHolder without a null check, so createViewHolder must have run;
        // out-of-range indices return null.
        if (viewHolder.adapter != null && viewHolder.adapter.getItems().size() > Position && Position >= 0) {
            return viewHolder.adapter.getItems().get(Position);
        }
        return null;
    }


    public int getItemCount() {
        // Returns 0 until the holder and its adapter link exist.
        if (viewHolder != null && viewHolder.adapter != null) {
            return viewHolder.adapter.getItems().size();
        }
        return 0;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void startActivity(Class activity) {
        startActivityWithExtras(activity, null);
    }

    public void startActivityWithExtras(Class activity, Bundle bundle) {
        // The intent is started from the stored context with no flags added.
        Intent intent = new Intent(context, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

}
