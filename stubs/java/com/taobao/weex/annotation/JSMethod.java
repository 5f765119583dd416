// Stand-in for Weex (org.apache.weex:sdk, not served here; no JS engine or renderer on the JVM): marks a module or component method that pages may call.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {

    String NOT_SET = "_";

    boolean uiThread() default true;

    String alias() default NOT_SET;
}
