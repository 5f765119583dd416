/*
 * Base view model that turns UI requests into LiveData events grouped in UIChangeLiveData, which
 * the activity and fragment bases observe. It also collects RxJava subscriptions that are released
 * when the view model is cleared. The lifecycle callbacks and initWithArguments are empty hooks
 * for subclasses. The bases call initWithArguments on every owner onCreate, including after a
 * configuration change, when ViewModelProvider may hand back the same instance.
 */
package com.zalvotec.sdk.core.base.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseMvvmViewModel<M extends BaseRepository> extends ViewModel implements IBaseViewModel {

    protected M repository;

    private UIChangeLiveData uiChangeLiveData;

    /**
     * Created eagerly; addSubscription creates it again if a subclass has set it to null.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * init runs inside this constructor, before subclass field initializers, so values it assigns
     * to fields that have initializers are overwritten afterwards.
     */
    public BaseMvvmViewModel() {
        init();
    }

    protected void init() {

    }

    /**
     * 在此方法中初始化参数
     * @param savedInstanceState
     * @param intent
     * @param params
     */
    public void initWithArguments(Bundle savedInstanceState, Intent intent, Bundle params ) {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onAny(LifecycleOwner owner, Lifecycle.Event event) {

    }

    /**
     * Created lazily; every event accessor goes through this one object, so setters and observers
     * share the same events.
     */
    public UIChangeLiveData getUiChangeLiveData() {
        if (uiChangeLiveData == null) {
            uiChangeLiveData = new UIChangeLiveData();
        }
        return uiChangeLiveData;
    }

    public void showToast(String message) {
        // setValue must run on the main thread; only showLoading and hideEmptyView can be called
        // from other threads.
        getUiChangeLiveData().toastEvent().setValue(message);
    }

    public void showToastResId(int message) {
        getUiChangeLiveData().toastResIdEvent().setValue(message);
    }

    public void showLoading(String title) {
        // On the main thread setValue delivers the title at once; on other threads postValue hands
        // it to the main thread later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            getUiChangeLiveData().titleEvent().setValue(title);
        } else {
            getUiChangeLiveData().titleEvent().postValue(title);
        }
    }

    public void showLoading() {
        showLoading("Loading...");
    }

    public void dismissLoading() {
        getUiChangeLiveData().dismissLoadingEvent().setNullValue();
    }

    public void finishActivity() {
        getUiChangeLiveData().finishEvent().setNullValue();
    }

    public void navigate(String targetPath) {
        getUiChangeLiveData().routeEvent().setValue(targetPath);
    }

    public void hideEmptyView() {
        // postValue makes this callable from any thread, and delivery happens later on the main
        // thread.
        getUiChangeLiveData().emptyViewEvent().postValue(null);
    }

    public void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Repository subscriptions are cleared along with this view model's own subscriptions when
        // the ViewModelStore clears it at the owner's final destruction.
        if (repository != null) {
            repository.clearSubscriptions();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }

    }

    public static final class UIChangeLiveData {

        private SingleLiveEvent<String> toastEvent;

        private SingleLiveEvent<Integer> toastResIdEvent;

        private SingleLiveEvent<String> titleEvent;

        private SingleLiveEvent<Void> emptyViewEvent;

        private SingleLiveEvent<String> routeEvent;

        private SingleLiveEvent<Void> finishEvent;

        private SingleLiveEvent<Void> dismissLoadingEvent;

        private <T> SingleLiveEvent<T> ensureEvent(SingleLiveEvent<T> liveData) {
            // Returns the existing event or a new one; each accessor stores the result back, so
            // later calls return the same instance.
            return liveData == null ? new SingleLiveEvent<>() : liveData;

        }
        public SingleLiveEvent<Void> dismissLoadingEvent() {
            return dismissLoadingEvent = ensureEvent(dismissLoadingEvent);
        }

        public SingleLiveEvent<Void> finishEvent() {
            return finishEvent = ensureEvent(finishEvent);
        }

        public SingleLiveEvent<Void> emptyViewEvent() {
            return emptyViewEvent = ensureEvent(emptyViewEvent);
        }

        public SingleLiveEvent<String> routeEvent() {
            return routeEvent = ensureEvent(routeEvent);
        }

        public SingleLiveEvent<String> titleEvent() {
            return titleEvent = ensureEvent(titleEvent);
        }

        public SingleLiveEvent<Integer> toastResIdEvent() {
            return toastResIdEvent = ensureEvent(toastResIdEvent);
        }

        public SingleLiveEvent<String> toastEvent() {
            return toastEvent = ensureEvent(toastEvent);
        }

    }

    public static final class ParameterField {
        public static String classKey = "CLASS";
        public static String canonicalNameKey = "CANONICAL_NAME";
        public static String bundleKey = "BUNDLE";
    }
}
