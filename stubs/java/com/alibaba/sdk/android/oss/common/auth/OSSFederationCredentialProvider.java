/* Stand-in for the Aliyun OSS SDK (not served): credentials fetched as a temporary token. */
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
