// Stand-in for RxBus (com.hwangjr.rx:rxbus, not served here): marks a one-argument method that receives
// the events posted with one of its tags (the default tag when none is given).
package com.hwangjr.rxbus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    Tag[] tags() default {};
}
