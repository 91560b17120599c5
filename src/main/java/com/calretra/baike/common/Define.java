/*
 * Holds the SDK version and build number as string constants.
 */
package com.calretra.baike.common;

/**应用百科SDK扩展定义**/
public class Define {
    public final static String SDK_VERSION = "1.2";
    public final static String BUILD_VERSION = "385";
}
