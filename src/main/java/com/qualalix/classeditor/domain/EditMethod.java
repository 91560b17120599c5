/*
 * Type-level annotation kept in class files but hidden from runtime reflection.
 */
package com.qualalix.classeditor.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface EditMethod {

    // No default, so every use must supply this string.
    String value();

}
