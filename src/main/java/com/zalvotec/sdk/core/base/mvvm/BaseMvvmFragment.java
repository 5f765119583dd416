/*
 * Base for data-binding fragments that spreads setup over the fragment lifecycle. onCreate gets
 * the view model, calls initViews and passes the arguments bundle to the view model; onCreateView
 * inflates the binding and hands its root to attachRootView; onViewCreated binds the view model,
 * observes its UI events and calls initListeners. Observers are tied to the view lifecycle, so
 * each recreated view gets its own set. Every resume calls loadData, passing true only on this
 * instance's first resume.
 */
package com.zalvotec.sdk.core.base.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.permission.WBPermissionsDispatcher;
import com.zalvotec.sdk.psm.common.util.ToastManager;
import com.zalvotec.sdk.router.WBRouter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvvmFragment<V extends ViewDataBinding, VM extends BaseMvvmViewModel> extends BaseFragment {
    protected V binding;
    protected VM viewModel;

    /**
     * Dialog id used for the loading dialog shown on titleEvent.
     */
    public static final int LOADING_DIALOG_ID = 10000;

    /**
     * An instance field, so a fragment recreated after a configuration change starts at true
     * again.
     */
    private boolean firstResume = true;

    /**
     * Same lookup as the activity base: the second type argument of the direct superclass, or
     * BaseMvvmViewModel when that argument is not a parameterized Class.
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

    protected abstract void loadData(boolean isFirstResume);

    @LayoutRes
    protected abstract int getLayoutId();

    public abstract int getVariableId();
    /**
     * @param rootView 根布局
     */
    protected abstract void attachRootView(@NonNull View rootView);
    public abstract void initViews();

    public abstract void initListeners();

    /**
     * provideViewModel takes precedence; by default the view model is scoped to this fragment, so
     * the instance survives view recreation and configuration changes.
     */
    private void initViewModel(){
        viewModel = provideViewModel();
        if (viewModel == null) {
            viewModel = (VM) createViewModel(this, getViewModelClass());
        }
        getLifecycle().addObserver(viewModel);
    }

    private void initBinding() {
        int layoutVariableId = getVariableId();
        binding.setVariable(layoutVariableId, viewModel);
        // The view lifecycle owner exists only from onCreateView on, so this must run in
        // onViewCreated or later.
        binding.setLifecycleOwner(getViewLifecycleOwner());
    }


    protected VM provideViewModel() {
        return null;
    }

    protected <T extends ViewModel> T createViewModel(Fragment fragment, Class<T> tClass) {
        return  new ViewModelProvider(fragment).get(tClass);
    }

    /**
     * Scoped to the given activity, so fragments of that activity that ask for the same class
     * share one instance.
     */
    public <T extends ViewModel> T createActivityViewModel(FragmentActivity activity, Class<T> tClass) {
        return  new ViewModelProvider(activity).get(tClass);
    }

    public void hideEmptyView() {
        if (getEmptyViewManager() == null) {
            return;
        }
        getEmptyViewManager().hide();
    }

    public boolean isFirstResume() {
        return firstResume;
    }

    protected void loadOnResume() {
        // For example, the first onResume calls loadData(true), and after coming back from another
        // screen the next onResume calls loadData(false).
        loadData(firstResume);
        firstResume = false;
    }

    /**
     * Returning true forwards permission results to WBPermissionsDispatcher.
     */
    public boolean isPermissionHandled() {
        return false;
    }

    protected void observeUiChanges() {
        viewModel.getUiChangeLiveData().titleEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String title) {
                showProgressDialog(LOADING_DIALOG_ID, title);
            }
        });

        viewModel.getUiChangeLiveData().dismissLoadingEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                dismissLoadingDialog();
            }
        });

        viewModel.getUiChangeLiveData().finishEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                // Finishes the host activity, and is skipped when the fragment is no longer
                // attached.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        viewModel.getUiChangeLiveData().emptyViewEvent().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                if (getEmptyViewManager() == null) {
                    return;
                }
                hideEmptyView();
            }
        });

        viewModel.getUiChangeLiveData().routeEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String url) {
                WBRouter.navigate(getActivity(),url);
            }
        });

        viewModel.getUiChangeLiveData().toastEvent().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                ToastManager.showText(msg);
            }
        });
        viewModel.getUiChangeLiveData().toastResIdEvent().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer id) {
                // Null resource ids are skipped.
                if (id != null)
                    ToastManager.showResId(id);
            }
        });
    }

    public void showEmptyView(int type) {
        if (getEmptyViewManager() == null) {
            return;
        }
        getEmptyViewManager().show(type);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
        // initViews runs here, before onCreateView, so binding is still null and views must not be
        // touched in it.
        initViews();
        // No intent is passed; the fragment arguments bundle, which may be null, serves as params.
        if (viewModel != null)
            viewModel.initWithArguments(savedInstanceState, null, getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // attachRootView gets the root before onViewCreated binds the view model to the layout.
        attachRootView(binding.getRoot());
        return this.binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isPermissionHandled())
            WBPermissionsDispatcher.onRequestPermissionsResult(getActivity(), requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOnResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three run again for each new view, because the observers of the old view are
        // removed with its lifecycle.
        initBinding();
        observeUiChanges();
        initListeners();
    }

}
