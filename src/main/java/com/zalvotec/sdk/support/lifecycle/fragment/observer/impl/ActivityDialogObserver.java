/*
 * Sends app lifecycle events on to the global push dialog manager. When an activity resumes and
 * its simple class name is not on the exclusion list, the manager's onPageBack is called.
 * Destroying the main activity resets the manager. Names are matched by simple class name only, so
 * a same-named class in another package is excluded as well.
 */
package com.zalvotec.sdk.support.lifecycle.fragment.observer.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.zalvotec.sdk.psm.globaldialog.PushDialogManager;
import com.zalvotec.sdk.support.lifecycle.app.AppLifecycleHandler;

public class ActivityDialogObserver extends AppLifecycleHandler.IObserver.Adapter {

    private final static String mainActivityName = "MainActivity";

    private static final String wbmgMarker = "$WBMG$";
    /**
     * Resuming any of these activities does not notify the dialog manager.
     */
    private static final String[] excludedActivityNames = new String[] {
            "CocosGameActivity",
            "NativeGameActivity",
            "TestDomainActivity",
            "AdvertisementDialog",
            "SplashActivity",
            "UserInfoActivity",
    };

    /**
     * Linear scan with an exact, case-sensitive comparison.
     */
    private boolean isExcludedActivity(String activityName) {
        for (String excluded : excludedActivityNames) {
            if (TextUtils.equals(excluded, activityName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The null guard comes before the class name is read.
        if (activity == null) return;
        String curActivityName = activity.getClass().getSimpleName();
        if (!isExcludedActivity(curActivityName)) {
            PushDialogManager.getInstance().onPageBack();
        }
    }

    @Override
    public void onMainActivityDestroyed() {
        PushDialogManager.getInstance().reset();
    }

}
