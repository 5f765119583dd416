package com.zalvotec.who.friend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.friend.R;

/**
 * Gives typed access to the five views of the fragment_ait_selector layout: a search field, a
 * clear icon, a content container, an empty-state text and a RecyclerView. The fields are final
 * and set once by the constructor. Instances come from the static inflate and bind methods, all of
 * which end in ViewDataBinding.inflateInternal or bind with R.layout.fragment_ait_selector.
 */
public abstract class FragmentAitSelectorBinding extends ViewDataBinding {

    @NonNull
    public final ImageView clearIv;

    @NonNull
    public final LinearLayout contentLl;

    @NonNull
    public final TextView emptyTipsTv;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final AppCompatEditText searchEt;

    /**
     * The parameter order is the order in which a subclass must pass the mapped views; swapping
     * two views of the same type would compile but put them in the wrong fields.
     */
    protected FragmentAitSelectorBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            ImageView clearIv,
            LinearLayout contentLl,
            TextView emptyTipsTv,
            RecyclerView recyclerView,
            AppCompatEditText searchEt) {
        // The count of observed fields is handed to the base class unchanged.
        super(_bindingComponent, _root, _localFieldCount);
        this.clearIv = clearIv;
        this.contentLl = contentLl;
        this.emptyTipsTv = emptyTipsTv;
        this.recyclerView = recyclerView;
        this.searchEt = searchEt;
    }

    @NonNull
    public static FragmentAitSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component; with attachToRoot false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAitSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentAitSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAitSelectorBinding>inflateInternal(inflater, R.layout.fragment_ait_selector, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static FragmentAitSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentAitSelectorBinding>inflateInternal(inflater, R.layout.fragment_ait_selector, null, false, component);
    }

    public static FragmentAitSelectorBinding bind(@NonNull View view) {
        // The view must be the root of a fragment_ait_selector tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAitSelectorBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentAitSelectorBinding)bind(component, view, R.layout.fragment_ait_selector);
    }
}
