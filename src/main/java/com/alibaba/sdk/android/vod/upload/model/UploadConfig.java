/*
 * Carries the credentials and network settings for an upload, and turns the credentials into an
 * OSS credential provider. Setters fill in the key id, secret, security token and STS secret.
 * toOssCredentialProvider then picks the kind of provider from which of these are present. The
 * getters expose retry and timeout values that have fixed defaults.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class UploadConfig {
    //AK
    private String accessKeyId;
    //SK
    private String accessKeySecret;
    //令牌
    private String securityToken;
    //临时SK
    private String stsAccessKeySecret;

    /**
     * These start at 2 retries and 15000 for both timeouts, and this class has no setter for any
     * of the three.
     */
    private int retryCount = 2;
    private int connectTimeout = 15000;
    private int socketTimeout = 15000;

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setStsAccessKeySecret(String stsAccessKeySecret) {
        this.stsAccessKeySecret = stsAccessKeySecret;
    }

    /**
     * Federation is chosen only when securityToken and stsAccessKeySecret are both non-null. If
     * either is null, for example a plain key pair with no token, the plain-text provider is used
     * instead.
     */
    public com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider toOssCredentialProvider() {
        com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider credentialProvider;
        if(securityToken != null && stsAccessKeySecret != null) {
            // STS credentials, read from the fields each time the token is requested
            credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider() {
                @Override
                public com.alibaba.sdk.android.oss.common.auth.OSSFederationToken getFederationToken() {
                    return new com.alibaba.sdk.android.oss.common.auth.OSSFederationToken(accessKeyId, accessKeySecret, securityToken, stsAccessKeySecret);
                }
            };
        } else {
            // The plain provider receives the strings as they are at this call, so setter calls
            // made later do not change what it holds.
            credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        }

        return credentialProvider;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }
}
