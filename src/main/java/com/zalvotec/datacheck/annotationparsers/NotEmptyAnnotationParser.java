/*
 * Unmarked fields pass. A NotEmpty field passes only as a non-null String accepted by
 * Validator.isNotEmpty, so a List or any other type fails.
 */
package com.zalvotec.datacheck.annotationparsers;

import com.zalvotec.datacheck.annotation.NotEmpty;
import com.zalvotec.sdk.psm.common.util.Validator;

import java.lang.reflect.Field;

public class NotEmptyAnnotationParser implements IAnnotationParser {
    @Override
    public boolean validate(Field f, Object value) {
        if (f.isAnnotationPresent(NotEmpty.class)) {
            return Validator.isNotNull(value) && value instanceof String ? Validator.isNotEmpty((String) value) : false;
        }
        return true;
    }
}
