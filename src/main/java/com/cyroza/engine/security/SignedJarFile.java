package com.cyroza.engine.security;

import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.hash.HashUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** An APK read as a signed JAR. */
public final class SignedJarFile implements Closeable {
    private final JarFile jar;

    public SignedJarFile(String path) throws IOException {
        // verify = true makes JarFile check signatures while entries are read.
        jar = new JarFile(path, true);
    }

    private byte[] read(JarEntry entry) throws IOException {
        InputStream in = jar.getInputStream(entry);
        try {
            return IoUtils.readBytes(in);
        } finally {
            // The stream is closed even when reading fails.
            IoUtils.closeQuietly(in);
        }
    }

    /** MD5 of META-INF/MANIFEST.MF, or null when there is none. */
    public String manifestHash() throws IOException {
        JarEntry entry = jar.getJarEntry("META-INF/MANIFEST.MF");
        // Only the manifest bytes are hashed, as stored in the archive.
        return entry == null ? null : HashUtil.hashBytes(read(entry));
    }

    /**
     * The certificate chain that signed the content (read from the first signed entry); empty
     * when the APK has no JAR signature.
     */
    public Collection signerCertificates() throws IOException {
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            // META-INF entries hold the signature data itself and carry no signer certificates.
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            // A JarEntry's certificates are known only after its data has been read to the end.
            // Before that, getCertificates returns null.
            read(entry);
            Certificate[] certificates = entry.getCertificates();
            if (certificates != null && certificates.length > 0) {
                return Arrays.asList(certificates);
            }
        }
        // Also empty when the archive holds only META-INF entries and folders.
        return Collections.emptyList();
    }

    @Override
    public void close() throws IOException {
        jar.close();
    }
}
