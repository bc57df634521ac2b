/*
 * Builds a bottom popup that shows the current photo's resolution, file size, aperture, shutter
 * time, focal length and ISO, all read from fields of the gallery activity. It calls readExifInfo
 * for currentPath, applies the asset font to the close button and the title labels, formats each
 * value with "--" for missing data, then sets up the window and wires the close button to
 * InfoPopupDismissListener.
 */
package com.netease.loftercam.activity;

import com.netease.loftercam.utils.ImageUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.loftercam.R;

public class PhotoInfoPopup extends PopupWindow {
	final PhotoGalleryActivity activity;
    public PhotoInfoPopup(PhotoGalleryActivity activity, Activity context) {
        super(context);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_photo_info, null);

        TextView closeButton = (TextView)view.findViewById(R.id.close_info_button);
        TextView resolutionValue = (TextView)view.findViewById(R.id.resolution_value);
        TextView fileSizeValue = (TextView)view.findViewById(R.id.file_size_value);
        TextView flashValue = (TextView)view.findViewById(R.id.flash_value);
        TextView focalLengthValue = (TextView)view.findViewById(R.id.focal_length_value);
        TextView shutterValue = (TextView)view.findViewById(R.id.shutter_value);
        TextView isoValue = (TextView)view.findViewById(R.id.iso_value);

        // Has to stay before the setText calls below, which read the activity's image fields after
        // this call.
        activity.readExifInfo(activity.currentPath);

        // The asset font is applied to the close button and the title labels; the value labels
        // keep their own font.
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.close_info_button));
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.resolution_title));
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.file_size_title));
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.flash_title));
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.focal_length_title));
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.shutter_title));
        ImageUtils.setFontFromAsset(activity.getApplicationContext(), "fonts/tiny0ypK6U.ttf", (TextView)view.findViewById(R.id.iso_title));

        String fileSize;
        int maxKb = 1024;
        // Sizes under 1024 KB are shown as whole KB, for example 800 gives "800 KB".
        if (activity.fileSizeKb < 1024) {
            fileSize = Integer.toString(activity.fileSizeKb) + " KB";
        } else {
            float mb = ((float) activity.fileSizeKb) / maxKb;
            // Rounds to two decimals: 1536 KB gives 1.5 MB, and 2000 KB gives 1.953125, then 195
            // after rounding, so "1.95 MB".
            mb = Math.round(mb * 100) / 100.0F;
            fileSize = Float.toString(mb) + " MB";
        }

        resolutionValue.setText(activity.imageResolution != null ? activity.imageResolution : "--");
        // A size of 0 is shown as "--" rather than "0 KB".
        fileSizeValue.setText(activity.fileSizeKb == 0 ? "--" : fileSize);
        // The aperture value gets an "F" prefix and the focal length a " mm" suffix; any null
        // value is shown as "--".
        flashValue.setText(activity.aperture != null ? "F" + activity.aperture : "--");
        shutterValue.setText(activity.exposureTime != null ? activity.exposureTime : "--");
        focalLengthValue.setText(activity.focalLength != null ? activity.focalLength + " mm" : "--");
        isoValue.setText(activity.isoSpeed != null ? activity.isoSpeed : "--");

        setContentView(view);
        setFocusable(true);
        // Spans the full width and takes only the height its content needs.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.animation_bottom);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeButton.setOnClickListener(new InfoPopupDismissListener(this, activity));
    }
}
