/*
 * Extracts a bundled asset archive into an output directory when the SDK version stored in
 * preferences differs from the current one, a flag file is missing, or an update is forced. Before
 * extracting, it compares each component's version from the asset's sdk_conf/version.conf with an
 * installed version, taken from the AssetsDataConfig or read from files under the data directory.
 * Components whose compare result is not positive are added to the skip list handed to
 * AssetExtractor. After a successful extract it may select a native library into the install
 * directory, and only then records the current version; a standalone zip unpacker and a directory
 * cleaner sit alongside.
 */
package com.cyroza.engine.core.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cyroza.engine.core.EngineConfig;
import com.cyroza.engine.core.SdkPreferences;
import com.cyroza.engine.util.AssetExtractor;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class AssetsDataHelper {
    /**
     * Returns "" when either part is empty; otherwise returns the file's text read through
     * FileUtils.readText.
     */
    private static String readRelativeConf(String baseDir, String fileName) {
        return !TextUtils.isEmpty(baseDir) && !TextUtils.isEmpty(fileName) ? FileUtils.readText(new File(baseDir, fileName).getAbsolutePath()) : "";
    }

    // Decrypts the given bytes with AES; returns an empty string on failure
    private static String decrypt(byte[] srcBytes) {
        byte[] aesKey = xorBytes(new byte[]{});
        SecretKeySpec aesKeySpec = new SecretKeySpec(aesKey, "AES");
        String plainText = "";

        try {
            Cipher aesCipher = Cipher.getInstance(new String(xorBytes(new byte[]{}), "UTF-8"));
            aesCipher.init(2, aesKeySpec);
            plainText = new String(aesCipher.doFinal(srcBytes), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ;
        } catch (NoSuchAlgorithmException e) {
            ;
        } catch (NoSuchPaddingException e) {
            ;
        } catch (InvalidKeyException e) {
            ;
        } catch (IllegalBlockSizeException e) {
            ;
        } catch (BadPaddingException e) {
            ;
        }

        return plainText;
    }

    /**
     * Lists the files under url/url/ in the data directory, drops any path containing
     * liscense.conf, and returns the rest relative to the data directory so they match skip-list
     * entries. prefixLength adds one for the separator, so with data dir "/d" the path
     * "/d/url/url/a.dat" becomes "url/url/a.dat".
     */
    private static List collectUrlFiles(EngineConfig config) {
        String[] relativeDirs = new String[]{"url/url/"};
        Object found = new ArrayList();
        found = listFilesRecursive(new File(config.getDataDir(), relativeDirs[0]), (List) found);
        ArrayList result = new ArrayList();
        int prefixLength = config.getDataDir().length() + 1;
        Iterator iterator = ((List) found).iterator();

        while (true) {
            String path;
            // The inner do-while skips excluded paths; the outer loop ends only by returning once
            // the iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    return result;
                }

                path = (String) iterator.next();
            } while (path.contains("liscense.conf"));

            result.add(path.substring(prefixLength));
        }
    }

    /**
     * Walks depth-first and adds only files, never directories; a directory whose listFiles
     * returns null is silently skipped. It appends into the given list and returns that same list.
     */
    private static List listFilesRecursive(File parent, List out) {
        File[] children = parent.listFiles();
        if (children == null) {
            return out;
        } else {
            int index = 0;

            for (int count = children.length; index < count; ++index) {
                File child = children[index];
                if (child.isDirectory()) {
                    listFilesRecursive(child, out);
                } else {
                    out.add(child.getPath());
                }
            }

            return out;
        }
    }

    /**
     * Reads sdk_conf/version.conf from inside the named asset through the extractor and flattens
     * its top-level JSON object into key-to-string pairs. A missing context, dir or text gives an
     * empty immutable map. On a JSON error it returns whatever entries were put before the error,
     * possibly none.
     */
    private static Map loadVersionConf(Context context, String dir, AssetExtractor extractor) {
        if (context != null && !TextUtils.isEmpty(dir)) {
            AssetManager assetManager = context.getAssets();
            String relativePath = "sdk_conf/version.conf";
            String confText = extractor.readText(assetManager, dir, relativePath);
            if (confText == null) {
                return Collections.emptyMap();
            } else {
                Map retMap = Collections.emptyMap();

                try {
                    JSONObject jsonObject = new JSONObject(confText);
                    Iterator keys = jsonObject.keys();
                    retMap = new HashMap();

                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        retMap.put(key, jsonObject.getString(key));
                    }

                    return retMap;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return retMap;
                }
            }
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * Deletes everything directly inside path except an entry named sdk_log, which LogFileFilter
     * rejects; subdirectories are removed together with their contents, and the directory itself
     * stays.
     */
    public static void clearDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File parent = new File(path);
            if (parent.exists()) {
                File[] children = parent.listFiles(new LogFileFilter());
                if (children != null && children.length != 0) {
                    int index = 0;

                    for (int count = children.length; index < count; ++index) {
                        File child = children[index];
                        if (child.exists()) {
                            if (child.isFile()) {
                                child.delete();
                            } else {
                                deleteRecursively(child);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Adds a path for a key only when the asset version is non-empty, the installed map holds a
     * non-empty version for that key, and compare(asset, installed) is not positive. When
     * installedVersions is null, nothing is added.
     */
    private static void collectOutdated(Map installedVersions, Map assetVersions, List paths) {
        Iterator iterator = assetVersions.keySet().iterator();

        while (true) {
            String key;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                key = (String) iterator.next();
            } while (!key.endsWith(".model") && !key.endsWith(""));

            String assetVersion = (String) assetVersions.get(key);
            if (!TextUtils.isEmpty(assetVersion)) {
                String installedVersion = null;
                if (installedVersions != null) {
                    installedVersion = (String) installedVersions.get(key);
                }

                if (installedVersion != null) {
                    Object[] logArgs = new Object[]{key, installedVersion, assetVersion};
                    if (!TextUtils.isEmpty(installedVersion) && VersionUtils.compare(assetVersion, installedVersion) <= 0) {
                        paths.add("" + key);
                    }
                }
            }
        }
    }

    /**
     * Unpacks the zip asset target into filePath, creating directories as needed and replacing
     * existing files. It returns true only if every entry is processed without an exception; a
     * failure part-way leaves the files already written in place.
     */
    public static boolean unzipAssets(Context context, String target, String filePath) {
        boolean status = false;
        InputStream assetStream = null;
        ZipInputStream zipStream = null;

        try {
            File outputFile = new File(filePath);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }

            assetStream = context.getAssets().open(target);
            zipStream = new ZipInputStream(assetStream);
            ZipEntry entry = zipStream.getNextEntry();
            byte[] buffer = new byte[1048576];
            // The canonical output path is the reference for the containment check below;
            // comparing canonical forms resolves ".." segments in entry names.
            String outputDir = new File(filePath).getCanonicalPath();

            while (entry != null) {
                File file = new File(outputDir, entry.getName());
                // entries resolving outside the output directory are skipped
                if (file.getCanonicalPath().startsWith(outputDir)) {
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        file.getParentFile().mkdirs();

                        if (file.exists()) {
                            file.delete();
                        } else {
                            file.createNewFile();
                        }

                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            int read;
                            // read on a ZipInputStream stops at the end of the current entry, so
                            // each loop copies exactly one entry; the 1 MiB buffer is reused
                            // across entries.
                            while ((read = zipStream.read(buffer)) > 0) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            IoUtils.closeQuietly(out);
                        }
                    }
                }

                entry = zipStream.getNextEntry();
            }

            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(zipStream);
            IoUtils.closeQuietly(assetStream);
        }

        return status;
    }

    /**
     * Returns true without extracting when the stored SDK version equals the current one, every
     * flag file exists and no forced update is set. Otherwise it builds a skip list and extracts.
     * It returns true only when extraction succeeded, sdk_libs/ was not skipped, and any required
     * native library was selected; the stored version is updated only when it returns true.
     */
    public static boolean initAssetsData(EngineConfig config, AssetExtractor extractor, AssetsDataConfig dataConfig) {
        String assetName = dataConfig.getAssetName();
        if (TextUtils.isEmpty(assetName)) {
            Log2.error("dataHelper can't find assets file");
            return false;
        } else {
            String outputDir = dataConfig.getOutputDir();
            if (TextUtils.isEmpty(outputDir)) {
                Log2.error("dataHelper initAssets no output dir");
                return false;
            } else {
                List flagFiles = dataConfig.getFlagFiles();
                boolean fileFlagExists = true;
                // A null or empty flag list counts as all present; the first missing file stops
                // the scan.
                if (flagFiles != null && !flagFiles.isEmpty()) {
                    Iterator iterator = flagFiles.iterator();

                    while (iterator.hasNext()) {
                        String flagFile = (String) iterator.next();
                        String flagPath = (new PathBuilder(outputDir)).append(flagFile).toString();
                        Object[] logArgs = new Object[]{flagPath};
                        if (!(new File(flagPath)).exists()) {
                            Object[] missingArgs = new Object[]{flagFile};
                            fileFlagExists = false;
                            break;
                        }
                    }
                }

                SdkPreferences preferences = config.getPreferences();
                String versionKey = "";
                String moduleName = config.getModuleName();
                if (!"".equalsIgnoreCase(moduleName)) {
                    // indexOf(95) finds the first underscore, and the substring keeps from there
                    // on, lower-cased in the default locale, so "Engine_AV" contributes "_av". A
                    // name with no underscore makes indexOf return -1, so substring throws.
                    versionKey = "" + moduleName.substring(moduleName.indexOf(95)).toLowerCase(Locale.getDefault());
                }

                String currentVersion = config.getSdkInfo().getVersion();
                String oldVersion = preferences.getString(versionKey, "");
                Log2.debug("AVLDataHelper", "CurSDKVer:%s OldSDKVer:%s fileFlagExists:%s", currentVersion, oldVersion, fileFlagExists);
                if (currentVersion.equals(oldVersion) && fileFlagExists && !dataConfig.isForceUpdate()) {
                    return true;
                }

                List skipList = dataConfig.getSkipList();
                SkipListProvider provider = dataConfig.getSkipListProvider();
                if (provider != null) {
                    List providedList = provider.getSkipList();
                    if (providedList != null && !providedList.isEmpty()) {
                        // addAll mutates the list returned by getSkipList when there is one;
                        // otherwise the provider's list is used as the skip list.
                        if (skipList != null) {
                            skipList.addAll(providedList);
                        } else {
                            skipList = providedList;
                        }
                    }
                }

                Map assetVersions = loadVersionConf(config.getContext(), dataConfig.getAssetName(), extractor);
                ArrayList excludedPaths = new ArrayList();
                Map installedVersions = dataConfig.getInstalledVersions();
                Map relatedFiles = dataConfig.getRelatedFiles();
                // An empty installed-version map is treated like none, so each component below
                // falls back to reading its version from files under the data directory, and
                // collectOutdated adds nothing.
                if (installedVersions != null && installedVersions.isEmpty()) {
                    installedVersions = null;
                }

                // Each block below follows one pattern: if the asset declares a version for a
                // component, the installed version is non-empty, and compare(asset, installed) is
                // not positive, then that component's paths go into excludedPaths and reach the
                // extractor as skip entries.
                String assetVersion = (String) assetVersions.get("av.siglib");
                if (!TextUtils.isEmpty(assetVersion)) {
                    String installedVersion;
                    if (installedVersions != null) {
                        installedVersion = (String) installedVersions.get("");
                    } else {
                        installedVersion = readRelativeConf(config.getDataDir(), "av/avl/conf/avllib.conf");
                    }

                    Object[] logArgs = new Object[]{installedVersion, assetVersion};
                    if (!TextUtils.isEmpty(installedVersion) && VersionUtils.compare(assetVersion, installedVersion) <= 0) {
                        excludedPaths.add("");
                        // The library's conf file is excluded too, along with any extra files
                        // registered under av.siglib in relatedFiles.
                        excludedPaths.add("av/avl/conf/avllib.conf");
                        if (relatedFiles != null) {
                            List files = (List) relatedFiles.get("av.siglib");
                            if (files != null && !files.isEmpty()) {
                                excludedPaths.addAll(files);
                            }
                        }
                    }
                }

                assetVersion = (String) assetVersions.get("url.siglib");
                if (!TextUtils.isEmpty(assetVersion)) {
                    String installedVersion;
                    if (installedVersions != null) {
                        installedVersion = (String) installedVersions.get("url");
                    } else {
                        installedVersion = readRelativeConf(config.getDataDir(), "url/url/conf/avllib.conf");
                    }

                    Object[] logArgs = new Object[]{installedVersion, assetVersion};
                    if (!TextUtils.isEmpty(installedVersion) && VersionUtils.compare(assetVersion, installedVersion) <= 0) {
                        // The url component is excluded file by file, using the files currently
                        // present under url/url/ in the data directory, rather than by a directory
                        // prefix.
                        excludedPaths.addAll(collectUrlFiles(config));
                    }
                }

                assetVersion = (String) assetVersions.get("opt.siglib");
                if (!TextUtils.isEmpty(assetVersion)) {
                    String installedVersion;
                    if (installedVersions != null) {
                        installedVersion = (String) installedVersions.get("opt");
                    } else {
                        installedVersion = readRelativeConf(config.getDataDir(), "av/pkg/conf/avllib.conf");
                    }

                    Object[] logArgs = new Object[]{installedVersion, assetVersion};
                    if (!TextUtils.isEmpty(installedVersion) && VersionUtils.compare(assetVersion, installedVersion) <= 0) {
                        excludedPaths.add("av/pkg/");
                    }
                }

                assetVersion = (String) assetVersions.get("financial.rule");
                if (!TextUtils.isEmpty(assetVersion)) {
                    String installedVersion;
                    if (installedVersions != null) {
                        installedVersion = (String) installedVersions.get("");
                    } else {
                        // Without supplied versions, the financial rule version comes from the
                        // "version" field of the decrypted financialenv/rule.json. Any read,
                        // decrypt or parse failure yields "", and so no exclusion.
                        installedVersion = readFinancialRuleVersion(config);
                    }

                    Object[] logArgs = new Object[]{installedVersion, assetVersion};
                    if (!TextUtils.isEmpty(installedVersion) && VersionUtils.compare(assetVersion, installedVersion) <= 0) {
                        excludedPaths.add("financialenv/");
                    }
                }

                assetVersion = (String) assetVersions.get("sdk.conf");
                if (!TextUtils.isEmpty(assetVersion)) {
                    // Here the fallback reads "conf.version" from the SDK config instead of a
                    // file.
                    String installedVersion = (String) (installedVersions != null ? installedVersions.get("conf") : config.getSdkConfig().getValue("conf.version"));

                    Object[] logArgs = new Object[]{installedVersion, assetVersion};
                    if (!TextUtils.isEmpty(installedVersion) && VersionUtils.compare(assetVersion, installedVersion) <= 0) {
                        excludedPaths.add("sdk_conf/sdk.conf");
                    }
                }

                // collectOutdated appends straight into excludedPaths, which is then merged into
                // skipList or becomes it.
                collectOutdated(installedVersions, assetVersions, excludedPaths);
                if (!excludedPaths.isEmpty()) {
                    if (skipList != null) {
                        skipList.addAll(excludedPaths);
                    } else {
                        skipList = excludedPaths;
                    }
                }

                Context context = config.getContext();
                File outputDirFile = new File(outputDir);
                if (!outputDirFile.exists()) {
                    outputDirFile.mkdirs();
                }

                // A negative extract result counts as failure; zero or more counts as success.
                boolean extracted = extractor.extract(context.getAssets(), assetName, outputDir, skipList) >= 0;

                boolean initSuccess = false;
                // If sdk_libs/ is in the skip list, initSuccess stays false whatever the extract
                // result, so the version is not stored and the next call runs the extraction
                // again.
                if (skipList == null || !skipList.contains("sdk_libs/")) {
                    if (extracted) {
                        boolean selectNative = dataConfig.needsNativeLibrary();
                        if (selectNative) {
                            String librarySource = extractor.getLibrarySource();
                            String installDir = config.getInstallDir();
                            // NativeLibrarySelector picks from the extractor's library source into
                            // installDir/libs; a false result is logged and leaves initSuccess
                            // false.
                            if (selectNative && !NativeLibrarySelector.select(
                                    librarySource,
                                    (new PathBuilder(installDir)).appendDir("libs").toString(),
                                    installDir)
                            ) {
                                Object[] logArgs = new Object[]{assetName};
                                Log2.error("selectNativeLibrary", "init data {%s} find native library failed!", logArgs);
                            } else {
                                initSuccess = true;
                            }
                        } else {
                            initSuccess = true;
                        }
                    } else {
                        Object[] logArgs = new Object[]{assetName};
                        Log2.error("initAssetsData", "unzip sdk data {%s} failed!", logArgs);
                    }
                }

                // A failed run keeps the old stored version, so the early return above is not
                // taken next time unless the stored value already matched.
                if (initSuccess) {
                    preferences.putString(versionKey, currentVersion);
                }

                return initSuccess;
            }
        }
    }

    /**
     * Returns an empty array when the file is missing, is not a readable regular file, or reading
     * throws IOException.
     */
    private static byte[] readFileBytes(File file) {
        if (file.exists() && file.isFile() && file.canRead()) {
            try {
                return IoUtils.readBytes(file);
            } catch (IOException e) {
                return new byte[0];
            }
        } else {
            return new byte[0];
        }
    }

    private static String readFinancialRuleVersion(EngineConfig config) {
        String version = "";
        String dataDir = config.getDataDir();
        if (!TextUtils.isEmpty(dataDir)) {
            String ruleJson = decrypt(readFileBytes(new File(dataDir, "financialenv/rule.json")));
            if (!TextUtils.isEmpty(ruleJson)) {
                try {
                    version = (new JSONObject(ruleJson)).getString("version");
                } catch (JSONException e) {
                    return "";
                }
            }
        }

        return version;
    }

    /**
     * Deletes files and subdirectories depth-first, then the directory itself. If listFiles
     * returns null the directory is left as is, and deletion results are ignored.
     */
    private static void deleteRecursively(File parent) {
        File[] children = parent.listFiles();
        if (children != null) {
            int index = 0;

            for (int count = children.length; index < count; ++index) {
                File child = children[index];
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }

            parent.delete();
        }
    }

    // XORs every byte with a fixed mask
    private static byte[] xorBytes(byte[] input) {
        byte[] output = new byte[input.length];

        for (int i = 0; i < input.length; ++i) {
            output[i] = (byte) (input[i] ^ 80);
        }

        return output;
    }
}
