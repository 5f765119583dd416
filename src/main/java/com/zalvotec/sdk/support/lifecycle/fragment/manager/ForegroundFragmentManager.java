/*
 * Keeps one shared list of started fragments and picks the fragment treated as the page in front.
 * Callers add and remove fragments; in this document ForegroundFragmentObserver does so on the
 * started and stopped events. addFragment checks the list before adding, so each fragment is
 * stored at most once through it. getForegroundFragment scans the list in insertion order and
 * returns the last fragment that passes its visibility and page-name checks. Once it has a
 * candidate, a later fragment replaces it only if that fragment's parent is visible or absent.
 * getFragments creates the list on first use.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.manager;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.core.base.fragment.BaseFragment;
import com.zalvotec.sdk.support.datastatistics.ObtainPageNameHandler;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ActivityManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 前台的Fragment容器
 * 通过Fragment生命周期的started/stopped方法进行管理
 */
public class ForegroundFragmentManager {

    /**
     * volatile, so the double-checked creation in getInstance makes a fully built instance visible
     * to other threads.
     */
    private volatile static ForegroundFragmentManager instance;
    /**
     * A LinkedList that stays null until the first getFragments call, which is why the readers
     * test it for null.
     */
    private List<Fragment> fragments;

    private ForegroundFragmentManager() {
    }

    /**
     * 获取ForegroundFragmentManager实例
     */
    public static ForegroundFragmentManager getInstance() {
        // The outer test skips locking once the instance exists; the inner test stops two threads
        // that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ForegroundFragmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null is ignored. A fragment started twice without a stop stays in the list once, so a single
     * removeFragment takes it out.
     */
    public void addFragment(Fragment fragment) {
        if (fragment == null) return;
        synchronized (ForegroundFragmentManager.class) {
            List<Fragment> list = getFragments();
            if (!list.contains(fragment)) {
                list.add(fragment);
            }
        }
    }

    /**
     * A fragment qualifies when its user-visible hint is true, its simple class name is in the
     * page-name list, and it is a BaseFragment whose isUserVisible is true. Example: list [A, B],
     * both qualify, and B's parent has a false hint: A is returned. If B's parent were visible or
     * absent, B would be returned. Returns null when the list is unset or empty.
     */
    public Fragment getForegroundFragment() {
        List<Fragment> list = fragments;
        Fragment resultFragment = null;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                // 可见的
                if (f.getUserVisibleHint()) {
                    // 页面名称接口有值 && 名称为此fragment名称
                    if (ObtainPageNameHandler.getInstance().getFragmentPageNames() != null &&
                            ObtainPageNameHandler.getInstance().getFragmentPageNames().contains(f.getClass().getSimpleName())) {
                        f.getParentFragment();

                        if (f instanceof BaseFragment && ((BaseFragment) f).isUserVisible()) {
                            // 已有结果时，只有parent可见或没有parent的fragment才替换
                            if (resultFragment != null) {
                                Fragment temp = f.getParentFragment();
                                // The empty branch means "fall through and replace the result";
                                // only a qualifying fragment with a hidden parent keeps the
                                // earlier result.
                                if (temp != null && temp.getUserVisibleHint() || temp == null) {

                                } else {
                                    continue;
                                }
                            }
                            resultFragment = f;
                        }
                    }
                }
            }
        }
        return resultFragment;
    }

    /**
     * Callers get the live list, not a copy, so changes through it affect the manager.
     */
    public List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new LinkedList<>();
        }
        return fragments;
    }

    /**
     * Returns at once when nothing was ever added. Otherwise it removes under the same class lock
     * that addFragment uses.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment == null) return;
        if (fragments == null) return;
        synchronized (ForegroundFragmentManager.class) {
            if (fragments.contains(fragment)) {
                fragments.remove(fragment);
            }
        }
    }

}
