/*
 * Holds the OSS target for an upload (endpoint, bucket name, object key, callback URL and region),
 * each a string filled in through its own setter after the no-argument constructor.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class OssUploadConfig {

    private String endpoint;
    private String bucketName;
    private String objectKey;
    private String callbackUrl;
    private String region;

    /**
     * Every field starts null until its setter is called, and no value is checked.
     */
    public OssUploadConfig() {
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
