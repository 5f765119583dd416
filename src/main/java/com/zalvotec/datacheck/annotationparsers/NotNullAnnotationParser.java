/*
 * Unmarked fields pass; a NotNull field passes when Validator.isNotNull accepts it. It is missing
 * from AnnotationValidator's default list, so use addParser.
 */
package com.zalvotec.datacheck.annotationparsers;

import com.zalvotec.datacheck.annotation.NotNull;
import com.zalvotec.sdk.psm.common.util.Validator;

import java.lang.reflect.Field;

public class NotNullAnnotationParser implements IAnnotationParser {
    @Override
    public boolean validate(Field f, Object value) {
        if (f.isAnnotationPresent(NotNull.class)) {
            return Validator.isNotNull(value);
        }
        return true;
    }
}
