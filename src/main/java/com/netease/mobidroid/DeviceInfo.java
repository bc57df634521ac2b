/*
 * Reads device and environment facts through Android system services, Build and the default
 * Locale, for the JSON header and campaign records and for DATracker.getDeviceId. The IMEI, MAC
 * and network queries each check a permission first and return an empty string or null when it is
 * missing, rather than throwing. getUDID combines the IMEI, ANDROID_ID, MAC address and model into
 * one SHA hex string. No state is kept between calls.
 */
package com.netease.mobidroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceInfo {
  
  /**
   * getUDID treats an ANDROID_ID equal to this value, ignoring case, as if there were none.
   */
  public static final String INVALID_ANDROID_ID = "9774d56d682e549c";
  
  /**
   * "SHA" names SHA-1 on the Java platform. The digest is read as a positive BigInteger and
   * printed in lowercase hex without leading zeros, so a digest whose first byte is 0x0A starts
   * with "a", and the result can be shorter than 40 characters. Both checked exceptions are
   * rethrown unchecked.
   */
  static String SHA(String message) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA");
      byte[] encryptedBytes = md.digest(message.getBytes("UTF-8"));
      BigInteger bi = new BigInteger(1, encryptedBytes);
      return bi.toString(16);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Always null, which formatString writes into the header as the bare null literal.
   */
  public static String getADID() {
    return null;
  }
  
  public static String getCarrier(Context context) {
    TelephonyManager telephonyManager =
      (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getNetworkOperatorName();
  }
  
  /**
   * Gives an empty string when READ_PHONE_STATE is not granted, so getUDID still has a prefix to
   * concatenate.
   */
  public static String getIMEI(Context context) {
    String imei = "";
    if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
            "android.permission.READ_PHONE_STATE", context.getPackageName())) {
      TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      imei = telephonyManager.getDeviceId();
    }
    return imei;
  }
  
  public static String getLocaleLanguage() {
    return Locale.getDefault().getDisplayLanguage();
  }
  
  /**
   * Display name of the default locale's country, as opposed to its language above.
   */
  public static String getLoguageCountry() {
    return Locale.getDefault().getDisplayCountry();
  }
  
  /**
   * Null without ACCESS_WIFI_STATE or when there is no connection info; getUDID turns that null
   * into an empty string.
   */
  public static String getMacAddr(Context context) {
    String macAddress = null;
    if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
            "android.permission.ACCESS_WIFI_STATE", context.getPackageName())) {
      WifiManager wifiMgr =
          (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
      if (wifiInfo != null) {
        macAddress = wifiInfo.getMacAddress();
      }
    } else {
      Log.d(DeviceInfo.class.getSimpleName(), "Failed to get mac address due to Application does " +
      		        "not have permission ACCESS_WIFI_STATE.");
    }
    return macAddress;
  }
  
  public static String getModel() {
    return Build.MODEL;
  }
  
  public static String getNetworkType(Context context) {
    String networkType = null;
    // Without the network-state permission, which the connectivity queries need, this returns
    // null. When both networks are connected or connecting,
    // WiFi wins.
    if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(
        "android.permission.ACCESS_NETWORK_STATE", context.getPackageName())) {
      ConnectivityManager connMgr =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
      if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
        networkType = "wifi";
      } else if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
        networkType = "cellular";
      } else {
        networkType = "unreachable";
      }
    } else {
      Log.d(DeviceInfo.class.getSimpleName(), "Failed to get network type due to Application " +
      		        "does not have permission ACCESS_WIFI_STATE.");
    }
    return networkType;
  }
  
  public static String getOS() {
    return "Android";
  }
  
  public static String getOSVersion() {
    return String.format("%s %s", getOS(), Build.VERSION.RELEASE);
  }
  
  /**
   * Screen diagonal in inches from pixels over dpi on each axis: 1080x1920 at 480 dpi gives 2.25
   * and 4 inches, sqrt(5.06 + 16) ≈ 4.59, so "Phone". Only diagonals over 9 inches count as
   * "Tablet".
   */
  public static String getPlatform(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
    double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
    double screenInches = Math.sqrt(x + y);
    return screenInches > 9 ? "Tablet" : "Phone";
  }
  
  /**
   * Uses the default display's metrics, so the width and height follow the current orientation.
   */
  public static String getResolution(Context context) {
    WindowManager windowManager = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    return outMetrics.widthPixels + "x" + outMetrics.heightPixels;
  }
  
  public static String getSdkVersion() {
    return "1.4";
  }
  
  /**
   * The Unique Device Identifier, a SHA-1 hex hash of the IMEI, the ANDROID_ID
   * ( Settings.Secure.ANDROID_ID ), the MAC address and the model.
   * @param context context object
   * @return Device UDID
   */
  public static String getUDID(Context context) {
    String imei = DeviceInfo.getIMEI(context);
    String aid = Settings.Secure.getString(context.getContentResolver(),
                   Settings.Secure.ANDROID_ID);
    // A null ANDROID_ID, or one matching the constant above, adds nothing to the hash.
    if((aid == null) || (aid.toLowerCase().equals(DeviceInfo.INVALID_ANDROID_ID))) {
      aid = "";
    }
    String mac = DeviceInfo.getMacAddr(context);
    if(mac == null) {
      mac = "";
    }
    String model = DeviceInfo.getModel();
    // The parts are joined with no separator, and each missing part contributes an empty string,
    // so the hash depends only on the values present and on the model.
    String hash = imei + aid + mac + model;
    String udid = DeviceInfo.SHA(hash);
    return udid;
  }
}
