/*
 * Defers a fragment's view setup until it is first shown. onCreateView inflates getLayoutId and
 * binds ButterKnife to the root. lazyLoad then runs from onViewCreated when the visible hint is
 * already set, from setUserVisibleHint once a view exists, or from onHiddenChanged when the
 * fragment is shown. onDestroyView unbinds and resets both flags, so the next view is set up again
 * from scratch.
 */
package com.zalvotec.sdk.core.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvotec.sdk.log.WBLogger;

public abstract class LazyFragment extends BaseFragment {

    /**
     * Keeps setUserVisibleHint from loading before onCreateView has inflated a view.
     */
    private boolean viewCreated = false;
    /**
     * Reset to true in onDestroyView, so each new view gets one initViews call.
     */
    private boolean firstLoad = true;
    public View rootView;
    protected Unbinder unbinder;
    public boolean forceReload = false;

    //是否首次加载
    public boolean isFirstLoad() {
        return firstLoad;
    }

    /**
     * initViews runs once per created view. firstLoad is cleared only after onFirstVisible, so
     * true is passed exactly once per view.
     */
    protected void lazyLoad() {
        if (firstLoad) {
            initViews(rootView);
        }
        onFirstVisible(firstLoad);
        firstLoad = false;
    }

    protected abstract void onFirstVisible(boolean firstInit);

    protected abstract void initViews(@NonNull View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WBLogger.d("onCreateView");
        viewCreated = true;
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        firstLoad = true;
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            // Unbind failures are only printed; the flags were already reset above.
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        WBLogger.d("setUserVisibleHint");
        // Example: the view is created while the hint is true, so onViewCreated calls lazyLoad
        // with firstLoad true; a later hint here then calls onFirstVisible(false) and skips
        // initViews.
        if (getUserVisibleHint() && viewCreated) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        WBLogger.d("onHiddenChanged");
        // Every un-hide calls lazyLoad, which passes false once the first load is done.
        if (!hidden) {
            lazyLoad();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }
}
