/*
 * Gives typed access to the views of the activity_audio_room_online_search layout, along with
 * factory methods that inflate or bind it. The abstract class holds view references that are fixed
 * once in its constructor, and a concrete subclass supplies them from the layout. Callers get an
 * instance from inflate or bind, which pass this layout id to ViewDataBinding. The overloads
 * without a component argument forward to the deprecated ones using DataBindingUtil's default
 * component.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.widget.WBRecyclerView;

public abstract class ActivityAudioRoomOnlineSearchBinding extends ViewDataBinding {

    @NonNull
    public final ImageView actionEmptyBtn;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final Guideline guideLine;

    @NonNull
    public final WBRecyclerView recycleView;

    @NonNull
    public final EditText searchEdit;

    /**
     * The argument order must match the subclass constructor's casts. The cancel and search views
     * are stored as cancelBtn and searchEdit.
     */
    protected ActivityAudioRoomOnlineSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView actionEmptyBtn, TextView cancel, Guideline guideLine, WBRecyclerView recycleView, EditText search) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionEmptyBtn = actionEmptyBtn;
        this.cancelBtn = cancel;
        this.guideLine = guideLine;
        this.recycleView = recycleView;
        this.searchEdit = search;
    }

    @NonNull
    public static ActivityAudioRoomOnlineSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAudioRoomOnlineSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This overload passes a null parent and attachToRoot false, so the returned root view has
        // no parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_audio_room_online_search, null, false, component);
    }

    @NonNull
    public static ActivityAudioRoomOnlineSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAudioRoomOnlineSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When a parent is given and attachToRoot is true, the inflated root is added to that
        // parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_audio_room_online_search, root, attachToRoot, component);
    }

    public static ActivityAudioRoomOnlineSearchBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAudioRoomOnlineSearchBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding from this layout id, and the result is cast to
        // this type.
        return (ActivityAudioRoomOnlineSearchBinding) ViewDataBinding.bind(component, view, R.layout.activity_audio_room_online_search);
    }
}
