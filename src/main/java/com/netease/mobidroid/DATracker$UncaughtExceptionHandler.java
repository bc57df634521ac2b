package com.netease.mobidroid;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Records a crash as a "da_crash" event with the thread id, the thread name and the full stack
 * trace. It does not pass the exception on to any other handler.
 */
public class DATracker$UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
  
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
