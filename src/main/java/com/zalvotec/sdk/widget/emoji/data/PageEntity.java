/*
 * Base class for keyboard pages. It holds an optional root view and a listener that builds the
 * page's view. instantiateItem prefers the listener, passing the page itself as T, and falls back
 * to the stored root view when no listener is set. The self-type T lets each subclass's listener
 * receive that subclass's own type.
 */
package com.zalvotec.sdk.widget.emoji.data;

import android.view.View;
import android.view.ViewGroup;

import com.zalvotec.sdk.widget.emoji.listener.PageViewInstantiateListener;

/** One page of the emoji keyboard; its view is built once by the listener and then kept. */
public class PageEntity<T extends PageEntity> {

    protected View rootView;
    protected PageViewInstantiateListener<T> pageViewInstantiateListener;

    public void setPageViewInstantiateListener(PageViewInstantiateListener<T> listener) {
        pageViewInstantiateListener = listener;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @SuppressWarnings("unchecked")
    public View instantiateItem(ViewGroup container, int position) {
        if (pageViewInstantiateListener != null) {
            // The listener is called on every instantiation. Any reuse of a view is left to the
            // listener.
            return pageViewInstantiateListener.createView(container, position, (T) this);
        }
        return getRootView();
    }
}
