// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.core;

import java.util.concurrent.Future;

public class UploadTaskExecutor {

    private final Future<CallRet> task;

    UploadTaskExecutor(Future<CallRet> task) {
        this.task = task;
    }

    /** Waits for the upload and gives its result. */
    public CallRet get() {
        try {
            return task.get();
        } catch (Exception e) {
            return new CallRet(-1, String.valueOf(e.getMessage()));
        }
    }
}
