/*
 * Click handler for a dialog button: it first closes the given AlertDialog and then asks the
 * FilterTeamDetailActivity to start its download.
 */
package com.netease.loftercam.activity;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final FilterTeamDetailActivity activity;   
    final AlertDialog dialog;
    
    DialogDismissClickListener(FilterTeamDetailActivity activity, AlertDialog dialog){
        this.activity=activity;
        this.dialog=dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.beginDownload();
    }

}
