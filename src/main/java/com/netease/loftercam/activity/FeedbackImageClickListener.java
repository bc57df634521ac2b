/*
 * Handles taps on the feedback screen's image grid. Position 0 is the add cell: it opens the image
 * picker while fewer than four images are selected, and otherwise marks adding as disabled on the
 * adapter. Any other position opens a translucent menu dialog whose remove button deletes that
 * image and whose cancel button only closes the dialog.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.netease.loftercam.R;
import com.netease.loftercam.utils.ImageUtils;

class FeedbackImageClickListener
  implements AdapterView.OnItemClickListener
{
  final FeedbackActivity activity;
  
  FeedbackImageClickListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    if (position == 0)
    {
      // The picker opens only while selectedImages has fewer than four entries; at four the add
      // cell is flagged disabled instead.
      if (activity.selectedImages.size() < 4)
      {
        activity.imageAdapter.setAddDisabled(false);
        activity.pickImage();
      }
      else
      {
        activity.imageAdapter.setAddDisabled(true);
      }
    }
    else
    {
      View dialogContent = LayoutInflater.from(activity).inflate(R.layout.constract_layout, null);
      AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_translucent_style).create();
      dialog.setView(dialogContent, 0, 0, 0, 0);
      // The dialog is shown before its content views are looked up and wired, and the same asset
      // font is applied to the title and both buttons.
      dialog.show();
      
      TextView removeButton = (TextView)dialogContent.findViewById(R.id.contract);
      TextView cancelButton = (TextView)dialogContent.findViewById(R.id.menu_cancel);
      TextView titleText = (TextView)dialogContent.findViewById(R.id.menu_title);
      ImageUtils.setFontFromAsset(activity, "fonts/tiny0ypK6U.ttf", titleText);
      ImageUtils.setFontFromAsset(activity, "fonts/tiny0ypK6U.ttf", removeButton);
      ImageUtils.setFontFromAsset(activity, "fonts/tiny0ypK6U.ttf", cancelButton);
      
      cancelButton.setOnClickListener(new CloseDialogClickListener(this, dialog));
      removeButton.setOnClickListener(new RemoveImageClickListener(this, position, dialog));
    }
  }
}
