package com.netease.mobidroid;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * An util class which helps to build and format JSON strings for headers, sessions and events.
 */
public class JsonFormatter {
  
  /**
   * Backslashes must be replaced first. Otherwise the backslash added for a quote would be
   * doubled: " must become \" and not \\".
   */
  static String escapeString(String original) {
    if (original == null) {
      return null;
    }
    original = original.replace("\\", "\\\\"); 
    original = original.replace("\"", "\\\""); 
    original = original.replace("'", "\\u0027"); 
    original = original.replace("\n", "\\n"); 
    original = original.replace("\t", "\\t"); 
    original = original.replace("\b", "\\b"); 
    original = original.replace("\r", "\\r"); 
    original = original.replace("\f", "\\f"); 
    return original;
  }
  
  /**
   * The value is inserted raw, so callers must quote and escape it. first=false adds a leading
   * comma: ("a", "1", false) gives ,"a":1.
   */
  static String format(String name, String value, boolean first) {
    StringBuilder builder = new StringBuilder();
    if (!first) {
      builder.append(",");
    }
    return builder.append(String.format("%s:%s", String.format("\"%s\"", name), value)).toString();
  }
  
  public static String formatCampaignInfo(Context context, String appKey, String appVersion, 
          String appChannel) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append(formatString("appKey", appKey, true));
    builder.append(formatString("deviceOs", DeviceInfo.getOS(), false));
    builder.append(formatString("deviceOsVersion", Build.VERSION.RELEASE, false));
    builder.append(formatString("deviceModel", DeviceInfo.getModel(), false));
    // Empty or null channel and version become "default" in campaign info only. The header writes
    // them as given.
    if (appChannel == null || appChannel.length() == 0) {
      appChannel = "default";
    }
    builder.append(formatString("appChannel", appChannel, false));
    if (appVersion == null || appVersion.length() == 0) {
      appVersion = "default";
    }
    builder.append(formatString("appVersion", appVersion, false));
    builder.append(formatString("deviceResolution", DeviceInfo.getResolution(context), false));
    // Whole seconds since the epoch, truncated.
    builder.append(formatLong("clientTime", System.currentTimeMillis() / 1000, false));
    builder.append(formatString("deviceUdid", DeviceInfo.getUDID(context), false));
    builder.append("}\n");
    return builder.toString();
  }
  
  public static String formatCloseEvent(String sessionId, long startTime, long closeTime,
          String user, double latitude, double longitude) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append(formatString("dataType", "c", true));
    builder.append(formatString("sessionUuid", sessionId, false));
    builder.append(formatLong("sessionStartTime", startTime, false));
    builder.append(formatLong("sessionCloseTime", closeTime, false));
    // The length is computed in whatever unit the callers pass for both times.
    builder.append(formatLong("sessionTotalLength", closeTime - startTime, false));
    builder.append(formatString("userId", escapeString(user), false));
    // Location is written only when both coordinates are non-zero, so a point exactly on the
    // equator or prime meridian is left out.
    if (latitude != 0 && longitude != 0) {
      builder.append(formatDouble("latitude", latitude, false));
      builder.append(formatDouble("longitude", longitude, false));
    }
    builder.append("}\n");
    return builder.toString();
  }
  
  static String formatDouble(String name, double value, boolean first) {
    return format(name, Double.toString(value), first);
  }
  
  public static String formatEvent(String eventId, String sessionId, long startTime, long closeTime,
          String user, double latitude, double longitude, String category, String label, 
          Map attributes) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append(formatString("dataType", "e", true));
    builder.append(formatString("sessionUuid", sessionId, false));
    // eventId, user, category, label and the attribute keys and values are escaped; sessionId is
    // written as given.
    builder.append(formatString("eventId", escapeString(eventId), false));
    builder.append(formatLong("occurTime", startTime, false));
    // closeTime is written directly as costTime, with no subtraction.
    builder.append(formatLong("costTime", closeTime, false));
    builder.append(formatString("userId", escapeString(user), false));
    if (latitude != 0 && longitude != 0) {
      builder.append(formatDouble("latitude", latitude, false));
      builder.append(formatDouble("longitude", longitude, false));
    }
    builder.append(formatString("category", escapeString(category), false));
    builder.append(formatString("label", escapeString(label), false));
    if (attributes != null) {
      builder.append(String.format(",\"%s\":{", "attributes"));
      // The counter leaves the first attribute without a comma. An empty map gives
      // "attributes":{}.
      int counter = 0;
      for (Object key : attributes.keySet()) {
        // Keys and values must be Strings, or the casts fail.
        String strKey = (String) key;
        if (strKey == null) strKey = "null";
        String value = (String) attributes.get(strKey);
        // A null value is written as the quoted string "null", not the JSON null literal.
        if (value == null) value = "null";
        builder.append(formatString(escapeString(strKey), escapeString(value), counter == 0));
        ++counter;
      }
      builder.append("}");
    }
    // Each record ends with a newline, so records can be joined one per line.
    builder.append("}\n");
    return builder.toString();
  }
  
  public static String formatHeader(long uploadCount, long lastClosedAt, long timestamp, 
          String appKey, String appVersion, String appChannel, Context context) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append(formatString("dataType", "h", true));
    builder.append(formatLong("uploadNum", uploadCount, false));
    builder.append(formatLong("uploadTime", timestamp, false));
    builder.append(formatLong("persistedTime", lastClosedAt, false));
    builder.append(formatString("appKey", appKey, false));
    builder.append(formatString("appVersion", appVersion, false));
    builder.append(formatString("appChannel", appChannel, false));
    builder.append(formatString("sdkVersion", DeviceInfo.getSdkVersion(), false));
    builder.append(formatString("deviceUdid", DeviceInfo.getUDID(context), false));
    builder.append(formatString("deviceAdid", DeviceInfo.getADID(), false));
    builder.append(formatString("devicePlatform", DeviceInfo.getPlatform(context), false));
    builder.append(formatString("deviceOs", DeviceInfo.getOS(), false));
    builder.append(formatString("deviceOsVersion", DeviceInfo.getOSVersion(), false));
    builder.append(formatString("deviceModel", DeviceInfo.getModel(), false));
    builder.append(formatString("deviceMacAddr", DeviceInfo.getMacAddr(context), false));
    builder.append(formatString("deviceResolution", DeviceInfo.getResolution(context), false));
    builder.append(formatString("deviceCarrier", DeviceInfo.getCarrier(context), false));
    builder.append(formatString("deviceNetwork", DeviceInfo.getNetworkType(context), false));
    builder.append(formatString("localeLanguage", DeviceInfo.getLocaleLanguage(), false));
    builder.append(formatString("localeCountry", DeviceInfo.getLoguageCountry(), false));
    builder.append(formatString("deviceIMEI", DeviceInfo.getIMEI(context), false));
    builder.append("}\n");
    return builder.toString();
  }
  
  static String formatLong(String name, long value, boolean first) {
    return format(name, Long.toString(value), first);
  }
  
  public static String formatOpenEvent(String sessionId, long startTime, long openNum, 
          long interval, double latitude, double longitude) {
    StringBuilder builder = new StringBuilder();
    builder.append("{");
    builder.append(formatString("dataType", "s", true));
    builder.append(formatString("sessionUuid", sessionId, false));
    builder.append(formatLong("sessionStartTime", startTime, false));
    builder.append(formatLong("sessionNum", openNum, false));
    builder.append(formatLong("sessionInterval", interval, false));
    if (latitude != 0 && longitude != 0) {
      builder.append(formatDouble("latitude", latitude, false));
      builder.append(formatDouble("longitude", longitude, false));
    }
    builder.append("}\n");
    return builder.toString();
  }
  
  /**
   * A null value becomes the bare null literal. Any other value is quoted but not escaped.
   */
  static String formatString(String name, String value, boolean first) {
    return format(name, value == null ? "null" : String.format("\"%s\"", value), first);
  }

  /**
   * Percent-encodes the bytes of a string in the given encoding, leaving printable ASCII
   * characters other than the listed unsafe ones as they are.
   * 
   * @param string The string to be encoded.
   * @param encoding The encoding to use.
   * @return The encoded string.
   * @throws UnsupportedEncodingException if the specified encoding is not supported.
   */
  public static String stringByAddingPercentEscapesUsingEncoding(String string, String encoding) 
          throws UnsupportedEncodingException {
    // Bytes come from the given encoding: in UTF-8, "é" becomes %C3%A9.
    byte[] bytes = string.getBytes(encoding);
    StringBuilder builder = new StringBuilder(bytes.length);
    
    for (int i = 0; i < bytes.length; i++) {
      // Java bytes are signed, so 256 is added to negative ones: -61 becomes 195 (0xC3).
      int unsignedByte = bytes[i] < 0 ? 256  + bytes[i] : bytes[i];
      // Encodes control bytes, space, DEL and above, and the listed punctuation, including '%'
      // itself, so the output decodes back unambiguously.
      if (unsignedByte <= 0x20 || unsignedByte >= 0x7F || unsignedByte == 0x22 || 
              unsignedByte == 0x25 || unsignedByte == 0x3C || unsignedByte == 0x3E ||
              unsignedByte == 0x20 || unsignedByte == 0x5B || unsignedByte == 0x5C ||
              unsignedByte == 0x5D || unsignedByte == 0x5E || unsignedByte == 0x60 ||
              unsignedByte == 0x7B || unsignedByte == 0x7C || unsignedByte == 0x7D) {
        // Always two uppercase hex digits: a space becomes %20.
        builder.append(String.format("%%%02X", unsignedByte));
      } else {
        builder.append((char) unsignedByte);
      }
    }
    return builder.toString();
  }
}
