/*
 * Base binder that inflates getLayoutId() into a MainViewHolder and keeps the inflated view's
 * context for subclasses to use while binding.
 */
package com.zalvotec.who.voiceroom.adapter.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.adapter.MainViewHolder;
import com.zalvotec.sdk.widget.multitype.ItemViewBinder;

public abstract class BaseItemViewBinder<T> extends ItemViewBinder<T, MainViewHolder> {

    /**
     * Set when a holder is created and null before that; the subclasses' bind methods rely on it.
     */
    Context context;

    @NonNull
    @Override
    protected MainViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The view is inflated with attachToRoot false because the RecyclerView attaches it
        // itself.
        View view = inflater.inflate(getLayoutId(), parent, false);
        context = view.getContext();
        return new MainViewHolder(view);
    }

    public abstract int getLayoutId();
}
