package com.netease.mobidroid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is mobile analytics client and a singleton which should be initialized using
 * enableTracker() before use.
 */
public final class DATracker {
  
  /**
   * Holds the single shared tracker. It is set at most once and never cleared here, so later
   * enableTracker calls return the first instance and ignore their arguments.
   */
  private static DATracker tracker = null;
  
  /**
   * One worker thread for the whole process, started when the class loads. Every SessionHandler
   * message runs on its looper one at a time, in the order it was sent.
   */
  private static final HandlerThread sessionHandlerThread = makeHandlerThread(
          SessionHandler.class.getSimpleName());
  
  private Context context = null;
  /**
   * Stays null when the app key is null or empty. Methods that check it then do nothing.
   */
  private Handler sessionHandler;
  
  /**
   * Use HandlerThread to process message/runnable in a queue.
   * 
   * @param name Thread Name
   * @return Returns a started HandlerThread with THREAD_PRIORITY_BACKGROUND
   */
  static HandlerThread makeHandlerThread(String name) {
    // Background priority keeps session and upload work from competing with the UI thread. The
    // thread is started here so that getLooper() has a looper to return.
    HandlerThread thread = new HandlerThread(name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    return thread;
  }

  /**
   * Use this to start a session.
   * 
   * @param activity The initial activity.
   * @param appKey The key to identify application.
   * @param appVersion The version of application.
   * @param appChannel The channel from which the application comes
   * @return Returns DATracker
   */
  public static DATracker enableTracker(Activity activity, String appKey, String appVersion, 
         String appChannel) {
      // Defaults are automatic upload on and WiFi-only sending off.
      return enableTracker(activity, appKey, appVersion, appChannel, true, false);
  }
  
  /**
   * Use this to start a session.
   * 
   * @param activity The initial activity.
   * @param appKey The key to identify application.
   * @param appVersion The version of application.
   * @param appChannel The channel from which the application comes
   * @param autoUpload Whether to upload event data automatically
   * @param sendOnWifiOn Whether to send event data only on WiFi is connected
   * @return Returns DATracker
   */
  public static synchronized DATracker enableTracker(Activity activity, String appKey, 
          String appVersion, String appChannel, boolean autoUpload, boolean sendOnWifiOn) {
    // A null activity creates nothing and returns null, or the existing instance. The application
    // context is kept instead of the activity, so the static singleton does not hold the activity
    // alive.
    if (tracker == null && activity != null) {
      tracker = new DATracker(activity.getApplicationContext(), appKey, appVersion, appChannel, 
              autoUpload, sendOnWifiOn);
    }
    // The method is synchronized on the class, so two threads cannot both create a tracker.
    return tracker;
  }
  
  /**
   * Use this to get an active DATracker.
   * 
   * @return Returns DATracker if it is active, otherwise null.
   */
  public static synchronized DATracker getInstance() {
    // This only logs. Callers must handle a null return themselves.
    if (tracker == null) {
      Log.d(DATracker.class.getSimpleName(), "DATracker is not enabled, please call enableTracker" +
      		" first");
    }
    return tracker;
  }
  
  private DATracker(Context context, String appKey, String appVersion, String appChannel, 
          boolean autoUpload, boolean sendOnWifiOn) {
    if (context != null) {
      this.context = context;
      // With an empty key the context is still stored, so getDeviceId works, but no handler is
      // created and tracking calls that check the handler are dropped.
      if (appKey == null || appKey.length() == 0) {
        return;
      }
      sessionHandler = new SessionHandler(context, appKey, appVersion, appChannel,
              sessionHandlerThread.getLooper(), autoUpload, sendOnWifiOn);
      // Message 0 is queued before any call can send another, and the single queue guarantees it
      // is handled first.
      sessionHandler.sendMessage(sessionHandler.obtainMessage(0));
    }
  }
  
  private void open() {
    sessionHandler.sendMessage(sessionHandler.obtainMessage(1));
  }
  
  /**
   * Use this to close this session.
   */
  public void close() {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(2));
    }
  }
  
  /**
   * Use this to enable the mobile campaign feature.
   */
  public void enableCampaign() {
    Log.d(DATracker.class.getSimpleName(), "Enable mobile campaign feature");
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(8));
    }
  }
  
  /**
   * Get the unique ID for this device.
   * 
   * @return Returns Device ID
   */
  public String getDeviceId() {
    // The hash is recomputed on every call and does not need a handler.
    return DeviceInfo.getUDID(context);
  }
  
  /**
   * Use this to set the user name.
   * 
   * @param userId The logged in user name.
   */
  public void loginUser(String userId) {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(10, userId));
    }
  }
  
  /**
   * Use this to clear the user.
   */
  public void logoutUser() {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(11));
    }
  }
  
  /**
   * Use this to resume a session.
   */
  public void resume() {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(5));
    }
  }
  
  /**
   * Use this to enable/disable automatic upload. The default setting is true.
   * 
   * @param autoUploadOn true for automatic upload, false for manual upload
   */
  public void setAutoUploadOn(boolean autoUploadOn) {
    // The boolean is autoboxed into the message object.
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(22, autoUploadOn));
    }
  }
  
  /**
   * Use this to set the latitude and longitude for current location.
   * 
   * @param latitude The latitude of current location.
   * @param longitude The longitude of current location.
   */
  public void setLocation(double latitude, double longitude) {
    // Message carries one object, so both coordinates are boxed into a Pair.
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(24, 
              new Pair(Double.valueOf(latitude), Double.valueOf(longitude))));
    }
  }
  
  /**
   * Use this to enable/disable event sending on WiFi only. The default setting is false.
   * 
   * @param sendOnWifiOn true for data sending on WiFi only, false for data sending on any network
   */
  public void setSendOnWifiOn(boolean sendOnWifiOn) {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(23, sendOnWifiOn));
    }
  }
  
  /**
   * Use this to track user comments on app's UI.
   * 
   * @param content Content of the comment.
   * @param from The application's name to which the content belongs.
   */
  public void trackComment(String content, String from) {
    Map<String, String> attributes = new HashMap<String, String>();
    attributes.put("content", content);
    attributes.put("from", from);
    // Null content or from values are stored as they are. The formatter later writes them as the
    // string "null".
    trackEvent("da_comment", 0, "", "", attributes);
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   */
  public void trackEvent(String eventId) {
    // Event type 0, empty category and label, no attributes.
    trackEvent(eventId, 0, "", "", null);
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param eventType Type of the event
   * @param latitude The latitude of event
   * @param longitude The longitude of event
   * @param category The category name of the event.
   * @param label A descriptive alphanumeric value for the event.
   * @param attributes The key-value pairs of attributes of event.
   */
  public void trackEvent(String eventId, int eventType, double latitude, double longitude,
          String category, String label, Map attributes) {
    // Session information is included unless the caller opts out.
    trackEvent(eventId, eventType, latitude, longitude, category, label, attributes, true);
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param eventType Type of the event
   * @param latitude The latitude of event
   * @param longitude The longitude of event
   * @param category The category name of the event.
   * @param label A descriptive alphanumeric value for the event.
   * @param attributes The key-value pairs of attributes of event.
   * @param includeSession Indicate whether to include current session information
   */
  public void trackEvent(String eventId, int eventType, double latitude, double longitude,
          String category, String label, Map attributes, boolean includeSession) {
    // A null or empty id is only logged. Without a handler the event is dropped, not queued for
    // later.
    if (eventId != null && eventId.length() != 0) {
      if (sessionHandler != null) {
        DAEventRecord record = new DAEventRecord(eventId, eventType, latitude, longitude,
                category, label, attributes, includeSession);
        sessionHandler.sendMessage(sessionHandler.obtainMessage(4, record));
      }
    } else {
      Log.d(DATracker.class.getName(), "Invalid event id");
    }
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param eventType Type of the event
   * @param category The category name of the event.
   * @param label A descriptive alphanumeric value for the event.
   */
  public void trackEvent(String eventId, int eventType, String category, String label) {
    trackEvent(eventId, eventType, category, label, null);
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param eventType Type of the event
   * @param category The category name of the event.
   * @param label A descriptive alphanumeric value for the event.
   * @param attributes The key-value pairs of attributes of event.
   */
  public void trackEvent(String eventId, int eventType, String category, String label, 
          Map attributes) {
   // Passing 0,0 as coordinates means no location. The formatter leaves location out when either
   // coordinate is 0.
   trackEvent(eventId, eventType, 0, 0, category, label, attributes, true);
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param category The category name of the event.
   * @param label A descriptive alphanumeric value for the event.
   */
  public void trackEvent(String eventId, String category, String label) {
    trackEvent(eventId, 0, category, label, null);
  }
  
  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param category The category name of the event.
   * @param label A descriptive alphanumeric value for the event.
   * @param attributes The key-value pairs of attributes of event.
   */
  public void trackEvent(String eventId, String category, String label, Map attributes) {
    trackEvent(eventId, 0, category, label, attributes);
  }

  /**
   * Use this to track general events on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param attributes The key-value pairs of attributes of event.
   */
  public void trackEvent(String eventId, Map attributes) {
    trackEvent(eventId, 0, "", "", attributes);
  }
  
  /**
   * Use this to track events with multiple categories and labels on app's UI.
   * 
   * @param eventId The alphanumeric value for the event.
   * @param eventType Type of the event
   * @param categoryAndLabels The multiple category names and labels.
   */
  public void trackEventWithMultiCategories(String eventId, int eventType, 
          String... categoryAndLabels) {
    // Catching Throwable keeps tracking from ever throwing into the caller, for example on a null
    // varargs array.
    try {
      Map<String, String> attributes = new HashMap<String, String>();
      attributes.put("eventId", eventId);
      // Arguments map to keys by position: ("a","b","c") gives primeId=a, primeLabel=b, subId=c.
      // Anything past the tenth argument is ignored.
      String[] keys = {"primeId", "primeLabel", "subId", "subLabel", "thirdId", "thirdLabel", 
              "fourthId", "fourthLabel", "fifthId", "fifthLabel"};
      int length = categoryAndLabels.length;
      if (length > keys.length) {
        length = keys.length;
      }
      for (int i = 0; i < length; i++) {
        attributes.put(keys[i], categoryAndLabels[i]);
      }
      // The caller's id travels as the "eventId" attribute, and the recorded event is always
      // "da_multi_cat".
      trackEvent("da_multi_cat", eventType, "", "", attributes);
    } catch (Throwable t) {
      Log.d(DATracker.class.getName(), "Error occured during track event with multiple categories");
    }
  }

  /**
   * Use this to track java exception on app's UI.
   * 
   * @param e The exception object
   */
  public void trackException(Exception e) {
    Map<String, String> attributes = new HashMap<String, String>();
    // toString() includes the exception class name as well as the message.
    attributes.put("name", e.toString());
    attributes.put("reason", e.getLocalizedMessage());
    // includeSession is false here, unlike the default used by the shorter overloads.
    trackEvent("da_except", 0, 0, 0, "", "", attributes, false);
  }
  
  /**
   * Use this to track java exception with callstack on app's UI.
   * 
   * @param e The exception object
   */
  public void trackExceptionWithCallstack(Exception e) {
    // Building the report must not throw from the tracking call, so any failure is only logged.
    try {
      Map<String, String> attributes = new HashMap<String, String>();
      attributes.put("name", e.toString());
      attributes.put("reason", e.getLocalizedMessage());
      StringWriter stringWriter = new StringWriter();
      // The writer fills an in-memory buffer. Both are flushed before toString() so the whole
      // trace is captured.
      PrintWriter printWriter = new PrintWriter(stringWriter, true);
      e.printStackTrace(printWriter);
      printWriter.flush();
      stringWriter.flush();
      attributes.put("callstack", stringWriter.toString());
      trackEvent("da_except", 0, 0, 0, "", "", attributes, false);
    } catch (Throwable t) {
      Log.d(DATracker.class.getName(), "Error occured during track exception with callstack");
    }
  }

  /**
   * Use this to track user's favorites from app's UI.
   * 
   * @param from The application's name to which the user's favorites belong
   */
  public void trackFavorite(String from) {
    Map<String, String> attributes = new HashMap<String, String>();
    attributes.put("from", from);
    trackEvent("da_favorite", 0, "", "", attributes);
  }
  
  /**
   * Use this to track screen name on app's UI.
   * 
   * @param name The alphanumeric name for the screen name.
   */
  public void trackScreen(String name) {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(25, name));
    }
  }
  
  /**
   * Use this to track search keywords on app's UI.
   * 
   * @param keyword The search keyword.
   * @param searchType The type of search.
   */
  public void trackSearch(String keyword, String searchType) {
    Map<String, String> attributes = new HashMap<String, String>();
    attributes.put("keyword", keyword);
    attributes.put("searchType", searchType);
    trackEvent("da_search", 0, "", "", attributes);
  }
  
  /**
   * Use this to track user shared content on app's UI.
   * 
   * @param content Content of the shared information.
   * @param from The application's name from which the content belongs.
   * @param to The application's name to which the content is shared.
   */
  public void trackShare(String content, String from, String to) {
    Map<String, String> attributes = new HashMap<String, String>();
    attributes.put("content", content);
    attributes.put("from", from);
    attributes.put("to", to);
    trackEvent("da_share", 0, "", "", attributes);
  }
  
  /**
   * Use this to upload session and events.
   */
  public void upload() {
    if (sessionHandler != null) {
      sessionHandler.sendMessage(sessionHandler.obtainMessage(3));
    }
  }

  /**
   * Immutable holder of two objects, used to pass latitude and longitude as one message object.
   */
  static final class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
      this.first = first;
      this.second = second;
    }
  }

  /**
   * Records a crash as a "da_crash" event with the thread id, the thread name and the full stack
   * trace. It does not pass the exception on to any other handler.
   */
  public static class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Use this to track app's uncaught exception with callstack
     * 
     * @param thread Thread which triggered uncaught exception 
     * @param e Uncaught exception instance
     */
    public void uncaughtException(Thread thread, Throwable e) {
      try {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("name", e.toString());
        attributes.put("threadId", String.valueOf(thread.getId()));
        attributes.put("threadName", thread.getName());
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter, true);
        e.printStackTrace(printWriter);
        printWriter.flush();
        stringWriter.flush();
        attributes.put("callstack", stringWriter.toString());
        // If no tracker is enabled, getInstance() returns null and the resulting exception ends in
        // the catch below, so the handler itself never throws.
        DATracker.getInstance().trackEvent("da_crash", 0, 0, 0, "", "", 
                attributes, false);
      } catch (Throwable t) {
        Log.d(DATracker.class.getName(), "Error occured during track uncaught exception");
      }
    }
  }
}
