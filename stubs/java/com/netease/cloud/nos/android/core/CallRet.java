// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.core;

public class CallRet {

    private final int httpCode;
    private final String response;

    public CallRet(int httpCode, String response) {
        this.httpCode = httpCode;
        this.response = response;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }
}
