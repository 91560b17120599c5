/*
 * Declares an empty annotation that is kept only in source, not in class files.
 */
package com.cmcm.android.csk.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BubbleShape {
}
