/*
 * One-line wrappers over Java reflection that declare a plain Exception, so callers need to catch
 * only one type.
 */
package com.zalvotec.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    public static Class forName(final String clazzName) throws Exception {
        return Class.forName(clazzName);
    }

    public static Field getField(final Class clazz, final String fieldName) throws Exception {
        // Class.getField, like getMethod below, finds only public members, inherited ones
        // included.
        return clazz.getField(fieldName);
    }

    public static Method getMethod(final Class clazz, final String methodName, final Class... arguments) throws Exception {
        return clazz.getMethod(methodName, arguments);
    }

    public static Object invokeMethod(final Method method, final Object instance, Object... arguments) throws Exception {
        // Pass null as the instance for static methods; an exception thrown by the invoked method
        // arrives wrapped in InvocationTargetException.
        return method.invoke(instance, arguments);
    }
}
