/*
 * Fills in missing package and file details on a ScanTask, driven by a bit mask of requested
 * fields. The public entry points differ only in the mask they pass to fillInfoImpl. fillInfoImpl
 * fetches PackageInfo lazily through queryPackageInfo, shares one instance across its steps, and
 * fills each field only while it is still empty. computeFileHashes then opens the file as a signed
 * jar to derive the manifest hash and a signer key checksum. The result reports whether any step
 * recorded a change.
 */
package com.cyroza.engine.scan.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.cyroza.engine.scan.ScanTask;
import com.cyroza.engine.scan.config.policy.ScanPolicy;
import com.cyroza.engine.security.SignedJarFile;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.PackageUtils;
import com.cyroza.engine.util.hash.ByteHasher;
import com.cyroza.engine.util.hash.CertUtils;
import com.cyroza.engine.util.hash.Checksum;
import com.cyroza.engine.util.hash.HashUtil;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class PackageExtras {

    /**
     * Mask 192 requests the signature label (0x80) and version data (0x40); the label step also
     * needs a policy with option 1 enabled.
     */
    public static boolean fillInfo(Context context, ScanTask task, ScanPolicy policy) {
        if (task == null) return false;
        return fillInfoImpl(task, context, policy, 192);
    }

    /**
     * Handles bits 8, 16 and 32. A failed manifest step returns at once and skips the signer step.
     * Both steps share one jar, which is closed in the finally block. Returns true when the
     * manifest or signer field was assigned, even if the assigned value is empty.
     */
    private static boolean computeFileHashes(ScanTask task, int flags) {
        boolean changed = false;
        // No size limit is checked here; CloudScanner applies its hash size limit before setting
        // bit 8.
        if ((flags & 8) != 0 && TextUtils.isEmpty(task.packageLabel)) {
            task.packageLabel = HashFormatter.formatHash(task.meta.filePath);
        }
        SignedJarFile jarFile = null;
        try {
            if ((flags & 16) != 0) {
                try {
                    if (TextUtils.isEmpty(task.extraInfo)) {
                        jarFile = new SignedJarFile(task.meta.filePath);
                        task.extraInfo = jarFile.manifestHash();
                        if (TextUtils.isEmpty(task.extraInfo)) {
                            Log2.warn("ExtraUtil", "sumMFHash error! path:%s", task.meta.filePath);
                        }
                        changed = true;
                    }
                } catch (IOException | RuntimeException e) {
                    Log2.error("ExtraUtil", "getJarFileInfo There is some problem in the scanning file.", e);
                    return changed;
                }
            }
            if ((flags & 32) != 0 && TextUtils.isEmpty(task.signerName)) {
                try {
                    if (jarFile == null) {
                        jarFile = new SignedJarFile(task.meta.filePath);
                    }
                    Collection certChain = jarFile.signerCertificates();
                    String signerHash = null;
                    // With no certificates, signerName stays null; if the key is missing or its
                    // encoding is empty, it becomes empty; otherwise it becomes two 8-digit hex
                    // checksums.
                    if (certChain != null && !certChain.isEmpty()) {
                        signerHash = "";
                        Certificate signer = CertUtils.selectCertificate(certChain);
                        PublicKey pubKey = signer.getPublicKey();
                        if (pubKey != null) {
                            (new Object[1])[0] = pubKey.toString();
                            String base64Key = CertUtils.encodePublicKey(pubKey);
                            if (!TextUtils.isEmpty(base64Key)) {
                                Locale locale = Locale.US;
                                String keyUpper = base64Key.toUpperCase(locale);
                                signerHash = "";
                                if (!TextUtils.isEmpty(keyUpper)) {
                                    Locale locale2 = Locale.US;
                                    byte[] keyBytes = keyUpper.toUpperCase(locale2).getBytes();
                                    new ByteHasher();
                                    int adler = ByteHasher.hash(keyBytes, keyBytes.length);
                                    long crc = Checksum.compute(new String(keyBytes));
                                    // Both checksums as zero-padded 8-digit hex, concatenated
                                    String crcHex = String.format("%8s", Long.toHexString(crc)).replace(" ", "0");
                                    String adlerHex = String.format("%8s", Integer.toHexString(adler)).replace(" ", "0");
                                    signerHash = crcHex + adlerHex;
                                }
                            }
                        }
                    }
                    task.signerName = signerHash;
                    if (TextUtils.isEmpty(task.signerName)) {
                        Log2.warn("ExtraUtil", "sumKeyHash error! path:%s", task.meta.filePath);
                    }
                    changed = true;
                } catch (IOException | RuntimeException e) {
                    Log2.error("ExtraUtil", "getJarFileInfo There is some problem in the scanning file.", e);
                }
            }
        } finally {
            IoUtils.closeQuietly(jarFile);
        }
        return changed;
    }

    /**
     * Runs under a lock on the task's meta object, so concurrent fills of the same task do not
     * interleave. Only a zero mask reads the cached PackageInfo. Installed packages are looked up
     * by engine dir and archives by file path. Only the archive result is written back to the
     * cache, replacing it even for a non-zero mask.
     */
    private static PackageInfo queryPackageInfo(Context context, ScanTask task, int mask) {
        PackageInfo pkgInfo = null;
        synchronized (task.meta) {
            // Cache read path
            if (mask == 0) {
                pkgInfo = task.meta.getPackageInfo();
                if (pkgInfo != null) {
                    return pkgInfo;
                }
            }
            if (context == null) {
                return null;
            }
            if (task.meta.isInstalled) {
                pkgInfo = PackageUtils.getInstalledPackageInfo(context, task.meta.getEngineDir(), mask);
            } else {
                pkgInfo = PackageUtils.getArchivePackageInfo(context, task.meta.filePath, mask);
                task.meta.setPackageInfo(pkgInfo);
            }
            return pkgInfo;
        }
    }

    public static boolean fillInfoWithFlags(ScanTask task, Context context, int flags, ScanPolicy policy) {
        if (task == null) return false;
        return fillInfoImpl(task, context, policy, flags);
    }

    /**
     * Mask 0x107 requests the file path, engine dir, signer and sigVersion.
     */
    public static boolean fillInfoDefault(ScanTask task, Context context, ScanPolicy policy) {
        if (task == null) return false;
        return fillInfoImpl(task, context, policy, 0x107);
    }

    // flags: bit0=filePath, bit1=engineDir, bit2=signer, bit3=packageLabel, bit4=mfHash, bit5=keyHash, bit6=version, bit7=label, bit8=sigVersion
    private static boolean fillInfoImpl(ScanTask task, Context context, ScanPolicy policy, int flags) {
        if (flags == 0) return false;

        boolean pkgChanged = false;
        boolean filePathChanged = false;
        boolean fileChanged = false;

        // Carries the PackageInfo from the label step to the later steps, so it is not fetched
        // again.
        AtomicReference<PackageInfo> pkgRef = new AtomicReference<>();

        if ((flags & 0x80) != 0 && policy != null && policy.isEnabled(1)) {
            if (TextUtils.isEmpty(task.meta.label)) {
                // This lookup uses signature flags and so skips the cache read; the first
                // signature's bytes are hashed to form the label.
                PackageInfo pkg = queryPackageInfo(context, task, PackageUtils.SIGNATURE_FLAGS);
                if (pkg != null) {
                    String label = null;
                    Signature[] signatures = PackageUtils.getSignatures(pkg);
                    if (signatures != null && signatures.length > 0) {
                        Signature signature = signatures[0];
                        if (signature != null) {
                            label = HashUtil.hashBytes(signature.toByteArray());
                        }
                    }
                    // A package without signatures still counts as a change, with the label set to
                    // null.
                    task.meta.label = label;
                    pkgChanged = true;
                }
                pkgRef.set(pkg);
            }
        }

        PackageInfo pkg = pkgRef.get();

        if ((flags & 1) != 0 && TextUtils.isEmpty(task.meta.filePath)) {
            if (pkg == null) {
                // Later steps query with mask 0 only when no PackageInfo has been obtained yet,
                // then reuse it.
                pkg = queryPackageInfo(context, task, 0);
            }
            if (pkg != null) {
                task.meta.filePath = pkg.applicationInfo.sourceDir;
                filePathChanged = true;
            }
        }

        if ((flags & 2) != 0 && TextUtils.isEmpty(task.meta.getEngineDir())) {
            if (pkg == null) {
                pkg = queryPackageInfo(context, task, 0);
            }
            if (pkg != null) {
                task.meta.setEngineDir(pkg.packageName);
                filePathChanged = true;
            }
        }

        // Only installed packages get a signature version, looked up by engine dir.
        if ((flags & 0x100) != 0 && task.meta.isInstalled && TextUtils.isEmpty(task.meta.sigVersion)) {
            String engine = task.meta.getEngineDir();
            task.meta.sigVersion = PackageUtils.getSigVersion(context, engine);
        }

        // Runs after the file-path step, so a path filled from package data is already available
        // here.
        if ((flags & 4) != 0 && TextUtils.isEmpty(task.meta.getSigner())) {
            if (pkg == null) {
                pkg = queryPackageInfo(context, task, 0);
            }
            if (pkg != null && pkg.applicationInfo != null) {
                ApplicationInfo ai = pkg.applicationInfo;
                // The application info is pointed at the task's own path and package name before
                // getSigner is called.
                ai.sourceDir = task.meta.filePath;
                ai.publicSourceDir = task.meta.filePath;
                ai.packageName = pkg.packageName;
                task.meta.setSigner(PackageUtils.getSigner(context, ai));
                filePathChanged = true;
            }
        }

        // Version data is refetched when either the name or the modification time is missing.
        if ((flags & 0x40) != 0 && (TextUtils.isEmpty(task.meta.versionName) || task.meta.lastModified == 0L)) {
            if (pkg == null) {
                pkg = queryPackageInfo(context, task, 0);
            }
            if (pkg != null) {
                task.meta.versionName = pkg.versionName;
                task.meta.lastModified = PackageUtils.getLastModified(pkg);
                filePathChanged = true;
            }
        }

        // File hashes run last, after the path may have been filled from package data.
        fileChanged = computeFileHashes(task, flags);

        return pkgChanged || filePathChanged || fileChanged;
    }
}
