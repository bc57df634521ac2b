// Stand-in for the NOS upload SDK (object storage uploads; not on Maven Central).
package com.netease.cloud.nos.android.core;

public class WanNOSObject {

    String bucketName;
    String uploadToken;
    String objectName;
    String contentType = "application/octet-stream";

    public void setNosBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setNosObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
