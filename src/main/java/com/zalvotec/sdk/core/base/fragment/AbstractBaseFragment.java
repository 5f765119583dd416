/*
 * Fragment base where a subclass supplies only a layout resource and a view-setup hook.
 * onCreateView inflates the layout and passes the root view to that hook before returning it.
 * onDestroy unsubscribes every subscription collected in the shared CompositeSubscription.
 */
package com.zalvotec.sdk.core.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import rx.subscriptions.CompositeSubscription;

/**
 * Description: 只需给出布局与初始化视图的 Fragment 基类。页面销毁时取消全部订阅。
 */
public abstract class AbstractBaseFragment extends Fragment {

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Once unsubscribed, a CompositeSubscription immediately unsubscribes anything added to it
        // later, so subclasses cannot reuse it after onDestroy.
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
