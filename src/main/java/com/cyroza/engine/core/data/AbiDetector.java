/*
 * Finds the primary CPU ABI of the running process and maps it to a small integer index. Below API
 * 21 it takes the first of Build.CPU_ABI and CPU_ABI2. Otherwise it first decides whether the
 * process is 32- or 64-bit by trying, in order, a reflective Process query, the native library
 * directory name and the ELF class of /proc/self/exe. It then reads the matching
 * SUPPORTED_32_BIT_ABIS or SUPPORTED_64_BIT_ABIS array through ReflectionHelper. Index 0 is also
 * returned when no ABI list or bitness can be found.
 */
package com.cyroza.engine.core.data;

import android.os.Build;
import android.text.TextUtils;

import com.cyroza.engine.core.AppSession;

import java.lang.reflect.Method;

public final class AbiDetector {

    public static int detectAbiIndex() {
        if (Build.VERSION.SDK_INT < 21) {
            String cpuAbi;
            String[] supportedAbis;
            if (Build.VERSION.SDK_INT < 21) {
                supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            } else {
                Object obj = ReflectionHelper.getStaticField("android.os.Build", "SUPPORTED_ABIS");
                supportedAbis = obj != null ? (String[]) obj : null;
            }
            boolean isSupported = supportedAbis != null && supportedAbis.length > 0;
            cpuAbi = null;
            if (isSupported) {
                cpuAbi = supportedAbis[0];
            }
            return mapAbiToIndex(cpuAbi);
        } else {
            String cpuAbi;
            // 1: 32-bit process, 2: 64-bit process, -1: unknown
            int process;
            if (Build.VERSION.SDK_INT < 21) {
                process = 1;
            } else {
                process = is64BitProcess();
                // Fallback when the reflective check gives no answer: a nativeLibraryDir ending in
                // "64" (for example ".../lib/arm64") counts as 64-bit, and any other non-empty
                // path counts as 32-bit.
                if (process == -1) {
                    AppSession packageName = AppSession.getInstance();
                    if (packageName != null) {
                        cpuAbi = packageName.getApplicationInfo().nativeLibraryDir;
                        if (!TextUtils.isEmpty(cpuAbi)) {
                            if (cpuAbi.endsWith("64")) {
                                process = 2;
                            } else {
                                process = 1;
                            }
                        } else {
                            process = -1;
                        }
                    } else {
                        process = -1;
                    }

                    if (process == -1) {
                        // Last resort reads the ELF class of the running executable; its result is
                        // compared against 1 and 2 below, and any other value ends in the final
                        // branch returning 0.
                        process = ElfUtils.getElfClass("/proc/self/exe");
                    }
                }
            }

            if (process == 1) {
                String[] abis32;
                if (Build.VERSION.SDK_INT < 21) {
                    abis32 = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
                } else {
                    Object abiField = ReflectionHelper.getStaticField("android.os.Build", "SUPPORTED_32_BIT_ABIS");
                    abis32 = abiField != null ? (String[]) abiField : null;
                }

                // An absent or empty list yields index 0, the same index as armeabi, not -1.
                if (abis32 == null || abis32.length <= 0) {
                    return 0;
                }
                cpuAbi = abis32[0];

                return mapAbiToIndex(cpuAbi);
            } else if (process == 2) {
                String[] abis64 = Build.VERSION.SDK_INT < 21 ? null : (String[]) ReflectionHelper.getStaticField("android.os.Build", "SUPPORTED_64_BIT_ABIS");
                if (abis64 == null || abis64.length <= 0) {
                    return 0;
                }
                cpuAbi = abis64[0];

                return mapAbiToIndex(cpuAbi);
            } else {
                return 0;
            }
        }
    }

    /**
     * Matches the ARM names by prefix and mips and mips64 exactly; null and unrecognised names
     * give -1.
     */
    private static int mapAbiToIndex(String abi) {
        Object[] logArgs = new Object[]{abi};
        if (null == abi) {
            return -1;
        } else if (abi.startsWith("armeabi-v7a")) {
            return 6;
        } else if (abi.startsWith("armeabi")) {
            return 0;
        } else if ("".equals(abi)) {
            return 1;
        } else if ("".equals(abi)) {
            return 2;
        } else if ("".equals(abi)) {
            return 3;
        } else if ("mips".equals(abi)) {
            return 4;
        } else {
            return "mips64".equals(abi) ? 5 : -1;
        }
    }

    /**
     * Returns 2 for a true answer and 1 for false. It returns -1 below API 23, on a null result,
     * or when the reflective call throws.
     */
    private static int is64BitProcess() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class processClass = Class.forName("android.os.Process");
                Method m = processClass.getDeclaredMethod("", null);
                m.setAccessible(true);
                Object[] args = new Object[0];
                Object callResult = m.invoke(null, args);
                if (callResult != null) {
                    return (Boolean) callResult ? 2 : 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return -1;
    }
}
