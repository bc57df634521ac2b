package com.netease.mobidroid;

/**
 * Immutable holder of two objects, used to pass latitude and longitude as one message object.
 */
final class DATracker$Pair {
  public final Object first;
  public final Object second;
  
  public DATracker$Pair(Object argFirst, Object argSecond) {
    first = argFirst;
    second = argSecond;
  }
}
