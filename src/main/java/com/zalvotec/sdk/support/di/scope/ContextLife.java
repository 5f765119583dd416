package com.zalvotec.sdk.support.di.scope;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier that tells apart objects bound to different contexts,
 * "Application" by default.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ContextLife {
    /**
     * Objects qualified without naming a context fall under "Application".
     */
    String contextName() default "Application";
}
