/*
 * Copies field values by name from one object to another through reflection. Each declared field
 * of src is read into a name-to-value map, then each declared field of desc whose name maps to a
 * non-null value is set.
 */
package com.zalvotec.sdk.psm.common.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 将src对象中所有非空的字段值赋值给desc中同名的字段
 */
public class StructureUtil {

    public static void copyFields(Object src, Object desc) {
        Field[] srcFields = src.getClass().getDeclaredFields();
        Map<String, Object> map = new HashMap<>();
        for (Field field : srcFields) {
            try {
                field.setAccessible(true);
                map.put(field.getName(), field.get(src));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Only fields declared on each runtime class are seen, so inherited fields are neither
        // read nor written.
        Field[] disFields = desc.getClass().getDeclaredFields();

        for (Field field : disFields) {
            Object value = map.get(field.getName());
            if (value != null) {
                try {
                    field.setAccessible(true);
                    // A type mismatch throws IllegalArgumentException; that field is skipped.
                    field.set(desc, map.get(field.getName()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
