/*
 * Starts ARouter for the application. If the route group index is still empty after init, it
 * forces a second load from a fresh scan of the generated route classes.
 */
package com.zalvotec.who.router;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.ClassUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

/**
 * deal with some reinit scenes for arouter routes which has not registed yet.
 */
public class WanbaARouterInit {

    // for debug
    public static void init(Application application, boolean debug) {
        if (application == null) {
            return;
        }
        // ARouter applies the log and debug settings only when they are opened before init.
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
        if (isNeedReInit()) {
            reInit(application);
        }

    }

    public static void reInit(Application application) {
        Log.d("TEST", "TEST----reInit");
        try {
            // Scans the app's dex files for classes in ARouter's generated routes package; an
            // empty result leaves the cached set as it was.
            Set<String> routerMap = ClassUtils.getFileNameByPackageName(application, "com.alibaba.android.arouter.routes");
            if (!routerMap.isEmpty()) {
                // Writes the found class names to the cache preferences from which ARouter's init
                // can load routes, so the following init has them.
                application.getSharedPreferences("SP_AROUTER_CACHE", 0).edit().putStringSet("ROUTER_MAP", routerMap).apply();
            }
            ARouter.getInstance().destroy();
            ARouter.init(application);
        } catch (Exception e) {
            throw new HandlerException("ARouter::ARouter reinit exception! [" + e.getMessage() + "]");
        }
    }

    public static boolean isNeedReInit() {
        boolean isNeedReInit = false;
        try {
            // Reads ARouter's internal static Warehouse.groupsIndex map by reflection; a size of
            // zero means no route group was registered. If the class or field cannot be read, the
            // exception is printed and false is returned, so no reinit happens.
            Class<?> warehouseClass = Class.forName("com.alibaba.android.arouter.core.Warehouse");

            Field groupsIndexField = warehouseClass.getDeclaredField("groupsIndex");
            groupsIndexField.setAccessible(true);

            Map<String, Class<? extends com.alibaba.android.arouter.facade.template.IRouteGroup>> groupsIndex =
                    (Map<String, Class<? extends com.alibaba.android.arouter.facade.template.IRouteGroup>>)groupsIndexField.get(null);
            Log.d("TEST", "TEST----isNeedReInit size:" + groupsIndex.size());
            if (groupsIndex.size() <= 0) {
                isNeedReInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("TEST", "TEST----isNeedReInit flag:" + isNeedReInit);
        return isNeedReInit;
    }
}
