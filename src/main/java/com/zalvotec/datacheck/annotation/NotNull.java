/*
 * Runtime field marker that NotNullAnnotationParser tests only for presence, ignoring the boolean
 * value.
 */
package com.zalvotec.datacheck.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {
    boolean value() default true;
}
