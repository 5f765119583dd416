package com.zalvotec.sdk.widget.emoji.listener;

import android.view.View;
import android.view.ViewGroup;

/** Builds (or returns the cached) view of one keyboard page. */
public interface PageViewInstantiateListener<T> {

    View createView(ViewGroup container, int position, T pageEntity);
}
