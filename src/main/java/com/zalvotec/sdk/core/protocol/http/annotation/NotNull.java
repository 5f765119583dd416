/*
 * A runtime-retained marker for fields, so reflection can read it at run time. required is true
 * when the annotation is written without arguments.
 */
package com.zalvotec.sdk.core.protocol.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不为空注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NotNull {
    boolean required() default true;
}
