/*
 * Wraps a loaded Class and, after newInstance, the object it created. reflect and of load the
 * class; newInstance and args call the first declared constructor whose parameter count and types
 * fit the arguments; get casts the stored object to the caller's type. Calling get before
 * newInstance returns null.
 */
package com.zalvotec.util;

import java.lang.reflect.Constructor;

/**
 * Description: 按类名反射创建对象，用于可选模块（第三方登录、支付）：
 * {@code ReflectUtils.of(className).args(a, b).get()} 或
 * {@code ReflectUtils.reflect(className).newInstance(a, b).get()}。
 * 类不存在或没有匹配的构造方法时抛出 {@link ReflectException}。
 */
public class ReflectUtils {

    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static ReflectUtils of(String className) throws ReflectException {
        return reflect(className);
    }

    /**
     * 用与参数匹配的构造方法创建实例（null 参数可匹配任意引用类型）。
     */
    public ReflectUtils newInstance(Object... args) throws ReflectException {
        // getDeclaredConstructors includes private constructors and returns them in no particular
        // order, so when several match (a null argument can fit two overloads) it is not defined
        // which one runs.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length != args.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < params.length; i++) {
                // Primitive parameters are compared through their wrapper, so an Integer matches
                // an int; there is no widening, so an Integer does not match a long.
                if (args[i] != null && !wrap(params[i]).isInstance(args[i])) {
                    match = false;
                    break;
                }
                // null cannot be passed for a primitive, so such a constructor is skipped rather
                // than failing inside newInstance.
                if (args[i] == null && params[i].isPrimitive()) {
                    match = false;
                    break;
                }
            }
            if (!match) {
                continue;
            }
            try {
                // Allows private constructors; an exception thrown by the constructor itself
                // arrives wrapped in InvocationTargetException inside the ReflectException.
                constructor.setAccessible(true);
                return new ReflectUtils(type, constructor.newInstance(args));
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchMethodException("no constructor of " + type.getName() + " matches the arguments"));
    }

    public ReflectUtils args(Object... args) throws ReflectException {
        return newInstance(args);
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked: a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) object;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
