/*
 * Runtime-retained javax.inject scope annotation: bindings marked with it reuse one instance
 * within a component that carries the same scope.
 */
package com.zalvotec.sdk.support.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
