package com.zalvotec.sdk.support.lifecycle.fragment.observer;

/**
 * 只关注started/stopped的fragment生命周期观察者
 */
public interface IFragmentForegroundLifeCycleObserver extends IFragmentLifeCycleObserver{
}
