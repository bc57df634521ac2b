/*
 * Calls CrashHandler.sendMail with the given path on a new thread instead of the caller's.
 */
package com.netease.loftercam.activity;

public class ImportThread extends Thread
{
  final CrashHandler owner;
  private String path;
  
  public ImportThread(CrashHandler owner, String path)
  {
    this.owner = owner;
    this.path = path;
  }
  
  @Override
  public void run()
  {
    owner.sendMail(path);
  }
}
