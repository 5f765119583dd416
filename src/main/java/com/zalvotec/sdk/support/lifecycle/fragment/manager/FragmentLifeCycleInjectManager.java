/*
 * Attaches or detaches the shared FragmentLifeCycleHandler on the fragment manager owned by an
 * activity or a fragment. An activity supplies its support fragment manager and a fragment its
 * child fragment manager. Null or any other type leads to no action. Registration passes false for
 * recursive, so fragments nested deeper are reported only if their own parent fragment is
 * registered too. Exceptions from the lookup or the registration are printed and swallowed.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalvotec.sdk.support.lifecycle.fragment.FragmentLifeCycleHandler;

public class FragmentLifeCycleInjectManager {

    private static volatile FragmentLifeCycleInjectManager instance;

    private FragmentLifeCycleInjectManager() {
    }

    /**
     * 由Activity或Fragment的父Fragment,获取FragmentManager
     */
    private static FragmentManager getFragmentManager(Object object) {
        // Returns null for unsupported types. It also returns null when getChildFragmentManager
        // throws, for example on a fragment that is not attached, because the catch turns the
        // exception into null.
        if (object == null) return null;
        try {
            if (object instanceof FragmentActivity) {
                return ((FragmentActivity) object).getSupportFragmentManager();
            }
            if (object instanceof Fragment) {
                return ((Fragment) object).getChildFragmentManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Double-checked creation of the single instance under the class lock.
     */
    public static FragmentLifeCycleInjectManager getInstance() {
        if (instance == null) {
            synchronized (FragmentLifeCycleInjectManager.class) {
                if (instance == null) {
                    instance = new FragmentLifeCycleInjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * 向传递进来的对象注入FragmentLifeCycle
     *
     * @param object 为Activity或Fragment
     */
    public void registerLifeCycleHandler(Object object) {
        // The same singleton handler is attached for every object, so one callback instance
        // receives events from all registered managers.
        if (object == null) return;

        FragmentManager fragmentManager = getFragmentManager(object);
        if (fragmentManager != null) {
            try {
                fragmentManager.registerFragmentLifecycleCallbacks(FragmentLifeCycleHandler.getInstance(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 移除传递进来的对象注入的FragmentCycle
     *
     * @param object 为Activity或Fragment
     */
    public void unregisterLifeCycleHandler(Object object) {
        if (object == null) return;

        FragmentManager fragmentManager = getFragmentManager(object);
        if (fragmentManager != null) {
            try {
                // Because registration always uses the same handler instance, unregistering passes
                // that same instance so the manager can match it.
                fragmentManager.unregisterFragmentLifecycleCallbacks(FragmentLifeCycleHandler.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
