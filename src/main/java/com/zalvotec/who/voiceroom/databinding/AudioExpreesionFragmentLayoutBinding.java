/*
 * Gives typed access to the views of the audio_expreesion_fragment_layout layout: a ViewPager with
 * a CirclePageIndicator, and a receiver row holding an icon and two text views. Instances come
 * from the inflate or bind factories, which pass the layout id to ViewDataBinding. The view fields
 * are fixed at construction. The overloads without a component argument forward to the deprecated
 * ones using DataBindingUtil's default component.
 */
package com.zalvotec.who.voiceroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zalvotec.sdk.widget.CirclePageIndicator;
import com.zalvotec.who.voiceroom.R;

public abstract class AudioExpreesionFragmentLayoutBinding extends ViewDataBinding {

    @NonNull
    public final CirclePageIndicator audioEmojiPageIndicator;

    @NonNull
    public final ViewPager audioEmojiViewPager;

    @NonNull
    public final TextView forUText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView receiveNameText;

    @NonNull
    public final RelativeLayout receiveUserLayout;

    /**
     * The forU, icon and receiveName arguments are stored as forUText, iconImage and
     * receiveNameText. The argument order must match the subclass's casts of the bindings slots.
     */
    protected AudioExpreesionFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, CirclePageIndicator audioEmojiPageIndicator, ViewPager audioEmojiViewPager, TextView forU, ImageView icon, TextView receiveName, RelativeLayout receiveUserLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.audioEmojiPageIndicator = audioEmojiPageIndicator;
        this.audioEmojiViewPager = audioEmojiViewPager;
        this.forUText = forU;
        this.iconImage = icon;
        this.receiveNameText = receiveName;
        this.receiveUserLayout = receiveUserLayout;
    }

    @NonNull
    public static AudioExpreesionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AudioExpreesionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // This overload passes a null parent and attachToRoot false, so the returned root view has
        // no parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.audio_expreesion_fragment_layout, null, false, component);
    }

    @NonNull
    public static AudioExpreesionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AudioExpreesionFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When a parent is given and attachToRoot is true, the inflated root is added to that
        // parent.
        return ViewDataBinding.inflateInternal(inflater, R.layout.audio_expreesion_fragment_layout, root, attachToRoot, component);
    }

    public static AudioExpreesionFragmentLayoutBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AudioExpreesionFragmentLayoutBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind resolves the binding from this layout id, and the result is cast to
        // this type.
        return (AudioExpreesionFragmentLayoutBinding) ViewDataBinding.bind(component, view, R.layout.audio_expreesion_fragment_layout);
    }
}
