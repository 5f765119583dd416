package com.zalvotec.who.friend.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zalvotec.who.friend.R;

/**
 * Gives typed access to the activity_group_chat_drawer_layout layout: a DrawerLayout root, a
 * NavigationView and a nested ActivityGroupChatBinding for the included chat screen, whose views
 * are reached as activityMainView.sendPanel and so on. Instances come from the static inflate and
 * bind methods, which all end in inflateInternal or bind with that layout id.
 */
public abstract class ActivityGroupChatDrawerLayoutBinding extends ViewDataBinding {

    /**
     * A full binding rather than a view; its own fields are filled in the same mapping pass that
     * builds this one.
     */
    @NonNull
    public final ActivityGroupChatBinding activityMainView;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView drawerView;

    /**
     * The parameter order must match the casts in ActivityGroupChatDrawerLayoutBindingImpl.
     */
    protected ActivityGroupChatDrawerLayoutBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            ActivityGroupChatBinding activityMainView,
            DrawerLayout drawerLayout,
            NavigationView drawerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activityMainView = activityMainView;
        this.drawerLayout = drawerLayout;
        this.drawerView = drawerView;
    }

    @NonNull
    public static ActivityGroupChatDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupChatDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityGroupChatDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupChatDrawerLayoutBinding>inflateInternal(inflater, R.layout.activity_group_chat_drawer_layout, root, attachToRoot, component);
    }

    @Deprecated
    @NonNull
    public static ActivityGroupChatDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupChatDrawerLayoutBinding>inflateInternal(inflater, R.layout.activity_group_chat_drawer_layout, null, false, component);
    }

    public static ActivityGroupChatDrawerLayoutBinding bind(@NonNull View view) {
        // The view must be the root of an activity_group_chat_drawer_layout tree.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityGroupChatDrawerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects which binding class is returned, so the cast holds.
        return (ActivityGroupChatDrawerLayoutBinding)bind(component, view, R.layout.activity_group_chat_drawer_layout);
    }
}
