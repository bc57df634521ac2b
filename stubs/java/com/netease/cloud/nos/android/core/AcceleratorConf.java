// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.core;

import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;

/**
 * Holds upload tuning values, defaulting to timeouts of 30000 and a chunk size of 128 * 1024;
 * setChunkSize throws for sizes outside 4 KiB to 4 MiB.
 */
public class AcceleratorConf {

    long monitorInterval;
    int connectionTimeout = 30000;
    long refreshInterval;
    int soTimeout = 30000;
    int chunkRetryCount;
    int queryRetryCount;
    int chunkSize = 128 * 1024;

    public void setMonitorInterval(long monitorInterval) {
        this.monitorInterval = monitorInterval;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setSoTimeout(int soTimeout) {
        this.soTimeout = soTimeout;
    }

    public void setChunkRetryCount(int chunkRetryCount) {
        this.chunkRetryCount = chunkRetryCount;
    }

    public void setQueryRetryCount(int queryRetryCount) {
        this.queryRetryCount = queryRetryCount;
    }

    public void setChunkSize(int chunkSize) throws InvalidChunkSizeException {
        if (chunkSize < 4 * 1024 || chunkSize > 4 * 1024 * 1024) {
            throw new InvalidChunkSizeException("chunk size out of range: " + chunkSize);
        }
        this.chunkSize = chunkSize;
    }
}
