/*
 * Builds a device description report. getSysInfo gathers build fields, the board platform and the
 * kernel version into a JSON object and Base64-encodes it, and toString adds the "#SYSINFO;"
 * prefix. From API 23 the base OS and security patch come from Build.VERSION; on older versions,
 * and for the platform on every version, getSysProp reads them from system properties or by
 * running getprop. Nothing is cached, so each toString call can start new shell processes.
 */
package com.cyroza.engine.report.info;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.SafeStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class SysInfo extends BaseEvent
{
  // Reads a system property, falling back to the getprop command when the JVM does not know it.
  private static String getSysProp(int which)
  {
    // which picks the property: 1 is the base OS, 2 the security patch and 3 the board platform.
    // Any other value returns "" before any process is started.
    String key;
    switch (which)
    {
    case 1: 
      key = "ro.build.version.base_os";
      break;
    case 2: 
      key = "ro.build.version.security_patch";
      break;
    case 3: 
      key = "ro.board.platform";
      break;
    default:
      return "";
    }
    // Only when this gives null or empty does the method fall back to a shell process.
    String value = System.getProperty(key);
    if (!TextUtils.isEmpty(value)) {
      return value;
    }
    BufferedReader reader = null;
    InputStreamReader streamReader = null;
    try
    {
      String command;
      // Each command must name the same property as the key chosen in the first switch.
      switch (which)
      {
      case 1: 
        command = "getprop ro.build.version.base_os";
        break;
      case 2: 
        command = "getprop ro.build.version.security_patch";
        break;
      case 3: 
        command = "getprop ro.board.platform";
        break;
      default: 
        return "";
      }
      Process process = Runtime.getRuntime().exec(command);
      streamReader = new InputStreamReader(process.getInputStream());
      reader = new BufferedReader(streamReader, 2048);
      // Only the first output line is read; if the process prints nothing this is null, and null
      // is returned.
      value = reader.readLine();
      return value;
    }
    catch (IOException exception)
    {
      Log2.warn("SILog", "getSysProp meets exception", exception);
    }
    catch (RuntimeException exception)
    {
      Log2.error("SILog", "catch an RuntimeException", exception);
    }
    finally
    {
      IoUtils.closeQuietly(reader);
      IoUtils.closeQuietly(streamReader);
    }
    // Reached only after an exception, when value still holds the null or empty result of
    // System.getProperty.
    return value;
  }
  
  private static String getSysInfo()
  {
    JSONObject info = new JSONObject();
    try
    {
      int sdk = Build.VERSION.SDK_INT;
      String baseOs;
      String securityPatch;
      // Build.VERSION.BASE_OS and SECURITY_PATCH exist only from API 23 (M), so older devices read
      // the same values as properties.
      if (sdk >= Build.VERSION_CODES.M)
      {
        baseOs = Build.VERSION.BASE_OS;
        securityPatch = Build.VERSION.SECURITY_PATCH;
      }
      else
      {
        baseOs = getSysProp(1);
        securityPatch = getSysProp(2);
      }
      info.put("manufacturer", SafeStrings.sanitize(Build.MANUFACTURER));
      info.put("name", SafeStrings.sanitize(Build.PRODUCT));
      info.put("base_os", SafeStrings.sanitize(baseOs));
      // The platform has no Build field, so it is always read through getSysProp(3).
      info.put("platform", SafeStrings.sanitize(getSysProp(3)));
      info.put("sdk", SafeStrings.sanitize(String.valueOf(sdk)));
      info.put("incremental", SafeStrings.sanitize(Build.VERSION.INCREMENTAL));
      info.put("security_patch", SafeStrings.sanitize(securityPatch));
      info.put("kernel_version", SafeStrings.sanitize(getKernelVersion()));
    }
    catch (JSONException exception)
    {
      // A JSONException ends the puts early; the fields already added are still encoded below.
      Log2.warn("SILog", "getSysInfo meets exception", exception);
    }
    // With NO_WRAP the encoded JSON has no line breaks. If a put fails, the fields added so far are
    // still encoded.
    return Base64.encodeToString(info.toString().getBytes(), Base64.NO_WRAP);
  }
  
  // Extracts the version token that follows "version " in /proc/version.
  private static String getKernelVersion()
  {
    // Stays "" when the command fails, prints nothing or contains no "version " after position 0.
    String version = "";
    BufferedReader reader = null;
    InputStreamReader streamReader = null;
    try
    {
      Process process = Runtime.getRuntime().exec("cat /proc/version");
      streamReader = new InputStreamReader(process.getInputStream());
      reader = new BufferedReader(streamReader, 8192);
      StringBuilder builder = new StringBuilder();
      while (true)
      {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // Lines are joined without separators, so a multi-line output reads as one string.
        builder.append(line);
      }
      String content = builder.toString();
      if (!TextUtils.isEmpty(content))
      {
        int index = content.indexOf("version ");
        // A match at position 0 counts as no match, leaving the result "".
        if (index > 0)
        {
          String rest = content.substring(index + "version ".length());
          // For "Linux version 4.9.1 (x)" the result is "4.9.1".
          int space = rest.indexOf(' ');
          // When no space follows the token, it is cut to 12 characters, e.g. "4.9.1-abcdefghij"
          // becomes "4.9.1-abcdef".
          if (space > 0) {
            rest = rest.substring(0, space);
          } else if (rest.length() > 12) {
            rest = rest.substring(0, 12);
          }
          version = rest;
        }
      }
    }
    catch (IOException exception)
    {
      Log2.warn("SILog", "getKernelVersion meets exception", exception);
    }
    finally
    {
      IoUtils.closeQuietly(reader);
      IoUtils.closeQuietly(streamReader);
    }
    return version;
  }
  
  @Override
  public final String describe()
  {
    return toString();
  }
  
  @Override
  public final String toString()
  {
    // The Base64 text is sanitized again after the prefix is chosen.
    return "#SYSINFO;" + SafeStrings.sanitize(getSysInfo());
  }
}
