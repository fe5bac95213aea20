/* Stand-in for the Aliyun OSS SDK (not served): the credentials an upload signs with. */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
