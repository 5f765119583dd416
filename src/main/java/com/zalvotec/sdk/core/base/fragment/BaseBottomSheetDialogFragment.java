/*
 * Bottom-sheet dialog base that holds a Gson instance and a CompositeSubscription. The Gson comes
 * from WBGson and is open to injection; onDestroy unsubscribes the subscriptions before the
 * superclass tears down.
 */
package com.zalvotec.sdk.core.base.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.zalvotec.sdk.core.base.WBGson;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

/**
 * Description: 底部弹出对话框的基类。持有全局 Gson 与本页面的订阅，页面销毁时取消全部订阅。
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * The field initializer gives a usable value even when no injector runs; a field injection
     * overwrites it.
     */
    @Inject
    protected Gson gson = WBGson.getGson();

    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void onDestroy() {
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }
}
