// Stand-in for the platform's operation log annotation (only the annotation; nothing reads it here).
package com.telvirel.aizzbplatformcenter.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Documented
public @interface Loginfo {
    String personType() default "";

    String biz() default "";

    String module() default "";

    String logType() default "";

    String optType() default "";

    String content() default "";
}
