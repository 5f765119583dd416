/*
 * Process-wide registry that lazily creates one instance per SingleInstanceBase class. Creation
 * goes through the class's no-argument constructor, even a private one. init is then called with
 * the application context, and the instance is cached by class. The synchronized getter serialises
 * creation across threads.
 */
package com.zalvotec.sdk.core.base.manager;

import android.content.Context;

import com.zalvotec.sdk.core.base.WBContext;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 单例的统一管理。每个实现 SingleInstanceBase 的类在进程内只创建一次（通过无参构造，
 * 可以是私有的），创建后立即以应用上下文调用 init。
 */
public class SingleInstanceManager {

    private static final Map<Class<?>, SingleInstanceBase> instances = new HashMap<>();

    public interface SingleInstanceBase {
        void init(Context context);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends SingleInstanceBase> T getInstance(Class<T> clazz) {
        SingleInstanceBase instance = instances.get(clazz);
        if (instance == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create single instance of " + clazz.getName(), e);
            }
            // init runs before the instance is stored, so an exception from init leaves nothing
            // cached and the next call builds a fresh instance. Reflection failures are rethrown
            // as RuntimeException.
            instance.init(WBContext.getAppContext());
            instances.put(clazz, instance);
        }
        return (T) instance;
    }
}
