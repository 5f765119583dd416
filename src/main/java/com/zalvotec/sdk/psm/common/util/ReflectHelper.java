package com.zalvotec.sdk.psm.common.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers.
 */
public class ReflectHelper {

    private ReflectHelper() {
    }

    /** The declared field of the named class, made accessible; null when class or field is missing. */
    public static Field getField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (ClassNotFoundException | NoSuchFieldException | SecurityException e) {
            return null;
        }
    }
}
