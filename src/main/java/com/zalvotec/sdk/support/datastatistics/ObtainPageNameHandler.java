/*
 * Maps visible Android screens to analytics page names. Two Properties tables, loaded once from
 * asset files when the class is first used, map Activity and Fragment simple class names to page
 * names. getCurrentPageName uses the foreground fragment and top activity from the lifecycle
 * managers, getLastPageName uses the last visible ones from the observers and applies further
 * rules to choose between fragment and activity, and getActivityPageName maps one given Activity.
 * All lookups read the static tables; the singleton holds only empty fallback lists.
 */
package com.zalvotec.sdk.support.datastatistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.core.base.WBContext;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.lifecycle.activity.manager.ForegroundActivityManager;
import com.zalvotec.sdk.support.lifecycle.activity.observer.LastVisibleActivityObserver;
import com.zalvotec.sdk.support.lifecycle.fragment.manager.ForegroundFragmentManager;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.impl.LastVisibleFragmentObserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * 上报page所需要的page值
 */
public class ObtainPageNameHandler {

    /**
     * Keys are Activity simple class names, values are the page names to report.
     */
    private static Properties activityProperties = new Properties();
    private static Properties fragmentProperties;
    static {
        try {
            // WBContext.getAppContext() must already return a context when this class is first
            // touched, because the tables load here.
            InputStream in = WBContext.getAppContext().getAssets().open("datastat_page_activity.properties");
            activityProperties.load(in);
            in.close();
        } catch (IOException e) {
            // A missing or unreadable file leaves that table empty, so its lookups return null.
            e.printStackTrace();
        }
        // 初始化所有fragment页面名称
        fragmentProperties = new Properties();
        try {
            InputStream in = WBContext.getAppContext().getAssets().open("datastat_page_fragment.properties");
            fragmentProperties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returned by the getters only when the matching table is null; the constructor creates them
     * empty.
     */
    private List<String> activityPageNames;
    private List<String> fragmentPageNames;

    private ObtainPageNameHandler() {
        fragmentPageNames = new ArrayList<String>();
        activityPageNames = new ArrayList<String>();
    }


    private static ObtainPageNameHandler instance;

    /**
     * Lazily created and synchronized so concurrent first calls share one instance.
     */
    public static synchronized ObtainPageNameHandler getInstance() {
        if (instance == null) {
            instance = new ObtainPageNameHandler();
        }
        return instance;
    }

    /**
     * True only for a non-empty name that is a key of the activity table.
     */
    private boolean isActivityPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        List<String> pages = getActivityPageNames();
        if (pages == null) {
            return false;
        }
        if (pages.contains(pageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for a non-empty name that is a key of the fragment table.
     */
    private boolean isFragmentPage(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }
        List<String> pages = getFragmentPageNames();
        if (pages == null) {
            return false;
        }
        if (pages.contains(pageName)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 当前可见的页面名
     */
    public String getCurrentPageName() {
        // Stays empty when nothing is visible or a lookup throws.
        String pageName = "";
        try {
            /* 当前可见页面名称 */
            Fragment currentVisibleFragment = ForegroundFragmentManager.getInstance().getForegroundFragment();
            String currentvisibleFragmentName = "";
            if (null != currentVisibleFragment) {
                currentvisibleFragmentName = currentVisibleFragment.getClass().getSimpleName();
            }

            Activity currentVisibleActivity = ForegroundActivityManager.getInstance().getTopActivity();
            String currentVisibleActivityName = "";
            if (null != currentVisibleActivity) {
                currentVisibleActivityName = currentVisibleActivity.getClass().getSimpleName();
            }
            WBLogger.d("TEST--pagename--current-currentVisibileFragmentName:" + currentvisibleFragmentName + ";currentVisibleActivityName:" + currentVisibleActivityName);

            String fragPageName = "";
            if (null != fragmentProperties && fragmentProperties.size() >= 0) {
                // getProperty returns null for a class with no entry, so fragPageName can end up
                // null rather than empty.
                fragPageName = fragmentProperties.getProperty(currentvisibleFragmentName);
            }

            String actPageName = "";
            if (null != activityProperties && activityProperties.size() >= 0) {
                actPageName = activityProperties.getProperty(currentVisibleActivityName);
            }

            // 当前Activity可见
            if (currentVisibleFragment == null && null != currentVisibleActivity) {
                pageName = actPageName;
            }

            // 当前Fragement可见
            if (null == currentVisibleActivity && null != currentVisibleFragment) {
                pageName = fragPageName;
            }

            // Activity和可见的Fragment的宿主Activity名字一样
            if (null != currentVisibleFragment && null != currentVisibleActivity) {
                // A detached fragment returns null here; the resulting exception is caught and the
                // method returns an empty name.
                Activity activity = currentVisibleFragment.getActivity();
                String hostActivityName = activity.getClass().getSimpleName();

                if (TextUtils.equals(hostActivityName, currentVisibleActivity.getClass().getSimpleName())) {
                    if (!TextUtils.isEmpty(currentvisibleFragmentName)) {
                        pageName = fragPageName;
                    } else {
                        pageName = actPageName;
                    }
                } else {
                    pageName = fragPageName;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pageName;
    }

    /**
     * 最近可见的页面名
     */
    public String getLastPageName() {
        String pageName = "";
        try {
            /* 最近可见页面名称 */
            String lastVisibleActivityName = "";
            // The activity name is kept only when non-empty, so the later emptiness checks tell
            // whether an activity was seen.
            if (!TextUtils.isEmpty(LastVisibleActivityObserver.getInstance().getActivityName())) {
                lastVisibleActivityName = LastVisibleActivityObserver.getInstance().getActivityName();
            }
            Fragment lastVisibleFragment = LastVisibleFragmentObserver.getInstance().getLastFragment();
            String lastVisibleFragmentName = "";
            if (null != lastVisibleFragment) {
                lastVisibleFragmentName = lastVisibleFragment.getClass().getSimpleName();
            }
            WBLogger.d("TEST--pagename--last-lastVisibleActivityName:" + lastVisibleActivityName + ";lastVisibleFragmentName:" + lastVisibleFragmentName);

            String fragPage = "";
            if (null != fragmentProperties && fragmentProperties.size() >= 0) {
                fragPage = fragmentProperties.getProperty(lastVisibleFragmentName);
            }
            String actPage = "";
            if (null != lastVisibleActivityName && null != activityProperties && activityProperties.size() >= 0) {
                actPage = activityProperties.getProperty(lastVisibleActivityName);
            }

            // 最近一次可见的是Activity
            if (lastVisibleFragment == null && !TextUtils.isEmpty(lastVisibleActivityName)) {
                pageName = actPage;
            }

            // 最近一次可见的是Fragement
            if (TextUtils.isEmpty(lastVisibleActivityName) && lastVisibleFragment != null) {
                pageName = fragPage;
            }

            // 都是可见的
            if (lastVisibleFragment != null && !TextUtils.isEmpty(lastVisibleActivityName)) {
                String lastVisbileFragmentActivityName = LastVisibleFragmentObserver.getInstance().getLastFragmentActivityName();

                String currentVisibleActivityName = "";
                if (ForegroundActivityManager.getInstance().getTopActivity() != null) {
                    currentVisibleActivityName = ForegroundActivityManager.getInstance().getTopActivity().getClass().getSimpleName();
                }

                // 最后可见的Fragment的宿主的Activity也是当前可见的Activity
                if (TextUtils.equals(lastVisbileFragmentActivityName, currentVisibleActivityName) && !isActivityPage(lastVisbileFragmentActivityName)) {
                    if (!TextUtils.isEmpty(fragPage)) {
                        pageName = fragPage;
                    } else {
                        pageName = actPage;
                    }
                } else if (LastVisibleActivityObserver.getInstance().isBaseActivity()) {
                    int localFragmentCount = LastVisibleActivityObserver.getInstance().getFragmentCount();
                    boolean watchCurrentActivityLifecycle = LastVisibleActivityObserver.getInstance().isRequestManagerOnly();
                    // No fragments, or exactly one while isRequestManagerOnly is true, counts as
                    // an activity without fragments of its own, so the activity's page name is
                    // used when mapped.
                    if (localFragmentCount == 0 || (localFragmentCount == 1 && watchCurrentActivityLifecycle)) {
                        //如果宿主activity，本地没有fragment,则取获取activity名字
                        if (!TextUtils.isEmpty(actPage)) {
                            pageName = actPage;
                        }
                    } else {
                        //如果宿主activity，本地有fragment
                        if (TextUtils.equals(lastVisbileFragmentActivityName, lastVisibleActivityName) && isFragmentPage(lastVisibleFragmentName) && !isActivityPage(lastVisbileFragmentActivityName)) {
                            if (!TextUtils.isEmpty(fragPage)) {
                                pageName = fragPage;
                            }
                        } else {
                            if (!TextUtils.isEmpty(actPage)) {
                                pageName = actPage;
                            }
                        }
                    }
                } else {
                    //fragment的宿主与最近可见的activity相同时优先取fragment；否则取activity
                    if (TextUtils.equals(lastVisbileFragmentActivityName, lastVisibleActivityName)) {
                        if (!TextUtils.isEmpty(fragPage)) {
                            pageName = fragPage;
                        } else {
                            if (!TextUtils.isEmpty(actPage)) {
                                pageName = actPage;
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(actPage)) {
                            pageName = actPage;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageName;
    }

    /**
     * Returns null for a null context, a context that is not an Activity, an unmapped class or a
     * failed lookup.
     */
    public String getActivityPageName(Context activity) {
        if (null == activity) {
            return null;
        }

        try {
            String pageName = null;
            if (activity instanceof Activity && null != activityProperties && activityProperties.size() >= 0) {
                String activityClassName = activity.getClass().getSimpleName();
                pageName = activityProperties.getProperty(activityClassName);
            }
            return pageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<String> getActivityPageNames() {
        // Builds a new fixed-size list from the key set on each call, so callers cannot add or
        // remove entries and each isActivityPage check copies the whole table.
        return activityProperties == null ? activityPageNames : Arrays.asList(activityProperties.keySet().toArray(new String[]{}));
    }

    public List<String> getFragmentPageNames() {
        // Builds a new fixed-size list from the fragment keys on each call, in the same way as
        // getActivityPageNames.
        return fragmentProperties == null ? fragmentPageNames : Arrays.asList(fragmentProperties.keySet().toArray(new String[]{}));
    }
}
