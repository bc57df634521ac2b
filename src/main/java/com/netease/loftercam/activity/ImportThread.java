package com.netease.loftercam.activity;

public class ImportThread extends Thread
{
  final CrashHandler owner;
  private String path;
  
  public ImportThread(CrashHandler paramCrashHandler, String paramString)
  {
    owner = paramCrashHandler;
    path = paramString;
  }
  
  @Override
  public void run()
  {
    // sendMail runs on this new thread, not on the caller's.
    owner.sendMail(path);
  }
}
