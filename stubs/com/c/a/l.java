package com.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the analytics library's event annotation (obfuscated, not served): category b,
 * action c and an optional label format d over the method's arguments. Read by e.b.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface l {
    String b();

    String c();

    String d() default "";
}
