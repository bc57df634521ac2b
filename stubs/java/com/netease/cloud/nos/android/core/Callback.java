// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.core;

public interface Callback {

    void onProcess(Object fileParam, long current, long total);

    void onSuccess(CallRet ret);

    void onFailure(CallRet ret);
}
