// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.exception;

public class InvalidChunkSizeException extends Exception {

    public InvalidChunkSizeException(String message) {
        super(message);
    }
}
