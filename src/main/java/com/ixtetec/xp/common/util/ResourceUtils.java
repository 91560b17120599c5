package com.ixtetec.xp.common.util;

import android.content.res.Resources;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text from streams and resolves resource references written in layout attributes.
 */
public class ResourceUtils {

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closed even when reading fails, so the caller must not use the stream again.
            in.close();
        }
    }

    /**
     * An attribute value "@123" (a compiled reference) or "@string/name" gives that string
     * resource of pkg; any other value is returned as it is.
     */
    public static CharSequence parseAttributeValueString(Resources res, String value, String pkg) {
        if (TextUtils.isEmpty(value) || !value.startsWith("@")) {
            return value;
        }
        try {
            String ref = value.substring(1);
            // The name is the part after '/', and the type is always "string": "@drawable/icon"
            // also looks up a string named icon.
            int id = TextUtils.isDigitsOnly(ref) ? Integer.parseInt(ref)
                    : res.getIdentifier(ref.substring(ref.indexOf('/') + 1), "string", pkg);
            // An unknown name gives id 0, and the raw text is returned.
            return id == 0 ? value : res.getText(id);
        } catch (Exception e) {
            LogUtil.w(e);
            // A number too large for an int, or a missing resource, also gives the raw text back.
            return value;
        }
    }
}
