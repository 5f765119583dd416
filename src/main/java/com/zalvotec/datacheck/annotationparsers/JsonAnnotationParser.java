/*
 * Unmarked fields pass. A JSONCus field passes only when it is non-null and Validator.isJson
 * accepts its toString text. Not registered by default.
 */
package com.zalvotec.datacheck.annotationparsers;

import com.zalvotec.datacheck.annotation.JSONCus;
import com.zalvotec.sdk.psm.common.util.Validator;

import java.lang.reflect.Field;

public class JsonAnnotationParser implements IAnnotationParser {
    @Override
    public boolean validate(Field f, Object value) {
        if (f.isAnnotationPresent(JSONCus.class)) {
            return value != null && Validator.isJson(value.toString());
        }
        return true;
    }
}
