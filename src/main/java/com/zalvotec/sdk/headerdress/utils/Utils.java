/*
 * Reflection and lifecycle helpers: copying same-named fields between objects and checking whether
 * an Activity context is still usable.
 */
package com.zalvotec.sdk.headerdress.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static void copyFields(Object source, Object target) {
        // getDeclaredFields covers only fields declared by the runtime class itself, not inherited
        // ones, and it includes static fields.
        Field[] fields = source.getClass().getDeclaredFields();
        Map<String, Object> map = new HashMap<>();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                map.put(field.getName(), field.get(source));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        Field[] memberFields = target.getClass().getDeclaredFields();
        for (Field field : memberFields) {
            // Null source values are skipped, so the target keeps its own value; a name match with
            // an incompatible type throws IllegalArgumentException, which is printed and skipped.
            if (map.get(field.getName()) != null) {
                try {
                    field.setAccessible(true);
                    field.set(target, map.get(field.getName()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isContextAlive(Context context) {
        if (context instanceof Activity) {
            return isActivityAlive((Activity)context);
        }
        // Any non-Activity context, an application context included, counts as not alive.
        return false;
    }

}
