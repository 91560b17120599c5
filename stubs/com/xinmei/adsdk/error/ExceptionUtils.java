/* Stand-in for the xinmei/Kika ad SDK (com.xinmei.adsdk.error): ExceptionUtils. */
package com.xinmei.adsdk.error;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
