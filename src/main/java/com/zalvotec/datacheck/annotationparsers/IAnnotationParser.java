package com.zalvotec.datacheck.annotationparsers;

import java.lang.reflect.Field;

/**
 * Return true for fields without this parser's annotation so that they pass.
 */
public interface IAnnotationParser {
    /**
     * 校验方法
     * @param f     字段
     * @param value 字段值
     */
    boolean validate(Field f, Object value);
}
