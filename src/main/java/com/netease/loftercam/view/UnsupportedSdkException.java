/*
 * Unchecked exception that ScrollerCompat throws when it is loaded below API 14.
 */
package com.netease.loftercam.view;

class UnsupportedSdkException extends RuntimeException {
    public UnsupportedSdkException(String detailMessage) {
        super(detailMessage);
    }
}
