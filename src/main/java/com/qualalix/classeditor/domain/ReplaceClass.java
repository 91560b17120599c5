/*
 * Type-level annotation stored in class files but not readable by runtime reflection.
 */
package com.qualalix.classeditor.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface ReplaceClass {

    // Optional, so the annotation may be written with no arguments.
    String value() default "";

}
