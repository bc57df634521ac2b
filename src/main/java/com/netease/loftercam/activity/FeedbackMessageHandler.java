/*
 * Turns posted send results into toasts: what 4656 shows a success toast and closes the feedback
 * screen, 4657 shows a failure toast asking for a retry and keeps the screen open, and any other
 * code is ignored.
 */
package com.netease.loftercam.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FeedbackMessageHandler extends Handler
{
  final FeedbackActivity activity;
  
  FeedbackMessageHandler(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 4656: 
      Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
      activity.finish();
      break;
    case 4657: 
      Toast.makeText(activity, "发送失败，请重试", Toast.LENGTH_SHORT).show();
      break;
    default: 
      break;
    }
  }
}
