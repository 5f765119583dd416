package com.zalvotec.who.voiceroom.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.zalvotec.sdk.core.base.fragment.LazyFragment;

/**
 * Lazy-loading list base. Subclasses supply the layout id and view setup, and first visibility
 * does nothing here.
 */
public abstract class BaseAudioRoomListFragment extends LazyFragment {
    abstract void initViews();

    abstract int getContentLayoutId();

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    protected void initViews(@NonNull View rootView) {
        // The root view is not passed on, so subclasses build their views in initViews().
        initViews();
    }

    @Override
    protected void onFirstVisible(boolean first) {

    }
}
