/*
 * Records which page fragment was visible before the current one, read through getLastFragment and
 * getLastFragmentActivityName. Two weak references hold the state: the candidate (the page
 * fragment now taken as visible) and the last fragment. updateLastVisibleFragment moves the
 * candidate to last and installs a new candidate. onFragmentStopped records a visible page
 * fragment directly as it stops. A page fragment is one whose simple class name is in
 * ObtainPageNameHandler's list and whose activity is the main activity or null. Because the
 * references are weak, tracked fragments can be collected, and the getters then return null.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer.impl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.core.base.fragment.AbstractBaseFragment;
import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.core.base.fragment.LazyFragment;
import com.zalvotec.sdk.support.datastatistics.ObtainPageNameHandler;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.observer.LastVisibleActivityObserver;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.IFragmentForegroundLifeCycleObserver;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 上一个可见的fragment观察者
 */
public class LastVisibleFragmentObserver implements IFragmentForegroundLifeCycleObserver {

    /**
     * getInstance is synchronized, so creation and reads of this field happen under the class
     * lock.
     */
    private static LastVisibleFragmentObserver instance;

    //总认为当前可见的为候选的lastFragment
    private WeakReference<Fragment> candidateFragmentRef;
    /**
     * Written only through setLastFragment, which also refreshes lastFragmentActivityName.
     */
    private WeakReference<Fragment> lastFragmentRef;

    /**
     * Captured when the last fragment is set, so it stays available after that fragment is
     * collected.
     */
    private String lastFragmentActivityName;

    private LastVisibleFragmentObserver() {
    }

    /**
     * 获取实例
     */
    public static synchronized LastVisibleFragmentObserver getInstance() {
        if (instance == null) {
            instance = new LastVisibleFragmentObserver();
        }
        return instance;
    }

    /**
     * Start events are ignored. All updates come from stop events and explicit calls.
     */
    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        if (f == null) return;
        if (f.getUserVisibleHint() && isPageFragment(f)) {
            Fragment parent = f.getParentFragment();
            if (parent != null) {
                if (parent.getUserVisibleHint()) {
                    setLastFragment(f);
                }
            } else {
                setLastFragment(f);
            }
        }

        //特殊处理BaseActivity退出时可见fragment的判断
        if (LastVisibleActivityObserver.getInstance().isBaseActivity()) {
            int count = LastVisibleActivityObserver.getInstance().getFragmentCount();
            boolean isShowRequestManagers = LastVisibleActivityObserver.getInstance().isRequestManagerOnly();
            if (count == 0) {//没有fragment
                setLastFragment(null);
            } else if (count == 1 && isShowRequestManagers) {//只管理一个requestManager
                setLastFragment(null);
            }
        }
    }

    /**
     * Only the direct superclass is compared, by simple name. For X extends MyBase extends
     * BaseFragment, the result is false.
     */
    private boolean isBaseFragmentSubclass(Fragment f) {
        if (f == null) return false;
        Class clazz = f.getClass();
        if (clazz == null) return false;
        Class superclass = clazz.getSuperclass();
        if (superclass == null) return false;

        if (TextUtils.equals(superclass.getSimpleName(), BaseFragment.class.getSimpleName()) ||
                TextUtils.equals(superclass.getSimpleName(), AbstractBaseFragment.class.getSimpleName())
                || TextUtils.equals(superclass.getSimpleName(), LazyFragment.class.getSimpleName())) {
            return true;
        }

        return false;
    }

    private boolean isPageFragment(Fragment f) {
        if (f == null) return false;
        List<String> list = ObtainPageNameHandler.getInstance().getFragmentPageNames();
        String name = f.getClass().getSimpleName();

        // A fragment in a non-main activity is rejected before the name list is consulted. A
        // fragment with no activity goes on to the name check.
        if (f.getActivity() != null && !TextUtils.equals(f.getActivity().getClass().getSimpleName(), "MainActivity")) {//不是mainactivity的fragment
            return false;
        }

        // A null page-name list means no fragment counts as a page.
        if (list == null) {
            return false;
        } else if (list.contains(name)) {
            return true;
        }

        return false;
    }

    public Fragment getLastFragment() {
        // Null before anything is set, after setLastFragment(null), or once the fragment is
        // collected.
        return lastFragmentRef == null ? null : lastFragmentRef.get();
    }

    public String getLastFragmentActivityName() {
        return lastFragmentActivityName;
    }

    /**
     * 更新可见的Fragment
     */
    public void updateLastVisibleFragment(Fragment f) {
        if (f == null) return;
        try {
            boolean isPageFragment = isPageFragment(f);
            //特殊处理mainactivity中跳转二级fragment特殊处理
            if (isPageFragment) {
                setLastFragment(candidateFragmentRef != null ? candidateFragmentRef.get() : null);
                candidateFragmentRef = new WeakReference<>(f);
            } else if (f.isAdded()) {//非页面fragment的父fragment处理
                FragmentManager fm = f.getChildFragmentManager();
                if (fm != null) {
                    List<Fragment> fragmentList = fm.getFragments();
                    if (fragmentList != null && fragmentList.size() > 0) {
                        for (Fragment temp : fragmentList) {
                            if (isPageFragment(temp) && temp.getUserVisibleHint()) {//父fragment，然后可见的一定是二级fragment的子fragment
                                setLastFragment(candidateFragmentRef != null ? candidateFragmentRef.get() : null);
                                candidateFragmentRef = new WeakReference<>(temp);
                                break;
                            }
                        }
                    }
                }
            } else {//一级fragment的处理
                Activity topActivity = ForegroundActivityManager.getInstance().getTopActivity();
                if (candidateFragmentRef != null && candidateFragmentRef.get() != null &&
                        candidateFragmentRef.get().getActivity() != null &&
                        topActivity != null && !TextUtils.equals(topActivity.getClass().getSimpleName(), candidateFragmentRef.get().getActivity().getClass().getSimpleName())) {//非同一个activity活跃的切换
                    if (isBaseFragmentSubclass(f)) {//第一个活跃的为fragment的子类，需要更新判断

                        if (isPageFragment(f) && f.getUserVisibleHint()) {//fragment可见的是二级fragment的父fragment
                            setLastFragment(candidateFragmentRef.get());
                            candidateFragmentRef = new WeakReference<>(f);
                        } else {
                            //当前父fragment在隐藏后可见的是二级fragment的父fragment，避免二次添加
                            if (!isPageFragment(f) && f.getUserVisibleHint() && isPageFragment(candidateFragmentRef.get())) {
                                setLastFragment(candidateFragmentRef.get());
                            }
                            candidateFragmentRef = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception is printed, and whatever was already updated before it stays as it is.
            e.printStackTrace();
        }
    }

    /**
     * Replaces the candidate without touching the last fragment. Null is wrapped too, so the
     * reference is non-null but its get() returns null.
     */
    public void setCandidateFragment(Fragment f){
        candidateFragmentRef = new WeakReference<>(f);
    }

    /**
     * Null clears both the referenced fragment and the activity name.
     */
    public void setLastFragment(Fragment f) {
        lastFragmentRef = new WeakReference<>(f);
        lastFragmentActivityName = f != null && f.getActivity() != null ? f.getActivity().getClass().getSimpleName() : null;
    }

}
