/*
 * Exposes the views of the room-creation layout as final fields and holds the bindable
 * AudioRoomSimpleCreateViewModel that the concrete subclass reads when it binds. Callers get an
 * instance through the inflate or bind factories and then call setViewModel. getViewModel returns
 * the last model set, or null before any model is set. The deprecated overloads take an explicit
 * binding component, and the others forward to them with DataBindingUtil's default component.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvotec.who.voiceroom.R;
import com.zalvotec.who.voiceroom.viewmodel.AudioRoomSimpleCreateViewModel;

public abstract class ActivityAudioRoomSimpleCreateBinding extends ViewDataBinding {

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView createRoomButton;

    @NonNull
    public final TextView createRoomTitle;

    @NonNull
    public final TextView pushFansText;

    @NonNull
    public final RecyclerView roomThemeList;

    @NonNull
    public final TextView roomThemeText;

    @NonNull
    public final AppCompatEditText roomTitleEdit;

    @NonNull
    public final LinearLayout roomTitleLayout;

    @NonNull
    public final TextView roomTitleText;

    /**
     * The subclass's setViewModel writes this field and also marks the binding dirty. Assigning
     * the field directly schedules no rebind, so the views would keep showing the old model.
     */
    @Bindable
    protected AudioRoomSimpleCreateViewModel viewModel;

    /**
     * The argument order must match the subclass constructor, which takes each view from a fixed
     * slot of the bindings array. For example, pushFans comes from slot 2 and roomTitleEt from
     * slot 1.
     */
    protected ActivityAudioRoomSimpleCreateBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeIv, TextView createRoomBtn, TextView createRoomTv, TextView pushFans, RecyclerView roomThemeRv, TextView roomThemeTv, AppCompatEditText roomTitleEt, LinearLayout roomTitleLl, TextView roomTitleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeIv;
        this.createRoomButton = createRoomBtn;
        this.createRoomTitle = createRoomTv;
        this.pushFansText = pushFans;
        this.roomThemeList = roomThemeRv;
        this.roomThemeText = roomThemeTv;
        this.roomTitleEdit = roomTitleEt;
        this.roomTitleLayout = roomTitleLl;
        this.roomTitleText = roomTitleTv;
    }

    @NonNull
    public static ActivityAudioRoomSimpleCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAudioRoomSimpleCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This overload passes a null parent and attachToRoot false, so the returned root view has
        // no parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_audio_room_simple_create, null, false, component);
    }

    @NonNull
    public static ActivityAudioRoomSimpleCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAudioRoomSimpleCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When a parent is given and attachToRoot is true, the inflated root is added to that
        // parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_audio_room_simple_create, root, attachToRoot, component);
    }

    public static ActivityAudioRoomSimpleCreateBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAudioRoomSimpleCreateBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding from this layout id, and the result is cast to
        // this type.
        return (ActivityAudioRoomSimpleCreateBinding) ViewDataBinding.bind(component, view, R.layout.activity_audio_room_simple_create);
    }

    @Nullable
    public AudioRoomSimpleCreateViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Implementations store the model, set a dirty bit and request a rebind, so the title text and
     * the push-fans styling refresh from the new model.
     */
    public abstract void setViewModel(@Nullable AudioRoomSimpleCreateViewModel vm);
}
