package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Removes the chosen image, refreshes the grid, then closes the menu.
 */
class RemoveImageClickListener
  implements View.OnClickListener
{
  final FeedbackImageClickListener parent;
  final int position;
  final AlertDialog dialog;
  
  RemoveImageClickListener(FeedbackImageClickListener parent, int position, AlertDialog dialog)
  {
    this.parent = parent;
    this.position = position;
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v)
  {
    // The list holds the "add image" cell at 0 as the grid does, so the position is the index.
    parent.activity.selectedImages.remove(position);
    parent.activity.imageAdapter.notifyDataSetChanged();
    // A count of 1 means only the add cell remains, so submit is disabled.
    if (parent.activity.imageAdapter.getCount() == 1) {
      parent.activity.submitButton.setEnabled(false);
    }
    dialog.dismiss();
  }
}
