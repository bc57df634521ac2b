/*
 * Starts one background download thread per filter item in a supplied list and reports how far
 * they have got together. The constructor sizes the downloader array from the list. startAll must
 * run before getProgress reads that array. Each thread reaches back into this manager for its
 * filterDao and handler.
 */
package com.netease.loftercam.filter;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class DownloadManager {

    private List resources;
    private int count = 0;
    private Context context;
    private ImageDownloader[] downloaders;
    FilterDao filterDao;
    Handler handler;

    public DownloadManager(Context context, FilterDao filterDao, List resources, Handler handler) {
        super();
        
        this.context = context;
        this.filterDao = filterDao;
        this.resources = resources;
        this.handler = handler;
        
        if (this.resources != null) {
            count = this.resources.size();
        }
        // count stays 0 when the list is null, so the array is empty. Slots stay null until
        // startAll fills them.
        downloaders = new ImageDownloader[count];
    }
    
    public boolean startAll() {
        boolean started = false;
        if (resources != null) {
            for (int i = 0; i < count; ++i) {
                // Each element must be a FilterItem. Its order value is passed on as the
                // downloader's filter id, which later becomes fi_id.
                FilterItem item = (FilterItem) resources.get(i);
                downloaders[i] = new ImageDownloader(this, context, item.getUrl(), item.getName(), item.getColor(), item.getOrder());
                downloaders[i].start();
            }
            started = true;
        }
        
        return started;
    }
    
    public double getProgress() {
        int totalBytes = 0;
        int downloadedBytes = 0;
        for (int i = 0; i < count; ++i) {
            totalBytes += downloaders[i].totalBytes;
            downloadedBytes += downloaders[i].downloadedBytes;
        }
        
        // Multiplying by 1.0 forces floating-point division. For example, 300 of 1200 bytes gives
        // 0.25.
        return downloadedBytes * 1.0 / totalBytes;
    }
    
}
