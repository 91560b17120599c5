/*
 * Applies to types and methods, and is kept in class files but unseen by runtime reflection.
 */
package com.qualalix.classeditor.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface ReplaceMethod {
    // Optional, allowing a bare use.
    String value() default "";
}
