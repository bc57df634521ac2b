/*
 * Background thread that fetches one image over HTTP into app-private storage and turns it into
 * text through ImageUtils.bitmapToString. It saves that text as the name plus ".txt", deletes the
 * image, then inserts or updates the filter's database row. DownloadManager creates and starts one
 * per item, reads the public byte counters for progress, and supplies the DAO and handler used
 * here. Any exception ends the run early and posts an empty message to that handler.
 */
package com.netease.loftercam.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.netease.loftercam.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloader extends Thread{
    
    final DownloadManager manager;
    private String url;
    private String color;
    private String fileName;
    private Context context;
    private int filterId;
    /**
     * Both counters are written here as chunks arrive and read by DownloadManager.getProgress.
     */
    public int downloadedBytes = 0;
    public int totalBytes = 0;
    
    public ImageDownloader (DownloadManager manager, Context context, String url, String name, String color, int filterId) {
        super();

        this.manager = manager;
        this.context = context;
        this.url = url;
        this.fileName = name;
        this.color = color;
        this.filterId = filterId;
    }
    
    @Override
    public void run() {
        OutputStream os = null;
        HttpURLConnection conn = null;
        try {
            StringBuilder builder = null;
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // Connecting and each read give up after five seconds with an exception, which takes
            // the catch path.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            
            // getContentLength returns -1 when the server sends no length.
            totalBytes = conn.getContentLength();
            InputStream is = conn.getInputStream();
            builder = new StringBuilder(fileName).append(".jpg");
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of that name.
            os = context.openFileOutput(builder.toString(), 0);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream, and the > 0 test also stops on a zero-length read.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
                downloadedBytes += len;
            }
            is.close();
            os.close();
            
            // The image's absolute path is kept, and the update branch stores it as fi_url.
            String mapFile = context.getFileStreamPath(builder.toString()).toString();
            Bitmap bitmap = BitmapFactory.decodeFile(mapFile);
            String imageMap = ImageUtils.bitmapToString(bitmap);
            os = context.openFileOutput(fileName+".txt", 0);
            os.write(imageMap.getBytes());
            os.close();
            
            // delete image file
            context.deleteFile(fileName+".jpg");
            String algorithmUrl = context.getFileStreamPath(fileName+".txt").toString();
            
            String query = new StringBuilder("select * ").append(" from ")
                    .append("filters")
                    .append(" where ")
                    .append("fi_id").append(" = ").append(filterId).toString();
            // Without a DAO the files are still written, but no row changes.
            if (manager.filterDao != null) {
                if (manager.filterDao.hasRows(query, null)) {
                    // An existing row is overwritten with ps_flag 1 and fi_new 1, and ps_order,
                    // rt_flag and rt_order 0. The insert branch stores the same values with an
                    // empty fi_url.
                    manager.filterDao.updateFilter(filterId, fileName, color, mapFile, 1, 0, 0, 0, 1, algorithmUrl);
                } else {
                    manager.filterDao.insertFilter(filterId, fileName, color, "", 1, 0, 0, 0, 1, algorithmUrl);
                }
            }
        } catch (Exception e) {
            // Failure from any step in the try block is signalled only as an empty message with
            // this what code.
            manager.handler.sendEmptyMessage(4658);
            String errMsg = e.getMessage();
            if (errMsg != null) {
                Log.e("ImageFilterEngine", errMsg);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // os can still be open if an exception struck mid-copy, so it is closed here.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
