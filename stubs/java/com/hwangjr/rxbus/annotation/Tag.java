// Stand-in for RxBus (com.hwangjr.rx:rxbus, not served here): names the tag a @Subscribe method listens to.
package com.hwangjr.rxbus.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Tag {

    String DEFAULT = "rxbus_default_tag";

    String value() default DEFAULT;
}
