/*
 * Keeps a second process-wide list of activities, guarded by its own class lock, with the newest
 * entry as top. It uses that list to pick the fragment reported as last visible. updateLastVisible
 * first clears LastVisibleFragmentObserver's last fragment when the given activity is the last
 * visible one and shows no real fragments. It then scans ForegroundFragmentManager's fragments for
 * the first tracked, visible fragment of the top activity and sets it as the candidate.
 */
package com.zalvotec.sdk.support.lifecycle.activity.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalvotec.sdk.core.base.activity.BaseActivity;
import com.zalvotec.sdk.log.WBLogger;
import com.zalvotec.sdk.support.datastatistics.ObtainPageNameHandler;
import com.zalvotec.sdk.support.lifecycle.activity.observer.LastVisibleActivityObserver;
import com.zalvotec.sdk.support.lifecycle.fragment.manager.ForegroundFragmentManager;
import com.zalvotec.sdk.support.lifecycle.fragment.observer.impl.LastVisibleFragmentObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理处于前台的 Activity 列表
 */

public class ForegroundActivityManager {


    /******
     * Singleton instance
     ******/

    private static volatile ForegroundActivityManager instance;
    protected final String tag = getClass().getSimpleName();
    /**
     * Lazy load the LinkedList<Activity>
     **/
    private List<Activity> activityList;


    private ForegroundActivityManager() {
        //构造函数私有化
    }
    public static ForegroundActivityManager getInstance() {
        if (instance == null) {
            synchronized (ForegroundActivityManager.class) {
                if (instance == null) {
                    instance = new ForegroundActivityManager();
                }
            }
        }
        return instance;
    }

    private boolean isTrackedFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        // A fragment counts as tracked when its simple class name is in the page name list, so
        // same-named classes in different packages both count. A null fragment or a null list
        // gives false.
        List<String> trackFragments = ObtainPageNameHandler.getInstance().getFragmentPageNames();

        String name = fragment.getClass().getSimpleName();
        if (trackFragments == null) {
            return false;
        }
        if (trackFragments.contains(name)) {
            return true;
        }

        return false;
    }

    /**
     * 将Activity添加到栈中
     */
    public void addActivity(Activity activity) {
        synchronized (ForegroundActivityManager.class) {
            List<Activity> activities = getActivityList();
            // Duplicates are skipped, so an activity added again keeps its old place rather than
            // becoming the top.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public List<Activity> getActivityList() {
        if (activityList == null) {
            activityList = new LinkedList<Activity>();
        }
        return activityList;
    }
    @Nullable
    public Activity getTopActivity() {
        if (activityList == null) {
            WBLogger.tag(tag).w("mActivityList == null when getTopActivity()");
            return null;
        }
        if (activityList.size() > 0) {
            return activityList.get(activityList.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Does nothing when the list was never created or does not hold the activity.
     */
    public void removeActivity(Activity activity){
        if (activityList == null) {
            return;
        }

        synchronized (ForegroundActivityManager.class) {
            if (activityList.contains(activity)) {
                activityList.remove(activity);
            }
        }
    }

    public void updateLastVisible(Activity activity){
        if (activity == null) {
            return;
        }
        try {
            String currentLastVisibleActivity = LastVisibleActivityObserver.getInstance().getActivityName();
            // The activity is matched by simple class name against the name stored by
            // LastVisibleActivityObserver, and only BaseActivity subclasses are checked.
            if ((activity instanceof BaseActivity) && TextUtils.equals(activity.getClass().getSimpleName(), currentLastVisibleActivity)){
                BaseActivity baseActivity = (BaseActivity) activity;
                List<Fragment> fragments = baseActivity.getSupportFragmentManager().getFragments();
                if (fragments == null || fragments.size() == 0){
                    LastVisibleFragmentObserver.getInstance().setLastFragment(null);
                }else {
                    // A lone fragment with the simple name SupportRequestManagerFragment counts as
                    // having no fragments, so the last fragment is cleared just as in the empty
                    // case. Any other fragment list leaves it unchanged.
                    if (fragments.size() == 1 && TextUtils.equals(fragments.get(0).getClass().getSimpleName(),"SupportRequestManagerFragment")){
                        LastVisibleFragmentObserver.getInstance().setLastFragment(null);
                    }
                }
            }
            List<Fragment> list = ForegroundFragmentManager.getInstance().getFragments();
            // A fragment is tied to the top activity only by the simple class name of its
            // activity, so a fragment of another instance of the same activity class also
            // qualifies.
            Activity topActivity = getInstance().getTopActivity();
            if (list != null && topActivity != null) {
                for(Fragment fragment : list){
                    boolean isVisible = fragment.getUserVisibleHint();
                    if (TextUtils.equals(fragment.getActivity().getClass().getSimpleName(),topActivity.getClass().getSimpleName()) && isVisible) {
                        Fragment parentFragment = fragment.getParentFragment();

                        // A child fragment also needs its parent's user-visible hint; a top-level
                        // fragment needs only its own. The break keeps only the first match in
                        // list order.
                        if (parentFragment != null){
                            boolean isParentVisble = parentFragment.getUserVisibleHint();
                            if (isParentVisble&& isTrackedFragment(fragment)){
                                LastVisibleFragmentObserver.getInstance().setCandidateFragment(fragment);
                                break;
                            }
                        }else {
                            if (isTrackedFragment(fragment)){
                                LastVisibleFragmentObserver.getInstance().setCandidateFragment(fragment);
                                break;
                            }
                        }

                    }
                }
            }
        }catch (Exception e){
            // Any exception is printed and ends the update; observer changes made before it are
            // kept.
            e.printStackTrace();
        }
    }

}
