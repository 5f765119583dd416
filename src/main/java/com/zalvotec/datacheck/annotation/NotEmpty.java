/*
 * Runtime field marker with no members; NotEmptyAnnotationParser requires the field to hold a
 * non-empty String.
 */
package com.zalvotec.datacheck.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotEmpty {
}
