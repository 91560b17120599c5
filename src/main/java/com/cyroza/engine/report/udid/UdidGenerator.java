/*
 * Produces several device identifiers and caches each one in a static field, so the work is done
 * once per process. Hashed and segmented variants come from DeviceInfo's device id, its id list
 * and the android_id setting, hashed with the algorithm chosen by udidVersion. "ERR_D" marks a
 * failure and is never accepted as a cached value, so a later call tries again. getRandomId keeps
 * a generated UUID in an internal file and in a copy on external storage, and restores each from
 * the other. getCompositeUdid derives an uncached id from the MAC address. Most entry points are
 * synchronized on the class, so the caches are filled under one lock.
 */
package com.cyroza.engine.report.udid;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.cyroza.engine.core.EngineContext;
import com.cyroza.engine.util.DeviceInfo;
import com.cyroza.engine.util.FileUtils;
import com.cyroza.engine.util.IoUtils;
import com.cyroza.engine.util.Log2;
import com.cyroza.engine.util.SafeStrings;
import com.cyroza.engine.util.hash.ByteHasher;
import com.cyroza.engine.util.hash.Checksum;
import com.cyroza.engine.util.hash.HashUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class UdidGenerator
{
  private static String randomId = "";
  private static String hashedListId = "";
  private static String hashedDeviceId = "";
  private static String androidId = "";
  private static String segmentedDeviceId = "";
  private static String segmentedListId = "";
  /**
   * Holds the raw list from DeviceInfo between storeIdList and the rebuild in loadIdList, and
   * afterwards the segmented list.
   */
  private static List idList;
  /**
   * Value 2 selects HashUtil.digest and the digest-based composite id; any other value selects
   * HashUtil.hash and the checksum path.
   */
  private static int udidVersion = 1;
  
  public static synchronized String getSegmentedDeviceId()
  {
    return computeSegmentedDeviceId(getUdidVersion());
  }
  
  private static synchronized String computeSegmentedDeviceId(int version)
  {
    try
    {
      // segment inserts random characters, so this cache is what keeps the returned id stable
      // between calls.
      if (!TextUtils.isEmpty(segmentedDeviceId) && !"ERR_D".equals(segmentedDeviceId)) {
        return segmentedDeviceId;
      }
      segmentedDeviceId = DeviceInfo.getDeviceId();
      // An empty device id makes segment return "ERR_D", which the check above rejects on the next
      // call.
      segmentedDeviceId = segment(segmentedDeviceId, "ERR_D", version);
    }
    catch (Exception exception)
    {
      Log2.error("AVLUDID", String.format("catch an exception in %s", "ERR_D"), exception);
      segmentedDeviceId = "ERR_D";
    }
    return segmentedDeviceId;
  }
  
  // Returns a random id kept in both the app's files and external storage.
  public static synchronized String getRandomId(Context context)
  {
    if (!TextUtils.isEmpty(randomId) && !"ERROR_RANDOMID".equals(randomId)) {
      return randomId;
    }
    // A null context gives the error marker without caching it, so a later call with a context
    // still works.
    if (context == null) {
      return "ERROR_RANDOMID";
    }
    File internalFile = context.getFileStreamPath(".iacovnfld.");
    String stored = readRandomId(internalFile);
    // The internal copy wins: the external copy is rewritten whenever it is missing or different.
    if (!TextUtils.isEmpty(stored))
    {
      String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android");
      File externalFile = new File(externalDir, ".iacovnfld.");
      String external = readRandomId(externalFile);
      if (TextUtils.isEmpty(external) || !external.equals(stored)) {
        writeRandomId(externalFile, stored);
      }
      randomId = stored;
      return stored;
    }
    String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android");
    String external = readRandomId(new File(externalDir, ".iacovnfld."));
    // With only an external copy, it is copied back into the app's files. With neither copy,
    // randomId stays unset and a new id is generated.
    if (!TextUtils.isEmpty(external))
    {
      writeRandomId(internalFile, external);
      randomId = external;
    }
    if (!TextUtils.isEmpty(randomId) && !"ERROR_RANDOMID".equals(randomId)) {
      return randomId;
    }
    // The new UUID is uppercased and written to both places. The write results are not checked, so
    // the id is cached and returned even if neither file was written.
    String uuid = UUID.randomUUID().toString();
    String generated;
    if (TextUtils.isEmpty(uuid))
    {
      generated = "";
    }
    else
    {
      generated = uuid.toUpperCase(Locale.getDefault());
      writeRandomId(internalFile, generated);
      String newExternalDir = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android");
      writeRandomId(new File(newExternalDir, ".iacovnfld."), generated);
    }
    if (!TextUtils.isEmpty(generated))
    {
      randomId = generated;
      return generated;
    }
    return "ERROR_RANDOMID";
  }
  
  private static synchronized String computeSegmentedListId(Context context, int version)
  {
    try
    {
      if (!TextUtils.isEmpty(segmentedListId) && !"ERR_D".equals(segmentedListId)) {
        return segmentedListId;
      }
      // With keepList false, storeIdList puts the first list element into segmentedListId, and
      // segment then rewrites that field in place; the two steps depend on this order.
      storeIdList(DeviceInfo.getDeviceIdList(context), false);
      segmentedListId = segment(segmentedListId, "ERR_D", version);
    }
    catch (Exception exception)
    {
      Log2.error("AVLUDID", String.format("catch an exception in %s", "ERR_D"), exception);
      segmentedListId = "ERR_D";
    }
    return segmentedListId;
  }
  
  private static String readRandomId(File file)
  {
    // Null is returned for a missing file or malformed content, and callers treat both as no
    // stored id.
    if (!file.exists()) {
      return null;
    }
    String content = FileUtils.readText(file.getAbsolutePath());
    // A valid id has the five dash-separated groups of a UUID.
    if (!(!TextUtils.isEmpty(content) && content.split("-").length == 5)) {
      return null;
    }
    return content;
  }
  
  private static String hashSegment(String part, int version)
  {
    // Only a final piece can be shorter than 5 characters; it is uppercased instead of hashed.
    if (part.length() < 5) {
      return part.toUpperCase(Locale.getDefault());
    }
    return hash(part, version);
  }
  
  // Splits the id into 5-character parts, hashes the first three and joins them with random characters.
  private static String segment(String id, String fallback, int version)
  {
    if (TextUtils.isEmpty(id)) {
      return fallback;
    }
    StringBuilder builder = new StringBuilder();
    int length = id.length();
    String tail = "";
    String first;
    String second;
    String third;
    // For a 17-character id "ABCDEFGHIJKLMNOPQ" the pieces are "ABCDE", "FGHIJ" and "KLMNO" with
    // tail "PQ". The result is rr+H(ABCDE)+rr+H(FGHIJ)+rr+H(KLMNO)+rr+"PQ"+rr, where rr is two
    // random characters. An id of 5 characters or fewer is a single piece.
    if (length > 5)
    {
      first = id.substring(0, 5);
      if (length > 10)
      {
        second = id.substring(5, 10);
        if (length > 15)
        {
          third = id.substring(10, 15);
          tail = id.substring(15);
        }
        else
        {
          third = id.substring(10);
        }
      }
      else
      {
        second = id.substring(5);
        third = "";
      }
    }
    else
    {
      first = id;
      third = "";
      second = "";
    }
    builder.append(randomChars());
    if (TextUtils.isEmpty(first)) {
      return fallback;
    }
    builder.append(hashSegment(first, version));
    builder.append(randomChars());
    if (TextUtils.isEmpty(second)) {
      return builder.toString();
    }
    builder.append(hashSegment(second, version));
    builder.append(randomChars());
    if (TextUtils.isEmpty(third)) {
      return builder.toString();
    }
    builder.append(hashSegment(third, version));
    builder.append(randomChars());
    if (!TextUtils.isEmpty(tail))
    {
      builder.append(tail.toUpperCase(Locale.getDefault()));
      builder.append(randomChars());
    }
    return builder.toString();
  }
  
  private static void storeIdList(List ids, boolean keepList)
  {
    if (keepList)
    {
      idList = ids;
      return;
    }
    // Only the first element is kept. A null or empty list gives "", which segment then turns into
    // "ERR_D".
    segmentedListId = ids != null && !ids.isEmpty() ? (String) ids.get(0) : "";
  }
  
  private static boolean writeRandomId(File file, String id)
  {
    // The old file is deleted so that createNewFile can succeed. If the delete fails, false is
    // returned and the old content stays.
    if (file.exists() && !file.delete()) {
      return false;
    }
    File parentFile = file.getParentFile();
    if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
      return false;
    }
    BufferedWriter writer = null;
    try
    {
      if (!file.createNewFile()) {
        return false;
      }
      writer = new BufferedWriter(new FileWriter(file));
      writer.write(id);
      return true;
    }
    catch (IOException exception)
    {
      Log2.warn("AVLUDID", "write file meet exception", exception);
      return false;
    }
    finally
    {
      IoUtils.closeQuietly(writer);
    }
  }
  
  public static synchronized String getHashedDeviceId()
  {
    return computeHashedDeviceId(getUdidVersion());
  }
  
  private static synchronized String computeHashedDeviceId(int version)
  {
    try
    {
      if (!TextUtils.isEmpty(hashedDeviceId) && !"ERR_D".equals(hashedDeviceId)) {
        return hashedDeviceId;
      }
      hashedDeviceId = DeviceInfo.getDeviceId();
      // An empty device id becomes "ERR_D" and is retried on the next call, because the cache
      // check rejects it.
      hashedDeviceId = TextUtils.isEmpty(hashedDeviceId) ? "ERR_D" : hash(hashedDeviceId, version);
    }
    catch (Exception exception)
    {
      Log2.error("AVLUDID", String.format("catch an exception in %s", "ERR_D"), exception);
      hashedDeviceId = "ERR_D";
    }
    return hashedDeviceId;
  }
  
  public static synchronized String getSegmentedListId(Context context)
  {
    return computeSegmentedListId(context, getUdidVersion());
  }
  
  private static synchronized String computeHashedListId(Context context, int version)
  {
    try
    {
      if (!TextUtils.isEmpty(hashedListId) && !"ERR_D".equals(hashedListId)) {
        return hashedListId;
      }
      List ids = DeviceInfo.getDeviceIdList(context);
      // As with the segmented variant, only the first list element is hashed.
      hashedListId = ids != null && !ids.isEmpty() ? (String) ids.get(0) : "";
      hashedListId = TextUtils.isEmpty(hashedListId) ? "ERR_D" : hash(hashedListId, version);
    }
    catch (Exception exception)
    {
      Log2.error("AVLUDID", String.format("catch an exception in %s", "ERR_D"), exception);
      hashedListId = "ERR_D";
    }
    return hashedListId;
  }
  
  private static String hash(String value, int version)
  {
    String hashed;
    switch (version)
    {
    case 2: 
      hashed = HashUtil.digest(value);
      break;
    default: 
      hashed = HashUtil.hash(value);
      break;
    }
    // Both hash outputs are uppercased in the default locale, so every cached hash has the same
    // case.
    return hashed.toUpperCase(Locale.getDefault());
  }
  
  public static String getCompositeUdid()
  {
    if (getUdidVersion() == 2)
    {
      EngineContext engine = EngineContext.getInstance();
      if (engine == null) {
        return "errUID_Java";
      }
      String address = DeviceInfo.getMacAddress(engine);
      if (TextUtils.isEmpty(address)) {
        return "errUID_Java";
      }
      String digest = HashUtil.digest(address);
      if (TextUtils.isEmpty(digest)) {
        return "errUID_Java";
      }
      // Version 2 returns the lowercased digest of the MAC text exactly as DeviceInfo returned it,
      // colons included.
      return digest.toLowerCase(Locale.US);
    }
    EngineContext engine = EngineContext.getInstance();
    if (engine == null) {
      return "errUID_Java";
    }
    String address = DeviceInfo.getMacAddress(engine);
    if (TextUtils.isEmpty(address)) {
      return "errUID_Java";
    }
    // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", and both the checksum and the byte hash are
    // computed over that text.
    String normalized = address.replace(":", "").toLowerCase(Locale.US);
    int checksum = (int) Checksum.compute(normalized);
    int byteHash = ByteHasher.hash(normalized.getBytes(), normalized.length());
    byte[] checksumBytes = toBytes(checksum);
    byte[] hashBytes = toBytes(byteHash);
    // Both values fill the first 8 bytes; the rest stays zero.
    byte[] combined = new byte[16];
    System.arraycopy(checksumBytes, 0, combined, 0, 4);
    System.arraycopy(hashBytes, 0, combined, 4, 4);
    String encoded = HashUtil.encodeBytes(combined);
    // Returns the first 16 characters of the encoding; a shorter or empty encoding gives
    // "errUID_Java".
    if (!TextUtils.isEmpty(encoded) && encoded.length() > 15) {
      return encoded.substring(0, 16).toLowerCase(Locale.US);
    }
    return "errUID_Java";
  }
  
  private static synchronized String computeAndroidId(Context context, int version)
  {
    try
    {
      if (!TextUtils.isEmpty(androidId) && !"ERR_D".equals(androidId)) {
        return androidId;
      }
      String value;
      if (context == null) {
        value = "";
      } else {
        // The raw android_id is normalized, then hashed below; if it is empty the result is
        // "ERR_D".
        value = SafeStrings.normalize(Settings.Secure.getString(context.getContentResolver(), "android_id"));
      }
      androidId = value;
      androidId = TextUtils.isEmpty(value) ? "ERR_D" : hash(androidId, version);
    }
    catch (Exception exception)
    {
      Log2.error("AVLUDID", String.format("catch an exception in %s", "ERR_D"), exception);
      androidId = "ERR_D";
    }
    return androidId;
  }
  
  public static synchronized List getIdList(Context context)
  {
    return loadIdList(context);
  }
  
  // Little-endian bytes of the value.
  private static byte[] toBytes(int value)
  {
    // For example, 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
    return new byte[] { (byte)(value & 0xFF), (byte)(value >> 8 & 0xFF), (byte)(value >> 16 & 0xFF), (byte)(value >> 24 & 0xFF) };
  }
  
  private static synchronized int getUdidVersion()
  {
    return udidVersion;
  }
  
  public static synchronized String getHashedListId(Context context)
  {
    return computeHashedListId(context, getUdidVersion());
  }
  
  private static String randomChars()
  {
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < 2; index++) {
      // Math.round of a value in [0, 35) gives 0 to 35, covering all 36 characters; the first and
      // last are half as likely as the rest.
      builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt((int) Math.round(Math.random() * 35.0)));
    }
    return builder.toString().toUpperCase(Locale.getDefault());
  }
  
  public static synchronized String getAndroidId(Context context)
  {
    return computeAndroidId(context, getUdidVersion());
  }
  
  // Random id cut or left-padded with '0' to 128 characters.
  public static String getPaddedRandomId(Context context)
  {
    String id = getRandomId(context);
    // "%128s" left-pads with spaces and replace turns them into '0', so a 36-character UUID gets
    // 92 leading zeros.
    return id.length() > 128 ? id.substring(0, 128) : String.format("%128s", id).replace(" ", "0");
  }
  
  private static synchronized List loadIdList(Context context)
  {
    List result = new ArrayList<>();
    try
    {
      // A cached list is reused unless its first entry is the "ERR_D" failure marker.
      if (idList != null && !idList.isEmpty() && !"ERR_D".equals(idList.get(0))) {
        return idList;
      }
      // With keepList true, the raw list is placed in idList and then replaced by its segmented
      // form. Segmenting always uses version 2, whatever udidVersion is.
      storeIdList(DeviceInfo.getDeviceIdList(context), true);
      if (idList != null && !idList.isEmpty())
      {
        for (String id : (List<String>) idList) {
          result.add(segment(id, "ERR_D", 2));
        }
      }
    }
    catch (Exception exception)
    {
      Log2.error("AVLUDID", String.format("catch an exception in %s", "ERR_D"), exception);
    }
    // An empty or failed result becomes the single entry "ERR_D", which the check above rejects,
    // so the next call retries.
    if (result.isEmpty()) {
      result.add("ERR_D");
    }
    // The returned list is the cached instance itself, so a caller that changes it also changes
    // what later calls return.
    idList = result;
    return result;
  }
}
