/*
 * Base for data-binding activities whose onCreate sets the content view through DataBindingUtil,
 * gets the view model, binds it to the layout variable and registers it on the activity lifecycle.
 * It then gives the view model the launch intent and extras and calls the subclass hooks in a
 * fixed order. The view model's UIChangeLiveData events are observed here and turned into loading
 * dialogs, toasts, navigation, hiding of the empty view and finishing.
 */
package com.zalvotec.sdk.core.base.mvvm;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.router.WBRouter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvvmActivity<V extends ViewDataBinding, VM extends BaseMvvmViewModel> extends BaseActivity {
    /**
     * The largest int value, which showLoading passes to showLoadingDialog as the timeout.
     */
    public static final int NO_TIMEOUT = Integer.MAX_VALUE;
    private static final String PROGRESS_DIALOG_TAG = "progress_dialog";

    protected V binding;
    protected VM viewModel;
    private int layoutVariableId;

    /**
     * Reads the second type argument of the direct generic superclass, e.g. a subclass declared as
     * extending BaseMvvmActivity<ActivityLoginBinding, LoginViewModel> yields
     * LoginViewModel.class. BaseMvvmViewModel is used when the superclass is not parameterized, or
     * when the argument is not a Class and the cast throws.
     */
    private Class getViewModelClass(){
        Class baseViewModel = BaseMvvmViewModel.class;
        try {
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                baseViewModel = (Class) ((ParameterizedType) type).getActualTypeArguments()[1];
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return baseViewModel;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract int getVariableId();

    public void initExtras() {

    }

    public abstract void initData();

    protected abstract void initViews();

    public abstract void initListeners();

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        layoutVariableId = getVariableId();
        // A non-null result from provideViewModel takes precedence; otherwise a ViewModelProvider
        // scoped to this activity returns an instance that is kept across configuration changes.
        viewModel = provideViewModel();
        if (viewModel == null) {
            viewModel = (VM) createViewModel(getViewModelClass());
        }
        // getVariableId must name a layout variable that accepts the view model; otherwise
        // setVariable returns false and nothing is bound.
        binding.setVariable(layoutVariableId, viewModel);
        binding.setLifecycleOwner(this);
        getLifecycle().addObserver(viewModel);
    }

    /**
     * viewModel for activity
     */
    protected VM provideViewModel() {
        return null;
    }

    protected <T extends ViewModel> T createViewModel(Class<T> tClass) {
        return  new ViewModelProvider(this).get(tClass);
    }

    public void hideEmptyView() {
        if (getEmptyManager() == null) {
            return;
        }
        getEmptyManager().hide();
    }

    /**
     * Setting the same variable again makes the binding re-evaluate its expressions; nothing
     * happens before initBinding has set viewModel.
     */
    public void refreshBinding() {
        if (viewModel != null) {
            binding.setVariable(layoutVariableId, viewModel);
        }
    }

    protected void observeUiChanges() {

        // This activity is the owner, so these observers get events only while it is at least
        // started, and they are removed on destroy.
        viewModel.getUiChangeLiveData().titleEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String title) {
                showLoading(title);
            }
        });

        viewModel.getUiChangeLiveData().dismissLoadingEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                dismissLoadingDialog();
            }
        });

        viewModel.getUiChangeLiveData().finishEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                finish();
            }
        });

        viewModel.getUiChangeLiveData().emptyViewEvent().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                // The event carries no value and hides the empty view;
                // BaseMvvmViewModel.hideEmptyView is what fires it.
                if (getEmptyManager() == null) {
                    return;
                }
                hideEmptyView();
            }
        });

        viewModel.getUiChangeLiveData().routeEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                WBRouter.navigate(BaseMvvmActivity.this,url);
            }
        });

        viewModel.getUiChangeLiveData().toastEvent().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                showToast(msg);
            }
        });
        viewModel.getUiChangeLiveData().toastResIdEvent().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer id) {
                if (id != null)
                    showToast(id);
            }
        });
    }

    public void showLoading(String title) {
        showLoadingDialog(BaseMvvmActivity.NO_TIMEOUT, title);
    }

    public void showEmptyView(int type) {
        if (getEmptyManager() == null) {
            return;
        }
        getEmptyManager().show(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBinding();
        /**
         * initData 是当activity已经准备好了的时候调用，所以 当intent extra 数据需要在initData使用的时候可以在 initExtras 中提前获取
         */
        initExtras();
        // When the intent is null, the extras are passed as null as well.
        if (viewModel != null)
            viewModel.initWithArguments(savedInstanceState, getIntent(), getIntent() != null ? getIntent().getExtras() : null);
        // observeUiChanges runs after initViews and before initData, so events fired from initData
        // already have observers.
        initViews();
        observeUiChanges();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }
    }
}
