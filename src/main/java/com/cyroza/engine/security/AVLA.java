package com.cyroza.engine.security;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Log2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The local engine's signature library, read from the asset signatures.txt: one entry a line,
 * "kind TAB value TAB verdict" with kind md5 (file MD5), pkg (package name) or cert (MD5 of the
 * first signing certificate), plus one line "version TAB v". Lines of any other shape are skipped.
 */
public final class AVLA {
    private static final String ENGINE_VERSION = "1.0";
    private static AVLA instance;
    private final Map<String, String> signatures = new HashMap<>();
    private String sigLibVersion = "";
    private boolean loaded;

    /** The library, loaded from the assets of the EngineContext's app once one exists. */
    public static synchronized AVLA getInstance() {
        // A failed instance is replaced, so each call retries the load. A caller that kept the old
        // instance still sees loaded false.
        if (instance == null || !instance.loaded) {
            instance = new AVLA();
            instance.load();
        }
        return instance;
    }

    private void load() {
        EngineContext engineContext = EngineContext.getInstance();
        // Before an EngineContext exists, nothing loads and loaded stays false.
        if (engineContext == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(engineContext.getContext().getAssets().open("signatures.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty fields, so "md5\tabc\t" has two fields and is
                // skipped.
                String[] fields = line.split("\t");
                if (fields.length == 2 && "version".equals(fields[0])) {
                    // If there are several version lines, the last one wins.
                    sigLibVersion = fields[1];
                } else if (fields.length == 3) {
                    // Only the value is lowercased: "md5\tABC" is stored under "md5\tabc", and
                    // kind must match exactly in match(). A later line with the same key replaces
                    // an earlier one.
                    signatures.put(fields[0] + '\t' + fields[1].toLowerCase(Locale.US), fields[2]);
                }
            }
            // Set only after the whole file is read. An error midway leaves loaded false, and the
            // partial map is replaced on the next getInstance.
            loaded = true;
        } catch (IOException e) {
            Log2.warn("AVLA", "signature list not loaded", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getEngineVersion() {
        return ENGINE_VERSION;
    }

    public String getSigLibVersion() {
        return sigLibVersion;
    }

    /** The verdict listed for this kind and value, or null. */
    public String match(String kind, String value) {
        return value == null ? null : signatures.get(kind + '\t' + value.toLowerCase(Locale.US));
    }
}
