/*
 * Runtime field marker that JsonAnnotationParser checks only for presence; that parser never reads
 * value.
 */
package com.zalvotec.datacheck.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONCus {
    boolean value() default true;
}
