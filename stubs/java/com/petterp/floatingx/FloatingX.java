// Stand-in for FloatingX (io.github.petterpx:floatingx, not served here): the app-wide floating view. install() remembers its settings and follows
// the resumed activity (through the application's lifecycle callbacks); control() shows, hides or removes
// it in that activity when the settings allow it there.
package com.petterp.floatingx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.petterp.floatingx.assist.helper.AppHelper;
import com.petterp.floatingx.listener.control.FxControl;
import com.petterp.floatingx.listener.control.IFxControl;

public final class FloatingX {

    private static AppHelper helper;
    private static AppControl control;
    private static boolean callbacksRegistered;
    private static Activity resumed;

    private FloatingX() {
    }

    public static synchronized void install(AppHelper appHelper) {
        if (control != null) {
            control.cancel();
        }
        helper = appHelper;
        control = new AppControl(appHelper);
        if (!callbacksRegistered) {
            Application app = application();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new Tracker());
                callbacksRegistered = true;
            }
        }
        if (resumed != null && helper.isAllowed(resumed.getClass())) {
            control.attach(resumed);
        }
    }

    public static synchronized IFxControl control() {
        if (control == null) {
            throw new IllegalStateException("FloatingX is not installed");
        }
        return control;
    }

    private static final class AppControl extends FxControl {
        AppControl(AppHelper helper) {
            super(helper, null);
        }
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (FloatingX.class) {
                resumed = activity;
                if (control != null && helper != null) {
                    if (helper.isAllowed(activity.getClass())) {
                        control.attach(activity);
                    } else {
                        control.attach(null);
                    }
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (FloatingX.class) {
                if (resumed == activity) {
                    resumed = null;
                }
                if (control != null && control.getActivity() == activity) {
                    control.attach(null);
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    private static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
